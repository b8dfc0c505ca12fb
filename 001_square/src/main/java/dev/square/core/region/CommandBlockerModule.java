/*
 * Blocks configured commands and their aliases while the command overrider is on. onEnable turns
 * each key under command-overrider.commands into a CommandEntry in a static list, which
 * onConfigLoad empties. isCommandBlocked compares the first word of an incoming command with those
 * entries and can message the player. Because the list is static, entries are shared by all
 * instances and persist until the next config load.
 */
package dev.square.core.region;

import dev.square.core.Module;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_12099;
import net.minecraft.class_3222;

public class CommandBlockerModule extends Module {

    /**
     * Shared by every instance; it is cleared in onConfigLoad and filled in onEnable, and a reload
     * relies on that order to avoid duplicate entries.
     */
    private static final ArrayList<CommandEntry> entries = new ArrayList<>();

    public CommandBlockerModule() {
        super(new File(Module.getModulesFolder(), "command-blocker.yml"), "command-blocker");
    }

    public final boolean isCommandOverriderEnabled(){
        return this.getConfig().getBoolean("command-overrider.enabled");
    }

    @Override
    public void onConfigLoad() {
        entries.clear();
    }

    @Override
    public void onEnable() {
        logInfo("Loading command entries...");
        if(isCommandOverriderEnabled()) {
            // Each key becomes one entry. A missing error-message or permission-bypass defaults to
            // an empty string, which turns off the message or the bypass for that entry.
            for (String commandName : getSubConfig("command-overrider.commands").getKeys(false)) {
                var commandSection = getSubConfig("command-overrider.commands." + commandName);
                var entry = new CommandEntry(
                        commandName,
                        commandSection.getString("error-message", ""),
                        commandSection.getString("permission-bypass", ""),
                        commandSection.getStringList("aliases")
                );
                logInfo("Command Entry " + entry.getName() + " loaded!");
                entries.add(entry);
            }
        } else logSubModuleDisabled("Command Overrider");
    }

    public boolean isCommandBlocked(class_3222 player, String command){
        // The flag is read on every call, so turning the overrider off stops blocking even while
        // entries remain loaded.
        if(!isCommandOverriderEnabled()) return false;

        if (command.startsWith("\\/")) {
            command = command.substring(1);
        }
        // Only the first space-separated word is compared. For example, "/give @s stone" yields
        // "/give", which matches an entry named give once matches strips the slash.
        String baseCommand = command.split(" ")[0].trim();

        Messages.logDebug("Handling command " + baseCommand + " for player " + player.method_74861());
        // The first matching entry that does not let the player through decides the result. A
        // bypassed match continues to later entries, which may still block.
        for (CommandEntry entry : entries) {


            if (entry.matches(baseCommand)) {
                // A set bypass node lets operators through: the server knows permission levels, not nodes (as SentryCommands.checkPermission).
                if (!entry.getPermission().isEmpty() && player.method_75004().hasPermission(class_12099.field_63210)) {
                    continue;
                }

                Messages.logDebug("Player " + player.method_74861() + " running entry blocked command " + entry.getName());
                if (!entry.getErrorMessage().isEmpty()) {
                    Modules.sendPlayerMessage(player, entry.getErrorMessage());
                }
                return true;
            }
        }
        return false;
    }

    public static class CommandEntry{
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
         * Lowercases the input, removes its first slash and trims it, then compares
         * case-insensitively with the name and each alias. A null alias list means only the name
         * can match.
         */
        public boolean matches(String input) {
            String cleaned = input.toLowerCase().replaceFirst("/", "").trim();
            return cleaned.equalsIgnoreCase(name) || (aliases != null && aliases.stream().anyMatch(cleaned::equalsIgnoreCase));
        }
    }

}
