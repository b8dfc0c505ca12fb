// Stand-in for the Bukkit API's Enchantment (Paper host, not served): a few vanilla enchantments and their max level.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment SHARPNESS = new Enchantment(5);
    public static final Enchantment UNBREAKING = new Enchantment(3);

    private final int maxLevel;

    private Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
