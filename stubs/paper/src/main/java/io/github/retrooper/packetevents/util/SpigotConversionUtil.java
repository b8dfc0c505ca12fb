// Stand-in for PacketEvents' Spigot bridge (a server plugin, not served): compile level.
package io.github.retrooper.packetevents.util;

import com.github.retrooper.packetevents.protocol.item.ItemStack;

public final class SpigotConversionUtil {
    private SpigotConversionUtil() {
    }

    public static ItemStack fromBukkitItemStack(org.bukkit.inventory.ItemStack item) {
        return new ItemStack(item.getType().name(), item.getAmount());
    }
}
