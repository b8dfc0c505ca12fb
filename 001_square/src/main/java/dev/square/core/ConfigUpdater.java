/*
 * Keeps the stored version entries in Sentry.data in step with the running mod and its modules,
 * and merges new default keys into outdated module files. A changed mod version schedules a
 * delayed notice and calls onReload on every module; each module's stored config version (and,
 * with prime enabled, its prime version) is compared with the module's own, and outdated files go
 * through ConfigMerger.mergeDefaults. Modules that merged are reloaded only after every module is
 * checked, and the data file is saved once before the delayed first-run notice and update check
 * are scheduled.
 */
package dev.square.core;

import dev.square.Sentry;
import dev.square.integrations.Integrations;
import dev.square.flags.LicenseValidator;
import dev.square.messages.Messages;

import java.util.HashSet;
import java.util.Set;

public class ConfigUpdater {

    /**
     * Set when any module lacks a stored config version and never cleared here, so it stays true
     * for the rest of the run.
     */
    public static boolean firstRun = false;

    public static void checkVersions() {
        // Check for mod version updates
        String modVersion = "mod-version";

        // On a fresh install the current version is stored straight away, so no update notice
        // appears.
        if (!Sentry.data.contains(modVersion)) {
            // No entry
            Sentry.data.set(modVersion, Sentry.rawVersion);
        } else {
            if (!Sentry.data.getString(modVersion, "").equals(Sentry.rawVersion)) {
                // The old value is read into a local before the stored version is overwritten
                // below, so the delayed message still shows the previous version.
                String oldVersion = Sentry.data.getString(modVersion);
                Sentry.getScheduler().runLater(() -> {
                    Sentry.empty();
                    Sentry.log("&a&oSentry detected you updated from version v" + oldVersion + " to v" + Sentry.rawVersion);
                    Sentry.log("&a&oThe mod does it's best to keep everything updated and running!");
                    Sentry.empty();
                    Modules.modules.forEach(Module::onReload);
                }, 100L);

                Sentry.data.set(modVersion, Sentry.rawVersion);
            }
        }

        // A set, so a module merged by both the normal and the prime pass is reloaded only once.
        Set<Module> updatedModules = new HashSet<>();
        for (Module module : Modules.modules) {
            String configVersion = "config-version." + module.getName();

            // A missing entry is filled with the module's current version, so the check below
            // finds no difference and nothing is merged; for example, a version of 3 is stored as
            // 3, and 3 < 3 is false.
            if (!Sentry.data.contains(configVersion)) {
                firstRun = true;

                Messages.logDebug(Messages.accentCode + "  | This module does not have a data.yml entry, creating one.");

                // Create entry since it doesn't exist
                Sentry.data.set(configVersion, module.getConfigVersion());
            }

            int entryVersion = Sentry.data.getInt(configVersion);
            int moduleVersion = module.getConfigVersion();
            // The stored version moves forward only when mergeDefaults returns true, so a merge
            // that fails is tried again on the next run.
            if (entryVersion < moduleVersion) {
                Sentry.log(Messages.accentCode + "| Module " + module.getName() + " is outdated!");
                Sentry.log(Messages.baseCode + "  | Module was running version " + entryVersion + ", updating to " + moduleVersion);
                Sentry.log(Messages.baseCode + "  | Running Smart Updater on this module...");

                // Smart updating
                if (ConfigMerger.mergeDefaults(module.getFile(), module.getFile().getName())) {
                    // Update versions
                    Sentry.data.set(configVersion, module.getConfigVersion());
                    updatedModules.add(module);
                }
            }

            if (LicenseValidator.primeEnabled) {
                String moduleVersionName = "config-version.prime." + module.getName();
                int moduleVersionVal = module.getPrimeConfigVersion();
                // A missing prime entry counts as 0; defaults come from the jar resource "other/"
                // plus the file name, and the stored version is updated whether or not that merge
                // succeeded.
                if (Sentry.data.getInt(moduleVersionName, 0) < moduleVersionVal) {
                    Sentry.log(Messages.accentCode + "| Module " + module.getName() + " PRIME settings is outdated!");
                    Sentry.log(Messages.baseCode + "  | Module was running version " + Sentry.data.getInt(moduleVersionName) + ", updating to " + module.getPrimeConfigVersion());
                    Sentry.log(Messages.baseCode + "  | Running Smart Updater on this module...");

                    // Smart updating
                    if (ConfigMerger.mergeDefaults(module.getFile(), "other/" + module.getFile().getName())) {
                        updatedModules.add(module);
                    }

                    // Update versions
                    Sentry.data.set(moduleVersionName, module.getPrimeConfigVersion());
                }
            }
        }

        // Reloads run only after every merge has finished, and Module.reload cancels the module's
        // tasks before loading its file again.
        for (Module module : updatedModules) {
            Sentry.log("&fCompletely reloading Module " + module.getName() + " with the new configuration...");
            module.reload();
        }

        String configIntegrations = "config-version.integrations";
        // The integrations entry is only created when missing; it is never compared against
        // Integrations.getConfigVersion here.
        if (!Sentry.data.contains(configIntegrations)) {
            // No entry for Integrations
            Sentry.log(Messages.accentCode + "| Creating data.yml entry for Integrations");
            Sentry.data.set(configIntegrations, Integrations.getConfigVersion());
        }

        // Save the data file
        Messages.saveData();

        // First run notice, printed after a delay
        if (firstRun) {
            Sentry.getScheduler().runLater(() -> {
                Sentry.empty();
                Sentry.log("&a&oIt seems like you are on your first run of the mod! Thanks for using it!");
                Sentry.log("&a&oSome features will be modified to work better with your already running server for this first time.");
                Sentry.log("&a&oFor example, players that already have OP on the server will be automatically added to the whitelist on the OP Protection module.");
                Sentry.log("&a&oIf you don't want this, restart your server now.");
                Sentry.empty();
            }, 100L);
        }

        // Check for updates
        Sentry.getScheduler().runLater(() -> {
            // With a delay of 40, this is scheduled to run before the two notices that use a delay
            // of 100.
            Sentry.log("&fChecking for mod updates...");
            Messages.checkForUpdates(Sentry.getServerInstance().method_3739(), false);
        }, 40L);
    }
}
