package dev.square.core;

import dev.square.Sentry;
import dev.square.config.ConfigFile;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

/**
 * Adds keys from a bundled default config to a user config. It never removes or overwrites a user
 * value.
 */
public class ConfigMerger {

    /**
     * Compares {@code userFile} against the jar default at {@code jarResource} and adds
     * any missing keys (including nested section keys) without removing anything.
     * Paths containing "groups" are skipped. The file is saved only if keys were added.
     *
     * @return {@code true} if the jar resource was found and the user file was read and, when keys were added, saved
     */
    public static boolean mergeDefaults(File userFile, String jarResource) {
        InputStream resourceStream = Sentry.getInstance().getResource(jarResource);

        if (resourceStream == null) {
            return false;
        }

        ConfigFile defaults = ConfigFile.load(resourceStream);
        ConfigFile user;

        try {
            user = ConfigFile.load(userFile);
        } catch (Exception e) {
            return false; // merging into an empty config would save it over the user's settings
        }

        if (mergeSection(defaults, user, "")) {
            try {
                user.save(userFile); // Save
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // Also true when nothing was missing and the file was not saved.
        return true;
    }

    private static boolean mergeSection(ConfigFile defaults, ConfigFile user, String path) {
        boolean changed = false;

        ConfigFile defaultSection = defaults.getSection(path);
        Set<String> keys = defaultSection != null ? defaultSection.getKeys(false) : Set.of();

        for (String key : keys) {
            // Path "a" with key "b" gives "a.b". The root call passes "", so top-level keys stay
            // bare.
            String fullPath = path.isEmpty() ? key : path + "." + key;

            // This is a substring test. Any path containing "groups", such as "subgroups.x", is
            // skipped along with everything beneath it.
            if (fullPath.contains("groups"))
                continue;

            if (defaults.isSection(fullPath)) {
                // It's a sub-section - ensure the section exists in user, then recurse
                if (!user.isSection(fullPath)) {
                    user.createSection(fullPath);
                    changed = true;
                }
                // |= still runs the recursive call when changed is already true, so every nested
                // section is merged.
                changed |= mergeSection(defaults, user, fullPath);
            } else {
                // Leaf key - add it if missing entirely
                if (!user.contains(fullPath)) {
                    user.set(fullPath, defaults.getValue(fullPath));
                    changed = true;
                }
            }
        }

        return changed;
    }
}
