/*
 * Watches the item a player switches to in the hotbar and the item a dispenser is about to eject,
 * and removes or replaces ones judged non-vanilla, using settings from item-control.yml.
 * onItemHeld tries three checks in a fixed order: enchantment, potion, then attribute. The first
 * enabled check that matches picks the configuration section whose notify-admins and on-detect
 * settings decide the report, the message and the replacement. onBlockDispense uses only the
 * potion check and cancels the dispense. Every getter reads the configuration again on each call.
 */
package dev.square.access;

import com.google.common.collect.Multimap;

import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;
import dev.square.utils.NBTEditor;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.jetbrains.annotations.NotNull;

public class ItemControlModule extends Module implements Listener {

    public ItemControlModule() {
        super(new File(getModulesFolder(), "item-control.yml"), "item-control");
    }

    /**
     * Item Control
     */

    public boolean isPotionCheckEnabled() {
        return this.getConfig().getBoolean("check-potions.enabled");
    }

    public boolean isEnchantmentCheckEnabled() {
        return this.getConfig().getBoolean("check-enchantments.enabled");
    }

    public boolean isAttributeCheckEnabled() {
        return this.getConfig().getBoolean("check-attributes.enabled");
    }

    public ConfigurationSection getPotionSection() {
        return this.getConfigSection("check-potions");
    }

    public ConfigurationSection getEnchantmentSection() {
        return this.getConfigSection("check-enchantments");
    }

    public ConfigurationSection getAttributeSection() {
        return this.getConfigSection("check-attributes");
    }

    // General Configuration

    @NotNull
    public final List<String> getWhitelist() {
        return this.getConfig().getStringList("whitelist");
    }

    // Potion Control

    public final boolean isDispenserDetectionEnabled() {
        // Defaults to true when the key is absent. onBlockDispense also requires the potion check
        // flag, so both must be true for dispensers to be checked.
        return this.getPotionSection().getBoolean("detect-dispensers-aswell", true);
    }

    // Attributes Control

    public final boolean isDetectEveryModifiedItem() {
        // Defaults to true. In that case any item carrying at least one attribute modifier counts
        // as modified, and the threshold below is never consulted.
        return this.getAttributeSection().getBoolean("detect-every-attribute-modified-item", true);
    }

    public final int getAttributeModifierThreshold() {
        // Compared with strict greater-than against each modifier amount. With the default of 5,
        // an amount of 5.0 passes and 5.5 is flagged.
        return this.getAttributeSection().getInt("attribute-modifier-amount-threshold", 5);
    }

    @Override
    public int getConfigVersion() {
        return 2;
    }

    @Override
    public void onEnable() {
        // Warn sub-modules status
        if (!isPotionCheckEnabled()) warnSubModuleDisabled("Potion Check");
        if (!isEnchantmentCheckEnabled()) warnSubModuleDisabled("Enchantments Check");
        if (!isAttributeCheckEnabled()) warnSubModuleDisabled("Item Attributes Check");

        logInfo("Registering events...");
        // The module itself is the listener, so both handlers below only receive events once this
        // call has run, after the sub-module warnings.
        registerListener(this);
    }

