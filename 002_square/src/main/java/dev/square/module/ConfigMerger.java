/*
 * Fills in keys missing from a module's YAML file on disk with values from a bundled resource of
 * the plugin, and never overwrites a value that already exists. mergeResource loads both configs
 * and runs the recursive mergeSection walk from the empty root path. It writes the file back only
 * when that walk reports a change.
 */
package dev.square.module;

import dev.square.Sentry;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigMerger {
	public static boolean mergeResource(File file, String internalFilename) {
		InputStream resource = Sentry.getInstance().getResource(internalFilename);
		if (resource == null) return false;

		YamlConfiguration internal = YamlConfiguration.loadConfiguration(new InputStreamReader(resource, StandardCharsets.UTF_8));
		FileConfiguration fileConfig = new YamlConfiguration();
		try {
			fileConfig.load(file);
		} catch (Exception e) {
			return false; // merging into an empty config would save it over the user's settings
		}

		if (mergeSection(internal, fileConfig, "")) {
			try {
				fileConfig.save(file);
			} catch (Exception e) {
				Sentry.log("&c| Could not save " + file.getName() + ": " + e.getMessage());
				return false;
			}
		}

		// Returns true even when no key was missing, and false only for a missing resource or a
		// failed load or save.
		return true;
	}

	/**
	 * Recursively check if all default keys exist in the target configuration.
	 * If a default key does not exist in the target, add it.
	 */
	private static boolean mergeSection(FileConfiguration defaults, FileConfiguration target, String currentPath) {
		boolean changed = false;

		for (String key : defaults.getConfigurationSection(currentPath) != null ? defaults.getConfigurationSection(currentPath).getKeys(false) : Set.<String>of()) {
			String fullPath = currentPath.isEmpty() ? key : currentPath + "." + key;

			// This is a substring test: any path that contains "groups" anywhere, such as
			// "a.groups.b" or "usergroups", is skipped along with its whole subtree.
			if (fullPath.contains("groups")) {
				continue;
			}

			if (defaults.isConfigurationSection(fullPath)) {
				// If the target holds a plain value where the defaults have a section,
				// createSection replaces that value so the keys below it can be merged.
				if (!target.isConfigurationSection(fullPath)) {
					target.createSection(fullPath);
					changed = true;
				}

				changed |= mergeSection(defaults, target, fullPath);
			} else {
				if (!target.contains(fullPath)) {
					target.set(fullPath, defaults.get(fullPath));
					changed = true;
				}
			}
		}

		return changed;
	}
}
