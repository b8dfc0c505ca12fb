/*
 * Provides two tab-completion features configured in tab-complete-blocker.yml. Restrict Shown
 * Commands requires ServerFeatures.hasDolphin; it registers TabCompleteListener, loads
 * permission-tagged TabGroups into a static list, and can enable world-change and interval
 * refreshes on that listener. Hide Subcommands is handled by onTabComplete, which cancels
 * completion when the typed base command is on the hidden list. The module is registered as a
 * listener even when both features are off.
 */
package dev.square.access;

import dev.square.commands.TabCompleteListener;
import dev.square.compat.ServerFeatures;
import dev.square.module.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteBlockerModule extends Module implements Listener {

    public TabCompleteBlockerModule() {
        super(new File(getModulesFolder(), "tab-complete-blocker.yml"), "tab-complete-blocker");
    }

    /**
     * Static, so shared by every instance. onEnable only appends to it, and nothing in this class
     * clears it.
     */
    private static ArrayList<TabGroup> tabGroups = new ArrayList<>();

    /**
     * Tab Complete Blocker
     */

    public final String getRestrictMode() {
        return this.getConfig().getString("restrict-shown-commands.mode");
    }

    @Override
    public int getConfigVersion() {
        return 1;
    }

    public final String getSeeAllPermission() {
        // Defaults to an empty string when unset.
        return this.getConfig().getString("restrict-shown-commands.see-all-permission", "");
    }

    public final boolean isRefreshOnMinute() {
        return this.getConfig().getBoolean("restrict-shown-commands.refresh-every.minute");
    }

    public final boolean isRefreshOnWorldChange() {
        return this.getConfig().getBoolean("restrict-shown-commands.refresh-every.world-change");
    }

    public final boolean isHideSubcommandsEnabled() {
        return this.getConfig().getBoolean("hide-subcommands-tabcompletion.enabled");
    }

    public final List<String> getHiddenSubcommands() {
        return this.getConfig().getStringList("hide-subcommands-tabcompletion.commands");
    }

    public final boolean isRestrictShownCommandsEnabled() {
        return this.getConfig().getBoolean("restrict-shown-commands.enabled");
    }

    public ArrayList<TabGroup> getTabGroups() {
        // Returns the live shared list, not a copy.
        return tabGroups;
    }

    @Override
    public void onEnable() {
        if (isRestrictShownCommandsEnabled()) {
            if (!ServerFeatures.hasDolphin) {
                reportError("The server needs to be running on at least 1.13 for Restrict Shown Commands submodule to work!");
            } else {
                logInfo("Registering Restrict Shown Commands events");
                registerListener(new TabCompleteListener());

                logInfo("Loading Restrict Shown Commands tab groups...");
                // getKeys(false) returns only the direct children, so each key under groups
                // becomes exactly one TabGroup.
                for (String tabName : getConfigSection("restrict-shown-commands.groups").getKeys(false)) {
                    ConfigurationSection group = getConfigSection("restrict-shown-commands.groups." + tabName);
                    // A group without a permission gets an empty string. A missing commands key
                    // yields an empty list.
                    TabGroup tabGroup = new TabGroup(tabName, group.getString("permission", ""), group.getStringList("commands"));
                    tabGroups.add(tabGroup);
                    logInfo("Tab Group " + tabName + " loaded with " + tabGroup.commands.size() + " commands.");
                }

                // Refresh hooks are only enabled when restriction is both enabled and supported by
                // the server.
                if (isRefreshOnWorldChange()) {
                    TabCompleteListener.enableWorldChangeRefresh(this);
                }

                if (isRefreshOnMinute()) {
                    TabCompleteListener.enableIntervalRefresh(this);
                }
            }
        } else {
            warnSubModuleDisabled("Restrict Shown Commands");
        }

        // Only a warning; onTabComplete is still registered and checks the flag itself.
        if (!isHideSubcommandsEnabled()) {
            warnSubModuleDisabled("Hide Subcommands Tab Completion");
        }

        logInfo("Registering events...");
        registerListener(this);
    }

    @EventHandler
    public void onTabComplete(TabCompleteEvent e) {

        if (!isHideSubcommandsEnabled()) {
            return; // module is disabled or cannot run
        }

        if (getHiddenSubcommands().isEmpty()) {
            return; // list is empty
        }

        if (!(e.getSender() instanceof Player)) {
            return; // sender is not player
        }

        // Only players are filtered, and those passing canBypass keep full completion.
        if (canBypass((Player) e.getSender())) return;

        // base command without slash and namespace prefix
        String command = e.getBuffer().replace("/", "").split(" ")[0].trim();
        if (command.contains(":")) {
            command = command.split(":", -1)[1].trim();
        }
        // Case-insensitive, so a configured "TP" matches "tp". Cancelling drops every suggestion
        // for this buffer.
        if (getHiddenSubcommands().stream().anyMatch(command::equalsIgnoreCase)) {
            e.setCancelled(true);
        }
    }

    /**
     * Holds one group's name, permission and command list as read from configuration. The list is
     * stored as given, without copying.
     */
    public static class TabGroup {
        private final String groupName;
        private final String permission;
        private final List<String> commands;

        public TabGroup(String groupName, String permission, List<String> commands) {
            this.groupName = groupName;
            this.permission = permission;
            this.commands = commands;
        }

        public String getPermission() {
            return this.permission;
        }

        public List<String> getCommands() {
            return this.commands;
        }
    }
}