    /**
     * Item Control
     */

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent e) {

        Player p = e.getPlayer();

        // Players who pass canBypass are never checked or touched.
        if (canBypass(p)) return;

        // Reads the stack in the slot being switched to, not the one previously held.
        ItemStack item = p.getInventory().getItem(e.getNewSlot());

        if (item == null) return; // don't check null items.

        // Whitelist entries must match Material enum names exactly, for example DIAMOND_SWORD,
        // because contains is case-sensitive.
        if (getWhitelist().contains(item.getType().name())) return;

        if (isEnchantmentCheckEnabled() || isPotionCheckEnabled() || isAttributeCheckEnabled()) {
            ConfigurationSection config = null;
            String reason = null;
            // Only the first matching branch applies. An item with both an over-level enchantment
            // and custom potion effects is reported and configured as an enchantment case.
            if (isEnchantmentCheckEnabled() && hasUnsafeEnchantment(item)) {
                config = this.getEnchantmentSection();
                reason = "Sentry detected player " + p.getName() + " holding an item with unsafe non-vanilla enchantment!";
            } else if (isPotionCheckEnabled() && isUnsafePotion(item)) {
                config = this.getPotionSection();
                reason = "Sentry detected player " + p.getName() + " holding a non-vanilla unsafe potion!";
            } else if (isAttributeCheckEnabled() && hasModifiedAttributes(item)) {
                config = this.getAttributeSection();
                reason = "Sentry detected player " + p.getName() + " holding a non-vanilla not allowed item with modified attributes!";
            }
            else {
                return; // No actions needed.
            }

            // Guards against the chosen section being unavailable before its keys are read.
            if (config == null) {
                this.reportError(
                        "Configuration section does not exist!"
                );
                return;
            }

            // on-detect holds the remove, item-to-replace and message keys for the chosen check.
            ConfigurationSection onDetect = config.getConfigurationSection("on-detect");

            if (onDetect == null) {
                this.reportError(
                        "Configuration section on-detect does not exist!"
                );
                return;
            }

            // notify-admins is read from the check's own section, not from on-detect.
            if (config.getBoolean("notify-admins")) {
                ModuleRegistry.notifyAdmins(reason);
            }

            String removedItemValue = onDetect.getString("item-to-replace", "STONE");
            // "item" keeps the held material, any other value must be a valid material name
            ItemStack removedItem = null;
            // When remove is true, removedItem stays null and setItem below empties the slot.
            // Otherwise a fresh stack is built. For example, with item-to-replace set to item,
            // three over-enchanted swords become three plain swords of the same amount with no
            // meta.
            boolean removeItem = onDetect.getBoolean("remove");

            if (!removeItem) {
                if (removedItemValue.equalsIgnoreCase("item")) {
                    removedItem = new ItemStack(item.getType(), item.getAmount());
                } else {
                    // The configured value must be an exact Material constant name, such as the
                    // default STONE. The resulting stack has an amount of one.
                    removedItem = new ItemStack(Material.valueOf(removedItemValue));
                }
            }

            // The same text is sent whichever of the three checks matched, and it is sent before
            // the slot is overwritten.
            if (onDetect.getBoolean("message")) {
                ModuleRegistry.sendPlainMessage(p, "Your item was removed because it contains unsafe enchantments, attributes or custom effects. Please contact server administrators if you believe this is an error.");
            }

            p.getInventory().setItem(e.getNewSlot(), removedItem);

        }
    }

    /**
     * LOWEST priority makes this handler run before other handlers, so they see the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBlockDispense(BlockDispenseEvent e) {
        if (!isDispenserDetectionEnabled()) return;

        ItemStack item = e.getItem();

        Block block = e.getBlock();

        Location loc = e.getBlock().getLocation();

        if (this.getWhitelist().contains(item.getType().name())) return;

        // Only the potion check applies to dispensers; enchantments and attributes are not
        // inspected here.
        if (isPotionCheckEnabled() && isUnsafePotion(item)) {
            e.setCancelled(true);
            if (this.getPotionSection().getBoolean("notify-admins")) {
                ModuleRegistry.notifyAdmins("Sentry detected a unsafe potion thrown by a dispenser on " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
            }

            // Any exception from playing the sound is swallowed so it cannot stop the item from
            // being cleared below.
            try {
                block.getWorld().playSound(block.getLocation(), Sound.ITEM_SHIELD_BREAK, 1.0F, 1.0F);
            }
            catch (Exception ignored) {
            }

            // Besides cancelling, the event's item is swapped for AIR.
            e.setItem(new ItemStack(Material.AIR));
        }
    }

    /**
     * Item Control functions
     */

    public boolean hasUnsafeEnchantment(ItemStack itemStack) {
        // Flags a stack when any enchantment level exceeds that enchantment's maximum. For
        // example, Sharpness at level 10 against a maximum of 5 is flagged, while exactly level 5
        // passes.
        return itemStack.getEnchantments().entrySet().stream().anyMatch(e -> e.getValue() > e.getKey().getMaxLevel());
    }

    public boolean hasModifiedAttributes(ItemStack itemStack) {
        // A stack without meta has no attribute modifiers, so it is never flagged.
        if (!itemStack.hasItemMeta()) {
            return false;
        }

        Multimap<Attribute, AttributeModifier> attributeModifiers = itemStack.getItemMeta().getAttributeModifiers();

        // Treats a null map and an empty map the same way: no modifiers means not modified.
        if (attributeModifiers == null || attributeModifiers.isEmpty()) {
            return false;
        }

        if (isDetectEveryModifiedItem()) return true;

        // One modifier over the threshold is enough. Only the raw amount is compared, whatever the
        // modifier's operation.
        return attributeModifiers.values().stream().anyMatch(a -> a.getAmount() > this.getAttributeModifierThreshold());
    }

    public boolean isUnsafePotion(ItemStack item) {

        // only potions and tipped arrows are checked
        if (!item.getType().name().toLowerCase().contains("potion") && !item.getType().name().equals("TIPPED_ARROW")) {
            return false;
        }

        /*
         * Check through the "Potion" tag: water potion carrying custom effects
         */

        try {
            // Any exception in this block, including a failed cast to PotionMeta, is logged and
            // falls through to the second method.
            String nbt = NBTEditor.getString(item, "Potion");
            PotionMeta meta = (PotionMeta) item.getItemMeta();

            if (meta == null) {
                return false; // item meta is empty
            }

            // Only a water base carrying custom effects is flagged here. A potion with another
            // base, or water with no custom effects, moves on to the second method.
            if (nbt != null && nbt.equals("minecraft:water") && meta.hasCustomEffects()) {
                return true;
            }

        } catch (Exception e) {
            ChatUtils.debug("Method 1 - Error when checking for an unsafe potion: " + e.getMessage());
        }

        /*
         * Check through the "minecraft:potion_contents" keys for custom content
         */
        try {
            // Substring match on the string form of the key collection, so any key whose name
            // contains "custom" makes the potion unsafe.
            if (!NBTEditor.getKeys(item, "minecraft:potion_contents").toString().contains("custom")) {
                return false;
            }

            return true;

        }
        catch (Exception e) {
            // When the component cannot be read, the item is treated as safe.
            ChatUtils.debug("Method 2 - Error when checking for an unsafe potion: " + e.getMessage());
            return false;
        }
    }
}
