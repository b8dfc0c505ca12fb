// Stand-in for Minecraft's ClickEvent (host, not served).
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    /** OpenUrl */
    record class_10608(URI uri) implements class_2558 {
    }
}
