// Stand-in for Minecraft's ClientboundBlockUpdatePacket (host, not served).
package net.minecraft;

public class class_2626 implements class_2596<Object> {
    private final class_2338 pos;
    private final class_2680 field_12051;

    public class_2626(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.field_12051 = state;
    }

    public class_2338 method_11309() {
        return pos;
    }

    /** getBlockState */
    public class_2680 method_11308() {
        return field_12051;
    }
}
