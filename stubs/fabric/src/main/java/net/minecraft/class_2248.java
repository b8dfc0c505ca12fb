// Stand-in for Minecraft's Block (host, not served).
package net.minecraft;

public class class_2248 {
    private final class_2680 defaultState = new class_2680();

    /** defaultBlockState */
    public class_2680 method_9564() {
        return defaultState;
    }
}
