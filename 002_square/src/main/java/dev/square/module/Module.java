/*
 * Base type for a plugin module backed by one YAML file. Constructing a module runs load at once:
 * load copies the bundled default file into the modules folder when it is absent, reads the
 * config, sets enabled from module-enabled, and calls the onConfigLoad and onEnable hooks that
 * subclasses override. Tasks and listeners passed to addTask and registerListener are kept so that
 * reload can cancel and unregister them before loading again. ModuleRegistry.modulesFolder must be
 * set before any module is constructed.
 */
package dev.square.module;

import com.github.Anon8281.universalScheduler.scheduling.tasks.MyScheduledTask;
import com.google.common.base.Charsets;

import dev.square.Sentry;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class Module {

	public static File getModulesFolder() {
		return ModuleRegistry.modulesFolder;
	}

	public YamlConfiguration getConfig() {
		return this.config;
	}

	/**
	 * When this is overridden to return false, load skips the enabled flag and both hooks, and
	 * enabled keeps its current value.
	 */
	public boolean shouldLoadConfig() {
		return true;
	}

	private void load() {
		Sentry.log(ChatUtils.secondaryColor+"| Loading module "+ moduleName);

		String filename = this.file.getName();
		InputStream resource = this.getResource();
		// If no bundled resource has the same name, load ends here: config stays null on first
		// construction and no hook runs.
		if (resource == null) {
			return;
		}

		// Copy the bundled default config into the modules folder on first run
		File outFile = new File(ModuleRegistry.modulesFolder, filename);
		// The bundled stream is closed whether or not a copy was needed.
		try (resource) {
			if (!outFile.exists()) {
				try (OutputStream out = new FileOutputStream(outFile)) {
					byte[] buf = new byte[1024];
					int len;
					while ((len = resource.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
			}
		} catch (IOException ioException) {
			this.reportError("Could not save the default " + filename + ": " + ioException.getMessage());
		}

		this.config = YamlConfiguration.loadConfiguration(this.file);
		if (this.shouldLoadConfig()) {
			// getBoolean gives false when module-enabled is absent, so a module is enabled only by
			// an explicit true in a file that exists.
			this.enabled = this.file.exists() && this.config.getBoolean("module-enabled");

			this.logInfo((this.enabled ? "&a" : "&7") + "Module is currently " + (this.enabled ? "enabled" : "disabled"));
			this.onConfigLoad();
			if (this.enabled) {
				this.logInfo("Module config version is " + this.getConfigVersion());
				this.onEnable();
			}
		}

		Sentry.empty();
	}

	public InputStream getResource() {
		return Sentry.getInstance().getResource(this.file.getName());
	}	public Module(File file, String moduleName) {
		this.file = file;
		this.moduleName = moduleName;
		this.tasks = new ArrayList<>();
		this.listeners = new ArrayList<>();
		// Because load runs inside this constructor, subclass overrides of onConfigLoad and
		// onEnable execute before the subclass's own constructor body and field initialisers.
		load();
	}	private final File file;
	private final String moduleName;

	private YamlConfiguration config;

	private final List<MyScheduledTask> tasks;
	public void addTask(MyScheduledTask task) {
		this.tasks.add(task);
	}

	private final List<Listener> listeners;
	public void registerListener(Listener listener) {
		this.listeners.add(listener);
		Bukkit.getServer().getPluginManager().registerEvents(listener, Sentry.getInstance());
	}    @Getter @Setter
	private boolean enabled;

	/**
	 * UpdateChecker compares this with the version stored in plugin data, so a subclass raises it
	 * to trigger a merge of new default keys.
	 */
	public int getConfigVersion() {
		return 0;
	}    public int getPrimeConfigVersion() {
		return 0;
	}    public void onEnable() {
	}	public void onConfigLoad() {
	}	public void onDisable() {
	}	public void onReload() {
	}

	public boolean isPermissionBypassEnabled() {
		return this.getConfig().getBoolean("permission-bypass", false);
	}	public final String getBypassPermission() {
		// For a module named x this gives sentry.bypass.x; canBypass also requires
		// permission-bypass to be true in the config.
		return "sentry.bypass." + this.moduleName;
	}

	public boolean canBypass(Player p) {
		return this.isPermissionBypassEnabled() && p.hasPermission(this.getBypassPermission());
	}	public void reportError(String... messages) {
		Sentry.log("&cAn error occurred on module " + this.moduleName);
		Arrays.stream(messages).forEach(line -> Sentry.log("&c| &o" + line));
		Sentry.empty();
	}

	public void warnSubModuleDisabled(String name) {
		Sentry.log("  &c| &7Module is enabled, but sub-module " + name + " is disabled!");
	}

	public void logInfo(String message) {
		Sentry.log(ChatUtils.accentColor+"  | " + message);
	}

	public void reload() {
		// Cancelling and unregistering first lets onEnable, when load runs it again, register
		// fresh tasks and listeners while the old ones are no longer active.
		this.tasks.forEach(MyScheduledTask::cancel);
		this.listeners.forEach(HandlerList::unregisterAll);

		this.tasks.clear();
		this.listeners.clear();

		this.reloadConfig();
		this.load();
	}	public void saveConfig() {
		try {
			this.config.save(this.file);
		} catch (IOException e) {
			this.reportError("Could not save " + this.file.getName() + ": " + e.getMessage());
		}

	}	public void saveAndReload() {
		// Unlike reload, this rereads the file and attaches defaults but runs no hooks and leaves
		// tasks and listeners alone.
		this.saveConfig();
		this.reloadConfig();
	}	public void reloadConfig() {
		this.config = YamlConfiguration.loadConfiguration(this.file);
		InputStream defConfigStream = this.getResource();
		if (defConfigStream != null) {
			// After this, keys missing from the file resolve to the bundled values on lookup.
			this.config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, Charsets.UTF_8)));
		}

	}

	public ConfigurationSection getConfigSection(String path) {
		return this.config.getConfigurationSection(path);
	}

	public YamlConfiguration getYamlConfiguration() {
		return this.config;
	}

	public File getFile() {
		return this.file;
	}

	public String getName() {
		return this.moduleName;
	}}
