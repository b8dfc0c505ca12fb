// Stand-in for the Bukkit API's PotionMeta (Paper host, not served): a base potion and custom effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {
    private final List<PotionEffect> customEffects = new ArrayList<>();
    private PotionType basePotionType;

    public void setBasePotionType(PotionType type) {
        basePotionType = type;
    }

    public boolean hasCustomEffects() {
        return !customEffects.isEmpty();
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        customEffects.removeIf(e -> overwrite && e.getType() == effect.getType());
        return customEffects.add(effect);
    }

    @Override
    protected List<String> components() {
        List<String> components = super.components();
        List<String> contents = new ArrayList<>();
        if (basePotionType != null) contents.add("potion:\"" + basePotionType.getKey() + "\"");
        if (!customEffects.isEmpty()) contents.add("custom_effects:[" + customEffects.stream()
                .map(e -> "{id:\"" + e.getType().getKey() + "\",amplifier:" + e.getAmplifier() + "b,duration:" + e.getDuration() + "}")
                .collect(Collectors.joining(",")) + "]");
        if (!contents.isEmpty()) components.add("\"minecraft:potion_contents\":{" + String.join(",", contents) + "}");
        return components;
    }
}
