package dev.square;

import static dev.square.Stand.*;
import static net.fabricmc.standin.StandInServer.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.core.Modules;
import dev.square.core.region.ItemControlModule;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1293;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1887;
import net.minecraft.class_2338;
import net.minecraft.class_2342;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9285;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Item Control, as the hotbar and dispenser mixins ask it (enchantments: same item clean; potions:
// removed; attributes above 5: stone; splash_potion whitelisted).
class ItemControlTest {
    static final String MESSAGE = "Your item was removed because it contains unsafe enchantments, attributes or custom effects.";
    static class_3222 admin;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir, "item-control.yml", "whitelist", List.of("splash_potion"), "check-attributes.on-detect.item-to-replace", "stone",
                "check-attributes.detect-every-attribute-modified-item", false);
        admin = join("Admin", true);
    }

    /** The player switches to hotbar slot 1 holding stack: what the slot then holds. */
    static class_1799 hold(class_3222 player, class_1799 stack) {
        return hold(Modules.itemControlModule, player, stack);
    }

    static class_1799 hold(ItemControlModule module, class_3222 player, class_1799 stack) {
        player.method_31548().method_5447(1, stack);
        module.onHotbarSlotChange(player, 1);
        return player.method_31548().method_5438(1);
    }

    static class_1799 waterWithEffects(String id) {
        class_1799 potion = new class_1799(item(id));
        potion.method_57379(class_9334.field_49651, new class_1844(Optional.of(class_1847.field_8991), List.of(new class_1293())));
        return potion;
    }

    static class_1799 sharpness(int level) {
        class_1799 sword = new class_1799(item("diamond_sword"));
        sword.method_57379(class_9334.field_49633, new class_9304(Map.of(class_6880.method_40223(new class_1887(5)), level)));
        return sword;
    }

    static class_1799 sword(double attackDamage) {
        class_1799 sword = new class_1799(item("diamond_sword"));
        sword.method_57379(class_9334.field_49636, new class_9285(List.of(new class_9285.class_9287(new class_1322(attackDamage)))));
        return sword;
    }

    @Test
    void anOverLevelEnchantmentIsReplacedByTheCleanItemWithNoticeAndMessage() {
        class_3222 bob = join("Bob", false);
        class_1799 held = hold(bob, sharpness(10));
        assertSame(item("diamond_sword"), held.method_7909());
        assertTrue(held.method_58695(class_9334.field_49633, class_9304.field_49385).method_57543());
        seen(bob.messages, MESSAGE);
        seen(admin.messages, "Sentry detected player Bob holding an item with unsafe non-vanilla enchantment!");
        class_1799 fine = sharpness(5);
        assertSame(fine, hold(bob, fine));
    }

    @Test
    void aWaterPotionWithCustomEffectsIsRemovedUnlessItsItemIsWhitelisted() {
        class_3222 carol = join("Carol", false);
        assertTrue(hold(carol, waterWithEffects("potion")).method_7960());
        seen(admin.messages, "Sentry detected player Carol holding a non-vanilla unsafe potion!");
        class_1799 splash = waterWithEffects("splash_potion");
        assertSame(splash, hold(carol, splash));
    }

    @Test
    void modifiedAttributesAboveTheThresholdAreReplacedBelowItKept() {
        class_3222 dave = join("Dave", false);
        assertSame(item("stone"), hold(dave, sword(10)).method_7909());
        seen(admin.messages, "Sentry detected player Dave holding a non-vanilla not allowed item with modified attributes!");
        seen(dave.messages, MESSAGE);
        class_1799 mild = sword(2);
        assertSame(mild, hold(dave, mild));
    }

    @Test
    void anUnsafePotionFromADispenserIsStopped() {
        class_2342 dispenser = new class_2342(server.method_30002(), new class_2338(3, 64, 5));
        assertTrue(Modules.itemControlModule.shouldCancelDispense(waterWithEffects("potion"), dispenser));
        seen(admin.messages, "Sentry detected a unsafe potion thrown by a dispenser on 3 64 5");
        assertFalse(Modules.itemControlModule.shouldCancelDispense(new class_1799(item("potion")), dispenser));
    }

    @Test
    void aCheckSwitchedOffDoesNotActWhileAnotherDoesAndASwitchedOffModuleDoesNothing() throws Exception {
        class_3222 erin = join("Erin", false);
        write("item-control.yml", "check-enchantments.enabled", false);
        Modules.itemControlModule.reloadConfig();
        class_1799 sword = sharpness(10);
        assertSame(sword, hold(erin, sword));
        assertTrue(hold(erin, waterWithEffects("potion")).method_7960());

        write("item-control.yml", "check-enchantments.enabled", true, "module-enabled", false);
        ItemControlModule restarted = new ItemControlModule();
        class_1799 potion = waterWithEffects("potion");
        assertSame(potion, hold(restarted, erin, potion));
        assertFalse(restarted.shouldCancelDispense(potion, new class_2342(server.method_30002(), new class_2338(3, 64, 5))));
        write("item-control.yml", "module-enabled", true);
        Modules.itemControlModule.reloadConfig();
    }
}
