// Stand-in for the Bukkit/Paper API's Sign (Paper host, not served): four lines of Adventure text.
package org.bukkit.block;

import net.kyori.adventure.text.Component;

public class Sign extends BlockState {
    private final Component[] lines = {Component.empty(), Component.empty(), Component.empty(), Component.empty()};
    private boolean editable;

    public Sign(Block block) {
        super(block);
    }

    public Component line(int index) {
        return lines[index];
    }

    public void line(int index, Component line) {
        lines[index] = line;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
