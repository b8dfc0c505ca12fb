/*
 * Reads the potion and enchantment check settings from item-control.yml and supplies two item
 * tests. Loading only logs which checks are switched off; the listener is registered either way.
 */
package dev.square.modules.custom;

import dev.square.Sentry;
import dev.square.modules.Module;
import dev.square.utils.NBTEditor;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemControl extends Module {

    public ItemControl() {
        super(new File(getModulesFolder(),"item-control.yml"), "item-control");
    }

    public boolean shouldCheckPotions() {
        return getConfig().getBoolean("check-potions.enabled");
    }

    public boolean shouldCheckEnchantments() {
        return getConfig().getBoolean("check-enchantments.enabled");
    }

    public ConfigurationSection getPotionsSection() {
        return getConfigurationSection("check-potions");
    }

    public ConfigurationSection getEnchantmentsSection() {
        return getConfigurationSection("check-enchantments");
    }

    public boolean shouldCheckPotionsByDispensers() {
        return getPotionsSection().getBoolean("detect-dispensers-aswell");
    }

    @Override
    public void onModuleEnabledLoad() {
        if(!shouldCheckPotions()) {
            notEnabledSubModuleMessage("Potion Check");
        }
        if(!shouldCheckEnchantments()) {
            notEnabledSubModuleMessage("Enchantments Check");
        }
        moduleLoadingLog("Registering events...");
        Bukkit.getServer().getPluginManager().registerEvents(new e(this),Sentry.getInstance());
    }

    /**
     * True when any enchantment exceeds its type's maximum level. Sharpness has a maximum of 5, so
     * level 10 gives true and level 5 gives false; an item with no enchantments gives false.
     */
    public boolean hasUnsafeEnchant(ItemStack itemStack) {
        return itemStack.getEnchantments().entrySet().stream().anyMatch(entry ->
                entry.getValue() > entry.getKey().getMaxLevel()
        );
    }

    public boolean isUnsafePotion(ItemStack item) {
        // Matches every material whose name contains potion, such as SPLASH_POTION or
        // LINGERING_POTION, plus TIPPED_ARROW; anything else returns false at once.
        if(item.getType().name().toLowerCase().contains("potion") || item.getType().name().equals("TIPPED_ARROW")) {
            // Any exception, whether from the NBT read or the PotionMeta cast, falls through to
            // false.
            try {
                String type =  NBTEditor.getString(item, "Potion");
                if(type != null) {
                    PotionMeta meta = (PotionMeta) item.getItemMeta();
                    // Only a water base carrying custom effects is flagged; a potion with any
                    // other base returns false even when it has custom effects.
                    if(meta != null && type.equals("minecraft:water") && meta.hasCustomEffects()) {
                        return true;
                    }
                }
            } catch(Exception ignored) {
            }
        }
        return false;
    }
}
