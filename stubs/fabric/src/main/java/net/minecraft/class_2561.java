// Stand-in for Minecraft's Component (host, not served).
package net.minecraft;

public interface class_2561 {
    /** The plain text, without styles. */
    String getString();

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("");
    }
}
