/*
 * When the command-overrider submodule is enabled, loads its entries from command-blocker.yml into
 * a static list, then registers a listener whether or not it is enabled. Each CommandEntry holds a
 * command name, an error message, a bypass permission and aliases. triedToRun tells whether typed
 * text names that command or one of its aliases.
 */
package dev.square.modules.custom;

import dev.square.Sentry;
import dev.square.modules.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

public class CommandBlocker extends Module {


    public CommandBlocker() {
        super(new File(getModulesFolder(), "command-blocker.yml"), "command-blocker");
    }

    /**
     * Static and package-visible, so same-package code can read the loaded entries; only
     * onModuleEnabledLoad adds to it.
     */
    static ArrayList<CommandEntry> entries = new ArrayList<>();

    public final boolean isCommandOverriderEnabled() {
        return getConfig().getBoolean("command-overrider.enabled");
    }

    @Override
    public void onModuleEnabledLoad() {
        moduleLoadingLog("Loading command entries...");
        if (isCommandOverriderEnabled()) {
            // getKeys(false) lists only direct children, so each child key under
            // command-overrider.commands becomes the command name itself.
            for (String entry : getConfigurationSection("command-overrider.commands").getKeys(false)) {
                ConfigurationSection command = getConfigurationSection("command-overrider.commands." + entry);
                // A missing error-message or permission-bypass becomes an empty string, and a
                // missing aliases key yields an empty list.
                CommandEntry entry_ = new CommandEntry(entry, command.getString("error-message", ""), command.getString("permission-bypass", ""), command.getStringList("aliases"));
                moduleLoadingLog("Command Entry " + entry_.command() + " loaded!");
                entries.add(entry_);
            }
        } else {
            notEnabledSubModuleMessage("Command Overrider");
        }
        Bukkit.getPluginManager().registerEvents(new c(this), Sentry.getInstance());
    }

    public static class CommandEntry {

        private final String command;
        private final String errorMessage;
        private final String permissionBypass;
        private final List aliases;

        public CommandEntry(String command, String errorMessage, String permissionBypass, List aliases) {
            this.command = command;
            this.errorMessage = errorMessage;
            this.permissionBypass = permissionBypass;
            this.aliases = aliases;
        }

        public String command() {
            return command;
        }

        public String errorMessage() {
            return errorMessage;
        }

        public String permissionBypass() {
            return permissionBypass;
        }

        /**
         * Lowercasing does not change the result, since both comparisons ignore case. Aliases pass
         * through String.valueOf, so non-string YAML values still compare as text. Example: an
         * entry pl with aliases [plugins] returns true for PLUGINS through the alias; with null
         * aliases, only the name is checked.
         */
        public boolean triedToRun(String command) {
            command = command.toLowerCase();
            return command.equalsIgnoreCase(command()) || (aliases != null && ((List<?>) aliases).stream().map(String::valueOf).anyMatch(command::equalsIgnoreCase));
        }

    }
}
