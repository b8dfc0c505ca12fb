/*
 * Cancels configured commands before they run, unless the player holds the entry's bypass
 * permission. onEnable loads one CommandEntry per key under command-overrider.commands into a
 * static list, but only when the command overrider is enabled. onCommandPreprocess takes the first
 * word of each command and cancels on the first entry that matches it by name or alias, then sends
 * that entry's error message if one is set.
 */
package dev.square.access;

import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandBlocker extends Module implements Listener {
    /**
     * Static list shared by all instances; onEnable appends to it.
     */
    private static ArrayList<CommandEntry> entries = new ArrayList<>();
    public CommandBlocker() {
        super(new File(getModulesFolder(), "command-blocker.yml"), "command-blocker");
    }

    public final boolean isCommandOverriderEnabled() {
        return getConfig().getBoolean("command-overrider.enabled");
    }
    @Override
    public void onEnable() {
        logInfo("Loading command entries...");
        if (isCommandOverriderEnabled()) {
            ConfigurationSection section = getConfigSection("command-overrider.commands");
            Set<String> keys = section.getKeys(false);
            for (String key : keys) {
                ConfigurationSection command = getConfigSection("command-overrider.commands." + key);
                // A missing error message or bypass permission becomes an empty string, which
                // later means no message and no bypass.
                CommandEntry entry = new CommandEntry(key, command.getString("error-message", ""), command.getString("permission-bypass", ""), command.getStringList("aliases"));
                logInfo("Command Entry " + entry.getName() + " loaded!");
                entries.add(entry);
            }
        } else warnSubModuleDisabled("Command Overrider");
        registerListener(this);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // The flag is read again on every command, so turning the overrider off stops blocking at
        // once.
        if (!isCommandOverriderEnabled()) return;
        Player player = event.getPlayer();
        // Only the first word is kept: "/spawn home" gives "/spawn".
        String command = event.getMessage().split(" ")[0].trim();
        ChatUtils.debug("Handling command " + command + " for player " + player.getName());

        // The first matching entry decides the outcome; a player with the bypass for that entry
        // moves on to later entries, which may still block.
        for (CommandEntry entry : entries) {
            if (!entry.matches(command)) continue;

            // players holding the bypass permission are not blocked
            if (!entry.getPermission().isEmpty() && player.hasPermission(entry.getPermission())) continue;
            ChatUtils.debug("Player " + player.getName() + " running entry blocked command " + entry.getName());
            event.setCancelled(true);
            // With an empty error message the command is cancelled silently.
            if (!entry.getErrorMessage().isEmpty()) ModuleRegistry.sendPlainMessage(player, entry.getErrorMessage());
            return;
        }
    }

    public static class CommandEntry {
        private final String name;
        private final String errorMessage;
        private final String permission;
        private final List<String> aliases;

        public CommandEntry(String name, String errorMessage, String permission, List<String> aliases) {
            this.name = name;
            this.errorMessage = errorMessage;
            this.permission = permission;
            this.aliases = aliases;
        }
        public String getName() {
            return name;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getPermission() {
            return permission;
        }
        /**
         * Lowercases the command, drops its first slash and compares it with the name and aliases,
         * ignoring case: "/Spawn" gives "spawn" and matches a "spawn" entry. "/minecraft:spawn"
         * becomes "minecraft:spawn", which matches only a name or alias written that way.
         */
        public boolean matches(String command) {
            String input = command.toLowerCase().replaceFirst("/", "").trim();
            return input.equalsIgnoreCase(name) ||(aliases != null && aliases.stream().anyMatch(input::equalsIgnoreCase));
        }
    }
}
