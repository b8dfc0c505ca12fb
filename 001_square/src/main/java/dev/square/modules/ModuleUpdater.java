/*
 * Records which plugin version last ran in Sentry.data and reacts when that stored version differs
 * from the running one. On an upgrade it schedules a delayed notice that calls
 * onPluginUpdateFirstRun on every registered module. It then adds a config-version entry for each
 * module, and for integrations, where none exists yet, and saves once at the end. It walks
 * ModuleHandler.moduleList, so the modules must already be registered.
 */
package dev.square.modules;

import dev.square.Sentry;
import dev.square.integrations.Integrations;
import dev.square.utils.Utils;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

public class ModuleUpdater {

    public static boolean FIRST_RUN = false;

    public static void update() {
        final String PATH_TO_PLUGIN_VERSION = "plugin-version";
        // Check if previous plugin data exists or first install
        if (!Sentry.data.contains(PATH_TO_PLUGIN_VERSION)) {
            // First install ever in server
            Sentry.data.set(PATH_TO_PLUGIN_VERSION, Sentry.version);

        } else if (!Sentry.data.getString(PATH_TO_PLUGIN_VERSION,"").equals(Sentry.version)) {

            // First run of new versions

            String oldPluginVersion = Sentry.data.getString(PATH_TO_PLUGIN_VERSION);
            // The delay is 100 server ticks. The old version was read into a local first, because
            // the stored value is overwritten below, before this task runs.
            Bukkit.getScheduler().runTaskLater(Sentry.getInstance(), () -> {
                Sentry.empty();
                Sentry.log("&a&oSentry detected you updated from version v" + oldPluginVersion + " to v" + Sentry.version);
                Sentry.log("&a&oThe plugin does it's best to keep everything updated and running!");
                Sentry.log("&a&oChecking for module updates now...");
                Sentry.empty();
                // The cast is needed because moduleList is a raw list.
                ModuleHandler.moduleList.forEach((Consumer<Module>) Module::onPluginUpdateFirstRun);
            },100);
            Sentry.data.set(PATH_TO_PLUGIN_VERSION, Sentry.version); // Store the new plugin version
        }
        // Update internal config versions
        for (Module module : (ArrayList<Module>) ModuleHandler.moduleList) {

            final String PATH_TO_MODULE_VERSION = "config-version." + module.getId();

            // Only missing entries are written; a module that already has an entry keeps its
            // stored number.
            if (!Sentry.data.contains(PATH_TO_MODULE_VERSION)) {
                // Never existed any data entry for this module, first run of module in server.
                FIRST_RUN = true;
                Sentry.data.set(PATH_TO_MODULE_VERSION, module.getCurrentConfigVersion());
                Sentry.log("§5| Creating plugin-data.yml entry for the module " + module.getId());
            }
        }

        // Handle integrations config version
        final String PATH_TO_INTEGRATIONS_VERSION = "config-version.integrations";
        if (!Sentry.data.contains(PATH_TO_INTEGRATIONS_VERSION)) {
            Sentry.log("§5| Creating plugin-data.yml entry for Integrations");
            Sentry.data.set(PATH_TO_INTEGRATIONS_VERSION, Integrations.getCurrentConfigVersion());
        }

        if (ModuleUpdater.FIRST_RUN) {
            Bukkit.getScheduler().runTaskLater(Sentry.getInstance(), () -> {
                Sentry.empty();
                Sentry.log("&a&oIt seems like you are on your first run of the plugin! Thanks for using it!");
                Sentry.log("&a&oSome features will be modified to work better with your already running server for this first time.");
                Sentry.log("&a&oFor example, already OPped players will be added AUTOMATICALLY as allowed on OP Protection module, just this time!");
                Sentry.log("&a&oIf you don't want this, restart your server now.");
                Sentry.empty();
            },100);
        }

        // Every set call above reaches the file only through this single save, and the closing log
        // line is printed in every case.
        Utils.saveData(); // Save data to file
        Sentry.log("§5| No module updates available! ☻");
    }
}
