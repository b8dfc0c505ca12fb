/*
 * Detects items with enchantments above their maximum level, custom potion effects or changed
 * attribute modifiers, and replaces or removes them. onHotbarSlotChange inspects the stack in the
 * given slot and picks the first failing check, in the order enchantments, potions, attributes. It
 * then notifies admins, optionally messages the player and writes a replacement into the slot
 * according to that section's on-detect settings. shouldCancelDispense runs only the potion check,
 * for dispensers. Both paths skip items whose registry id string appears under whitelist, and both
 * share the has* predicates.
 */
package dev.square.core.region;

import dev.square.config.ConfigFile;
import dev.square.core.Module;
import dev.square.core.Modules;

import java.io.File;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1887;
import net.minecraft.class_2338;
import net.minecraft.class_2342;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;

public class ItemControlModule extends Module {

    public ItemControlModule() {
        super(new File(Module.getModulesFolder(), "item-control.yml"), "item-control");
    }

    public boolean isPotionCheckEnabled(){
        return getConfig().getBoolean("check-potions.enabled");
    }

    public boolean isEnchantmentCheckEnabled(){
        return getConfig().getBoolean("check-enchantments.enabled");
    }

    public boolean isAttributeCheckEnabled(){
        return getConfig().getBoolean("check-attributes.enabled");
    }

    public ConfigFile getPotionSection(){
        return getSubConfig("check-potions");
    }

    public ConfigFile getEnchantmentSection(){
        return getSubConfig("check-enchantments");
    }

    public ConfigFile getAttributeSection(){
        return getSubConfig("check-attributes");
    }

    @NotNull
    public final List<String> getWhitelist(){
        return getConfig().getStringList("whitelist");
    }
    /*
        Potion Variables Getters
     */

    public final boolean shouldDetectDispensers() {
        return this.getPotionSection().getBoolean("detect-dispensers-aswell", true);
    }

    /*
        Attribute Variables Getters
    */
    public final boolean shouldDetectAllModifiedAttributes(){
        // Defaults to true, so by default any difference from the item's default modifiers is
        // flagged and the threshold is never consulted.
        return this.getAttributeSection().getBoolean("detect-every-attribute-modified-item", true);
    }

    public final int getAttributeModifierThreshold(){
        // Used only when detect-every-attribute-modified-item is false. A modifier is flagged when
        // its value is strictly greater than this threshold (default 5), so a value of 5 passes
        // and 6 is flagged.
        return this.getAttributeSection().getInt("attribute-modifier-amount-threshold", 5);
    }

    @Override
    public int getConfigVersion() {
        return 2;
    }

    @Override
    public void onEnable() {
        if (!isPotionCheckEnabled()) logSubModuleDisabled("Potion Check");
        if (!isEnchantmentCheckEnabled()) logSubModuleDisabled("Enchantments Check");
        if (!isAttributeCheckEnabled()) logSubModuleDisabled("Item Attributes Check");
        logInfo("Registering events...");
    }

    public void onHotbarSlotChange(class_3222 player, int slot) {
        if (!isEnabled() || canBypass(player)) return;

        class_1799 stack = player.method_31548().method_5438(slot);
        if (stack == null) return;

        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if(getWhitelist().contains(itemId)) return;

        // When all three checks are off, nothing happens.
        if(isEnchantmentCheckEnabled() || isPotionCheckEnabled() || isAttributeCheckEnabled()) {
            ConfigFile section = null;
            String message = null;
            // Only one check applies per item, in this order: an item failing both the enchantment
            // and the potion check is handled with the enchantment section and message only.
            if (isEnchantmentCheckEnabled() && hasUnsafeEnchantments(stack)) {
                section = getEnchantmentSection();
                message = "Sentry detected player " + player.method_74861() + " holding an item with unsafe non-vanilla enchantment!";
            } else if (isPotionCheckEnabled() && hasUnsafePotion(stack)) {
                section = getPotionSection();
                message = "Sentry detected player " + player.method_74861() + " holding a non-vanilla unsafe potion!";
            } else if (isAttributeCheckEnabled() && hasUnsafeAttributes(stack)) {
                section = getAttributeSection();
                message = "Sentry detected player " + player.method_74861() + " holding a non-vanilla not allowed item with modified attributes!";
            } else return;

            if (section == null) {
                logError("Configuration section does not exist!");
                return;
            }

            ConfigFile subSection = section.getSection("on-detect");
            if (subSection == null) {
                logError("Configuration section on-detect does not exist!");
                return;
            }

            if (section.getBoolean("notify-admins"))
                Modules.broadcastNotice(message);

            class_1799 instead = null;
            // The replacement item comes from item-to-replace, default minecraft:stone; an id
            // missing from the registry leaves instead null.
            String configItem = subSection.getString("item-to-replace", "minecraft:stone");
            class_6880.class_6883<class_1792> holder = class_7923.field_41178.method_10223(class_2960.method_60654(configItem)).orElse(null);
            if(holder != null) {
                instead = new class_1799(holder.comp_349());
            }


            // When remove is true there is no stack, and the empty stack is used below. Otherwise
            // the configured item is used, unless the value is "item" or did not resolve. In that
            // case a new stack carrying only the same item and count is written.
            class_1799 finalInstead = subSection.getBoolean("remove") ? null : !configItem.equalsIgnoreCase("item") && instead != null
                    ? instead
                    : new class_1799(stack.method_7909(), stack.method_7947());
            if (subSection.getBoolean("message"))
                Modules.sendPlayerMessage(player, "Your item was removed because it contains unsafe enchantments, attributes or custom effects. Please contact server administrators if you believe this is an error.");


            if(finalInstead == null) finalInstead = class_1799.field_8037;
            // Writing back into the same slot replaces the held stack in place.
            player.method_31548().method_5447(slot, finalInstead);
        }
    }

