/*
 * Compares the versions recorded in Sentry.data with the running plugin and each registered
 * module, adds new default keys to outdated module files, and reloads those modules. The
 * plugin-version entry is set the first time it is seen, and a changed version schedules onReload
 * on every module after a delay. Each module then has its regular file merged through
 * ConfigMerger, plus its prime file when a prime license is active; merged modules collect in a
 * set and are fully reloaded once after the loop. This must run after ModuleRegistry.initialize
 * has filled the modules list.
 */
package dev.square.module;

import dev.square.Sentry;
import dev.square.integration.Integrations;
import dev.square.license.PrimeLicense;
import dev.square.utils.ChatUtils;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class UpdateChecker {
	public static boolean configCreated = false;

	public static void checkVersions() {
		final String pluginVersion = "plugin-version";
		if (!Sentry.data.contains(pluginVersion)) {
			Sentry.data.set(pluginVersion, Sentry.rawVersion);
		} else if (!Sentry.data.getString(pluginVersion, "").equals(Sentry.rawVersion)) {
			String fromVersion = Sentry.data.getString(pluginVersion);
			Sentry.getScheduler().runLater(
					() -> {
						Sentry.empty();
						Sentry.log("&a&oSentry detected you updated from version v" + fromVersion + " to v" + Sentry.rawVersion);
						Sentry.log("&a&oThe plugin does it's best to keep everything updated and running!");
						Sentry.empty();

						ModuleRegistry.modules.forEach(Module::onReload);
					},
					100L
			);
			Sentry.data.set(pluginVersion, Sentry.rawVersion);
		}

		Set<Module> reloaded = new HashSet<>();

		for(Module module : ModuleRegistry.modules) {
			final String configVersion = "config-version." + module.getName();
			if (!Sentry.data.contains(configVersion)) {
				configCreated = true;
				ChatUtils.debug(ChatUtils.secondaryColor+"  | This module does not have a plugin-data.yml entry, creating one.");
				// A new entry takes the module's current version, so a newly seen module is never
				// merged on this call.
				Sentry.data.set(configVersion, module.getConfigVersion());
			}

			int dataVersion = Sentry.data.getInt(configVersion);
			// Example: with a stored 2 and a module version of 3, the file is merged; if the merge
			// fails, the stored 2 stays, so the next call tries again.
			if (dataVersion < module.getConfigVersion()) {
				Sentry.log(ChatUtils.secondaryColor+"| Module " + module.getName() + " is outdated!");
				Sentry.log(ChatUtils.accentColor+"  | Module was running version " + dataVersion + ", updating to " + module.getConfigVersion());
				Sentry.log(ChatUtils.accentColor+"  | Running Smart Updater on this module...");
				if (ConfigMerger.mergeResource(module.getFile(), module.getFile().getName())) {
					Sentry.data.set(configVersion, module.getConfigVersion());
					reloaded.add(module);
				}
			}

			if (PrimeLicense.active) {
				final String primeConfigVersion = "config-version.prime." + module.getName();

				int requiredVersion = module.getPrimeConfigVersion();
				// A missing prime entry reads as 0, so a module whose getPrimeConfigVersion stays
				// 0 is never merged here.
				if (Sentry.data.getInt(primeConfigVersion, 0) < requiredVersion) {
					Sentry.log(ChatUtils.secondaryColor+"| Module " + module.getName() + " PRIME settings is outdated!");
					Sentry.log(ChatUtils.accentColor+"  | Module was running version " + Sentry.data.getInt(primeConfigVersion) + ", updating to " + module.getPrimeConfigVersion());
					Sentry.log(ChatUtils.accentColor+"  | Running Smart Updater on this module...");

					if (ConfigMerger.mergeResource(module.getFile(), "other/" + module.getFile().getName())) {
						reloaded.add(module);
					}
					// Unlike the regular path, the prime version is recorded even when the merge
					// returned false.
					Sentry.data.set(primeConfigVersion, module.getPrimeConfigVersion());
				}
			}
		}

		// Because this is a set, a module merged on both paths is reloaded only once.
		for(Module module : reloaded) {
			Sentry.log("&fCompletely reloading Module "+module.getName()+" with the new configuration...");
			module.reload();
		}

		final String configIntegrations = "config-version.integrations";
		if (!Sentry.data.contains(configIntegrations)) {
			Sentry.log(ChatUtils.secondaryColor+"| Creating plugin-data.yml entry for Integrations");
			Sentry.data.set(configIntegrations, Integrations.getConfigVersion());
		}

		ChatUtils.reloadData();

		// This is set when any module lacked a config-version entry, which on first run is every
		// module.
		if (configCreated) {
			Sentry.getScheduler().runLater(
					() -> {
						Sentry.empty();
						Sentry.log("&a&oIt seems like you are on your first run of the plugin! Thanks for using it!");
						Sentry.log("&a&oSome features will be modified to work better with your already running server for this first time.");
						Sentry.log("&a&oFor example, players that already have OP on the server will be automatically added to the whitelist on the OP Protection module.");
						Sentry.log("&a&oIf you don't want this, restart your server now.");
						Sentry.empty();
					},
					100L
			);
		}

		Sentry.getScheduler().runLater(
				() -> {
					Sentry.log("&fChecking for plugin updates...");
					ChatUtils.checkForUpdates(Bukkit.getConsoleSender(), false);
				},
				40L
		);
	}
}
