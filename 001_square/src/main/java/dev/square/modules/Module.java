package dev.square.modules;

import com.google.common.base.Charsets;

import dev.square.Sentry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Base for every module: copies and loads its YAML config, then runs the load hooks from the
 * constructor.
 */
public class Module {

    public static File getModulesFolder() {
        return ModuleHandler.modulesFolder;
    }

    // Module config
    private final File file;
    private final String id;
    private YamlConfiguration config;
    public YamlConfiguration getConfig() {
        return config;
    }

    // Enabled ?
    private boolean enabled;

    /**
     * If the module can be enabled, this returns true by default. Override with your condition to enable module.
     */
    public boolean conditionToEnable() {
        return true;
    }

    /**
     * Looks up the bundled resource by the file's base name only, so any parent path on the file
     * is ignored.
     */
    public InputStream getConfigInputStream() {
        return Sentry.getInstance().getResource(file.getName());
    }

    /**
     * Subclass overrides of conditionToEnable and the load hooks run during this super
     * constructor, before the subclass's own field initializers.
     */
    public Module(File file, String id) {
        this.file = file;
        this.id = id;
        Sentry.log("&fLoading module " + id);

        String resource = file.getName();
        InputStream stream = getConfigInputStream();

        // With no bundled resource, config stays null and the module stays disabled, so
        // getConfig-based calls would fail.
        if (stream == null) {
            return;
        } else {
            // If module file/resource is valid
            // Check if exists module in plugin modules folder, create new module if not found!
            File actualFile = new File(ModuleHandler.modulesFolder, resource);

            resource.lastIndexOf('/');

            // try-with-resources closes the bundled stream whether or not the copy succeeds.
            try (stream) {
                // Copies only when the file is absent, so a user's edited config is never
                // overwritten.
                if (!actualFile.exists()) {
                    OutputStream out = new FileOutputStream(actualFile);
                    byte[] buf = new byte[1024];

                    int len;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = stream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    out.close();
                }
            } catch (IOException e1) {
                // A failed copy is only logged; loading continues with whatever file exists.
                formalModuleError("Could not copy the default configuration to " + actualFile.getPath() + ": " + e1.getMessage());
            }

            // Load configuration and see if module is enabled
            this.config = YamlConfiguration.loadConfiguration(this.file);
            // When the condition is false, neither hook runs and the module stays disabled.
            if (conditionToEnable()) {

                // Module enabled
                if (this.file.exists() && config.getBoolean("module-enabled")) {
                    this.enabled = true;
                }

                Sentry.log("§d| Configuration loaded.");

                // Runs for every module that passed the condition, enabled or not, and always
                // before onModuleEnabledLoad.
                onModuleLoad();

                if (this.enabled) {
                    onModuleEnabledLoad();
                }
            }
            moduleLoadingLog((this.enabled ? "§d" : "§7") + "Module is currently " + (this.enabled ? "§aenabled" : "§7disabled"));
            Sentry.empty();
        }
    }

    /**
     * Default config version is 0; subclasses return a higher number when their config layout
     * changes.
     */
    public int getCurrentConfigVersion() {
        return 0;
    }

    /**
     * Any code you want to run when server starts and module gets loaded
     */
    public void onModuleLoad() {}

    /**
     * Hook for when the module config is older than the version of the {@link Module#getCurrentConfigVersion()}.
     */
    public void onModuleVersionUpdate() {}

    /**
     * Runs once, scheduled after the plugin detects it was updated from a different version.
     */
    public void onPluginUpdateFirstRun() {}

    /**
     * Any code you want to run when server starts up and module is enabled.
     */
    public void onModuleEnabledLoad() {}

    /**
     * Check if this permission can be bypassed by admins against this module, whether they add this option on the config.
     */
    public boolean isPermissionBypassEnabled() {
        return getConfig().getBoolean("permission-bypass");
    }

    /**
     * sentry.bypass.module-id
     */
    public String getBypassPermission() {
        // For id "example" this gives "sentry.bypass.example".
        return "sentry.bypass." + getId();
    }

    /**
     * Checks if the player is able to bypass the ban AND has permission.
     * @return if the player can bypass this module.
     */
    public boolean canBypass(Player player) {
        // The config flag gates the permission: without "permission-bypass: true", even holders of
        // the permission cannot bypass.
        return isPermissionBypassEnabled() && player.hasPermission(getBypassPermission());
    }

    /**
     * Formal module error message, using the
     * module id as the root causer.
     */
    public void formalModuleError(String... error_message) {
        Sentry.log("&cAn error occurred on module " + this.id);
        Arrays.stream(error_message).forEach(s -> Sentry.log("&c| &o" + s));
        Sentry.empty();
    }

    public void notEnabledSubModuleMessage(String submodule_name) {
        Sentry.log("&c| &7Module is enabled, but sub-module " + submodule_name + " is disabled!");
    }

    public void moduleLoadingLog(String log_message) {
        Sentry.log("&d| " + log_message);
    }

    public void reloadModule() {
        // What to do on any module "reload"
    }

    public void saveConfig() {
        try {
            // Save failures are only printed; the in-memory config keeps its changes.
            this.config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saving first matters: reloading first would discard unsaved in-memory changes.
     */
    public void saveAndReloadConfig() {
        this.saveConfig();
        this.reloadConfig();
    }

    /**
     * Unlike the constructor, this also sets the bundled resource as defaults, so keys missing
     * from the file fall back to bundled values.
     */
    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
        try (InputStream resource = getConfigInputStream()) {
            if (resource != null) {
                this.config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(resource, Charsets.UTF_8)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public ConfigurationSection getConfigurationSection(String path) {
        return this.config.getConfigurationSection(path);
    }

    public YamlConfiguration getConfiguration() {
        return this.config;
    }

    public boolean isModuleEnabled() {
        return this.enabled;
    }

    public void setModuleEnabled(boolean enable) {
        // Changes only the in-memory flag; neither the config file nor the hooks are touched.
        this.enabled = enable;
    }

    public File getFile() {
        return this.file;
    }

    public String getId() {
        return this.id;
    }
}