    public boolean shouldCancelDispense(class_1799 itemStack, class_2342 pointer) {
        if(!isEnabled() || !this.shouldDetectDispensers()) return false;
        String itemId = class_7923.field_41178.method_10221(itemStack.method_7909()).method_12832();
        if(getWhitelist().contains(itemId)) return false;

        // The dispenser's position is used both in the admin notice and for the sound.
        class_2338 blockPos = pointer.comp_1968();

        if (isPotionCheckEnabled()) {
            if (hasUnsafePotion(itemStack)) {
                if (getPotionSection().getBoolean("notify-admins"))
                    Modules.broadcastNotice("Sentry detected a unsafe potion thrown by a dispenser on " + blockPos.method_10263() + " " + blockPos.method_10264() + " " + blockPos.method_10260());
                try {
                    // Plays a sound at the dispenser; any exception is swallowed, so the dispense
                    // is still cancelled.
                    pointer.comp_1967().method_45446(pointer.comp_1968(), class_3417.field_15239.comp_349(), class_3419.field_15245, 1.0F, 1.0F, true);
                } catch (Exception ignored) {
                }
                // Only unsafe potions cancel a dispense; the enchantment and attribute checks are
                // not applied here.
                return true;
            }
        }

        return false;
    }

    public boolean hasUnsafeEnchantments(class_1799 itemStack) {
        // Reads the enchantments component with an empty default, so a stack without the component
        // counts as having no enchantments.
        class_9304 enchantments = itemStack.method_58695(class_9334.field_49633, class_9304.field_49385);
        if (enchantments.method_57543()) return false;
        return enchantments.method_57539().stream().anyMatch(entry -> {
            class_6880<class_1887> enchantment = entry.getKey();
            // An enchantment is unsafe when its level exceeds that enchantment's maximum, for
            // example level 6 against a maximum of 5.
            return entry.getValue() > enchantment.comp_349().method_8183();
        });
    }

    public boolean hasUnsafeAttributes(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;

        class_9285 customModifiers = stack.method_58694(class_9334.field_49636);
        // A stack with no modifier component, or an empty modifier list, is never flagged.
        if (customModifiers == null || customModifiers.comp_2393().isEmpty()) return false;

        class_9285 defaultModifiers = stack.method_7909().method_57347().method_58694(class_9334.field_49636);
        // Modifiers equal to the item type's defaults are not flagged, so ordinary tools and
        // armour pass.
        if (Objects.equals(customModifiers, defaultModifiers)) return false;

        if (shouldDetectAllModifiedAttributes()) return true;

        return customModifiers.comp_2393().stream().anyMatch(entry -> entry.comp_2396().comp_2449() > getAttributeModifierThreshold());
    }

    public boolean hasUnsafePotion(class_1799 itemStack) {
        if (!itemStack.method_57826(class_9334.field_49651)) return false;
        class_1844 potion = itemStack.method_58694(class_9334.field_49651);

        if (potion == null) return false;

        // Both branches return true only when the custom effect list is non-empty, so a potion
        // made only from a base type passes.
        if (potion.comp_2378().isPresent() &&
                potion.comp_2378().get().method_55838(class_1847.field_8991) &&
                !potion.comp_2380().isEmpty()) {
            return true;
        }

        if (!potion.comp_2380().isEmpty()) return true;

        return false;
    }


}
