// Stand-in for the Bukkit API's Material (Paper host, not served): the materials Sentry and its tests name.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, CAVE_AIR, STONE, OAK_SIGN, CARVED_PUMPKIN, DIAMOND_SWORD, POTION, SPLASH_POTION, LINGERING_POTION, TIPPED_ARROW, DISPENSER;

    public BlockData createBlockData() {
        return new BlockData(this);
    }
}
