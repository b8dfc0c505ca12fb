package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.module.ModuleRegistry;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Item Control (enchantments: same item clean; potions: removed; attributes: STONE; SPLASH_POTION whitelisted).
class ItemControlTest {
    static final String MESSAGE = "Your item was removed because it contains unsafe enchantments, attributes or custom effects.";
    static Player admin;

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "item-control.yml", "whitelist", List.of("SPLASH_POTION"), "check-attributes.on-detect.item-to-replace", "STONE");
        admin = join("Admin", true);
    }

    static ItemStack hold(Player player, ItemStack item) {
        player.getInventory().setItem(1, item);
        server.holdSlot(player, 1);
        return player.getInventory().getItem(1);
    }

    static ItemStack waterWithEffects(Material type) {
        ItemStack potion = new ItemStack(type);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionType(PotionType.WATER);
        meta.addCustomEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 9999, 5), true);
        return potion;
    }

    static ItemStack sharpness(int level) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addUnsafeEnchantment(Enchantment.SHARPNESS, level);
        return sword;
    }

    static ItemStack sword(double attackDamage) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.addAttributeModifier(Attribute.ATTACK_DAMAGE, new AttributeModifier("boost", attackDamage, AttributeModifier.Operation.ADD_NUMBER));
        return sword;
    }

    @Test
    void anOverLevelEnchantmentIsReplacedByTheCleanItemWithNoticeAndMessage() {
        Player bob = join("Bob", false);
        ItemStack held = hold(bob, sharpness(10));
        assertEquals(Material.DIAMOND_SWORD, held.getType());
        assertTrue(held.getEnchantments().isEmpty());
        seen(bob.messages, MESSAGE);
        seen(admin.messages, "Sentry detected player Bob holding an item with unsafe non-vanilla enchantment!");
    }

    @Test
    void aWaterPotionWithCustomEffectsIsRemovedUnlessItsMaterialIsWhitelisted() {
        Player carol = join("Carol", false);
        assertNull(hold(carol, waterWithEffects(Material.POTION)));
        seen(admin.messages, "Sentry detected player Carol holding a non-vanilla unsafe potion!");
        ItemStack splash = waterWithEffects(Material.SPLASH_POTION);
        assertSame(splash, hold(carol, splash));
    }

    @Test
    void modifiedAttributesAboveTheThresholdAreReplacedBelowItKept() {
        Player dave = join("Dave", false);
        assertEquals(Material.STONE, hold(dave, sword(10)).getType());
        seen(admin.messages, "Sentry detected player Dave holding a non-vanilla not allowed item with modified attributes!");
        ItemStack mild = sword(2);
        assertSame(mild, hold(dave, mild));
    }

    @Test
    void anUnsafePotionFromADispenserIsCancelled() {
        BlockDispenseEvent unsafe = server.dispense(server.getWorld("world").getBlockAt(3, 64, 5), waterWithEffects(Material.POTION));
        assertTrue(unsafe.isCancelled());
        assertEquals(Material.AIR, unsafe.getItem().getType());
        seen(admin.messages, "Sentry detected a unsafe potion thrown by a dispenser on 3 64 5");
        assertFalse(server.dispense(server.getWorld("world").getBlockAt(3, 64, 5), new ItemStack(Material.POTION)).isCancelled());
    }

    @Test
    void aCheckSwitchedOffDoesNotActWhileAnotherDoes() throws Exception {
        write("item-control.yml", "check-enchantments.enabled", false);
        ModuleRegistry.itemControlModule.reload();
        Player erin = join("Erin", false);
        ItemStack sword = sharpness(10);
        assertSame(sword, hold(erin, sword));
        assertNull(hold(erin, waterWithEffects(Material.POTION)));
        write("item-control.yml", "check-enchantments.enabled", true);
        ModuleRegistry.itemControlModule.reload();
    }

    @Test
    void aModuleSwitchedOffAndReloadedNoLongerActs() throws Exception {
        write("item-control.yml", "module-enabled", false);
        ModuleRegistry.itemControlModule.reload();
        assertFalse(ModuleRegistry.itemControlModule.isEnabled());
        ItemStack potion = waterWithEffects(Material.POTION);
        assertSame(potion, hold(join("Frank", false), potion));
        write("item-control.yml", "module-enabled", true);
        ModuleRegistry.itemControlModule.reload();
    }
}
