// Stand-in for Minecraft's ClientboundCommandsPacket (host, not served).
package net.minecraft;

import com.mojang.brigadier.tree.RootCommandNode;

public class class_2641 implements class_2596<Object> {
    public <S> class_2641(RootCommandNode<S> root, class_11409<S> inspector) {
    }

    /** NodeInspector */
    public interface class_11409<S> {
    }
}
