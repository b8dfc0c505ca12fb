// Stand-in for Minecraft's ServerboundSetCarriedItemPacket (host, not served).
package net.minecraft;

public class class_2868 {
    private final int slot;

    public class_2868(int slot) {
        this.slot = slot;
    }

    public int method_12442() {
        return slot;
    }
}
