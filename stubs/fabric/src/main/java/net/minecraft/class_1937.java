// Stand-in for Minecraft's Level (host, not served).
package net.minecraft;

public abstract class class_1937 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60654("overworld"));

    private final class_5321<class_1937> dimension;

    protected class_1937(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }
}
