/*
 * Base class for a module backed by one config file; subclasses override the hooks and version
 * getters. The constructor loads the file at once: loadModule reads the config, sets enabled from
 * "module-enabled" only when the file exists, calls onConfigLoad, and calls onEnable only when
 * enabled. Tasks added through addTask are cancelled and cleared by reload, which runs loadModule
 * again and then reads the file afresh with reloadConfig. getConfigVersion and
 * getPrimeConfigVersion are what ConfigUpdater compares with the versions stored in Sentry.data.
 */
package dev.square.core;

import dev.square.Sentry;
import dev.square.config.ConfigFile;
import dev.square.messages.Messages;
import dev.square.scheduler.TaskEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_12099;
import net.minecraft.class_3222;

public class Module {

    private final File moduleFile;
    private final String moduleName;
    private ConfigFile config;
    /**
     * Tasks owned by this module; reload cancels each one, so onEnable can register fresh ones
     * without duplicates.
     */
    private final List<TaskEntry> tasks;

    public static File getModulesFolder() {
        return Modules.modulesFolder;
    }

    public ConfigFile getConfig() {
        return config;
    }

    private boolean enabled;

    public boolean isConfigurable() {
        return true;
    }

    private void loadModule() {
        Sentry.log(Messages.accentCode + "| Loading module " + moduleName);
        String fileName = moduleFile.getName();
        config = ConfigFile.load(moduleFile, fileName, this.getClass().getClassLoader());

        if (isConfigurable()) {
            enabled = false; // a reload turns off a module its file turns off
            if (moduleFile.exists()) {
                if (config.getBoolean("module-enabled")) {
                    enabled = true;
                }
            }
            logInfo((enabled ? "&a" : "&7") + "Module is currently " + (enabled ? "enabled" : "disabled"));

            // Runs for disabled modules too, and always before onEnable.
            onConfigLoad();
            if(enabled) {
                logInfo("Module config version is " + getConfigVersion());
                onEnable();
            }
        }
        Sentry.empty();
    }

    public Module(File moduleFile, String moduleName) {
        this.moduleFile = moduleFile;
        this.moduleName = moduleName;
        this.tasks = new ArrayList<>();
        // Because loading happens inside this constructor, overridden hooks in a subclass run
        // before the subclass's own field initializers, so they must not rely on those fields.
        loadModule();
    }

    public void addTask(TaskEntry task) {
        tasks.add(task);
    }

    /**
     * Returns the current config version that the module runs on
     *
     * @return config version
     */
    public int getConfigVersion() {
        // Subclasses return a higher number when their default file gains keys; ConfigUpdater
        // merges when the stored value is lower.
        return 0;
    }

    /**
     * Config version of this module's prime settings,
     * used to update them when prime is enabled
     *
     * @return config version of the prime settings
     */
    public int getPrimeConfigVersion() {
        return 0;
    }

    public void onEnable() {
    }


    /**
     * Called while the module loads, whether or not it is marked as enabled
     */
    public void onConfigLoad() {

    }

    /**
     * On module disable
     */
    public void onDisable() {

    }

    /**
     * Called after the mod was updated to a new version
     */
    public void onReload() {

    }

    public boolean hasPermissionBypass() {
        // Absent key means no bypass.
        return getConfig().getBoolean("permission-bypass", false);
    }

    public final String getBypassPermission() {
        // For a module named "antibot" this yields "sentry.bypass.antibot".
        return "sentry.bypass." + moduleName;
    }

    public boolean canBypass(class_3222 player) {
        // Both the config flag and the player's permission check must pass.
        return hasPermissionBypass() && player.method_75004().hasPermission(class_12099.field_63210);
    }

    public void logError(String... messages) {
        Sentry.log("&cAn error occurred on module " + moduleName);
        Arrays.stream(messages).forEach(s -> Sentry.log("&c| &o" + s));
        Sentry.empty();
    }

    public void logSubModuleDisabled(String module) {
        Sentry.log("  &c| &7Module is enabled, but sub-module " + module + " is disabled!");
    }

    public void logInfo(String message) {
        Sentry.log(Messages.baseCode + "  | " + message);
    }

    public void reload() {
        // Cancel and clear first so tasks from the previous load cannot keep running alongside the
        // ones onEnable adds.
        tasks.forEach(TaskEntry::cancel);
        tasks.clear();
        loadModule();
        reloadConfig();
    }

    public void saveConfig() {
        try {
            config.save(moduleFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveAndReload() {
        // saveConfig only prints an IOException, so the reload still runs and reads whatever is on
        // disk.
        saveConfig();
        reloadConfig();
    }

    public void reloadConfig() {
        try {
            // Replaces the config object, so sections obtained earlier with getSubConfig keep
            // pointing into the old one.
            this.config = ConfigFile.load(moduleFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public ConfigFile getSubConfig(String key) {
        return this.config.getSection(key);
    }

    public ConfigFile getModuleConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public File getFile() {
        return moduleFile;
    }

    public String getName() {
        return moduleName;
    }
}
