// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit.block;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean update(boolean force, boolean applyPhysics) {
        return true;
    }
}
