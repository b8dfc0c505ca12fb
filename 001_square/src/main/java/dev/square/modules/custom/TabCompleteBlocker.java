/*
 * Reads tab-complete-blocker.yml settings for two submodules: restricting shown commands through
 * permission-scoped groups, and hiding subcommand completion. The restrict submodule needs
 * ServerVersion.newerThan1_13 to be true. When it is, the submodule registers TabComplete1_13 and
 * loads each configured group into a static list.
 */
package dev.square.modules.custom;

import dev.square.Sentry;
import dev.square.modules.Module;
import dev.square.versioner.ServerVersion;
import dev.square.versioner.nms.TabComplete1_13;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;

public class TabCompleteBlocker extends Module {

    public TabCompleteBlocker() {
        super(new File(getModulesFolder(),"tab-complete-blocker.yml"), "tab-complete-blocker");
    }

    public final String getMode() {
        return getConfig().getString("restrict-shown-commands.mode");
    }

    public final String getSeeAllPermission() {
        return getConfig().getString("restrict-shown-commands.see-all-permission");
    }

    public final boolean shouldHideSubcommandsTabCompletion() {
        return getConfig().getBoolean("hide-subcommands-tabcompletion.enabled");
    }

    public final List getHiddenSubcommands() {
        return getConfig().getStringList("hide-subcommands-tabcompletion.commands");
    }

    public final boolean shouldRestrictShownCommands() {
        return getConfig().getBoolean("restrict-shown-commands.enabled");
    }

    /**
     * Static, so all instances share it. getTabGroups returns the live list rather than a copy,
     * and onModuleEnabledLoad only appends to it.
     */
    private static ArrayList<TabGroup> tabGroups = new ArrayList<>();

    public ArrayList<TabGroup> getTabGroups() {
        return tabGroups;
    }

    @Override
    public void onModuleEnabledLoad() {
        if(shouldRestrictShownCommands()) {
            // On an older server only the error is logged; no groups are loaded and
            // TabComplete1_13 is not registered.
            if(!ServerVersion.newerThan1_13()) {
                formalModuleError("The server needs to be running on at least 1.13 for Restrict Shown Commands submodule to work!");
            } else {
                moduleLoadingLog("Registering Restrict Shown Commands events");
                Bukkit.getPluginManager().registerEvents(new TabComplete1_13(),Sentry.getInstance());
                moduleLoadingLog("Loading Restrict Shown Commands tab groups...");
                // Each direct child of groups becomes a TabGroup. For example, a child named
                // default with commands [help, spawn] logs "Tab Group default loaded with 2
                // commands."
                for(String tabGroupId : getConfigurationSection("restrict-shown-commands.groups").getKeys(false)) {
                    ConfigurationSection group = getConfigurationSection("restrict-shown-commands.groups." + tabGroupId);
                    // A missing permission becomes an empty string and a missing commands key an
                    // empty list.
                    TabGroup group_  = new TabGroup(tabGroupId, group.getString("permission",""), group.getStringList("commands"));
                    tabGroups.add(group_);
                    moduleLoadingLog("Tab Group " + tabGroupId + " loaded with " + group_.commands.size() + " commands.");
                }
            }
        } else {
            notEnabledSubModuleMessage("Restrict Shown Commands");
        }
        // Only writes a log line; the listener below is registered even when hiding is disabled.
        if(!shouldHideSubcommandsTabCompletion()) {
            notEnabledSubModuleMessage("Hide Subcommands Tab Completion");
        }
        moduleLoadingLog("Registering events...");
        Bukkit.getServer().getPluginManager().registerEvents(new f(this), Sentry.getInstance());
    }

    public static class TabGroup {

        private final String id;
        private final String permission;
        final List commands;

        public TabGroup(String id, String permission, List commands) {
            this.id = id;
            this.permission = permission;
            this.commands = commands;
        }

        public String permission() {
            return permission;
        }

        public List commands() {
            return commands;
        }

    }
}
