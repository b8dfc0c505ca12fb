// Stand-in for the Bukkit API (Paper host, not served): a few effect types.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("minecraft:invisibility");
    public static final PotionEffectType SPEED = new PotionEffectType("minecraft:speed");

    private final String key;

    private PotionEffectType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
