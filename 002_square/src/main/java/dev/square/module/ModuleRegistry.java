/*
 * Creates and holds the plugin's modules and provides the shared helpers they use to punish
 * players and alert staff. initialize sets the modules folder first, because each module
 * constructor copies and reads its file there; it then builds every module and adds it to the
 * modules list, which getModule and UpdateChecker walk. runPunishment reads a config section and
 * calls executeCommand, kickPlayer and notifyAdmins. Notifications go through
 * broadcastNotification to permitted players, the console and, when enabled, Discord.
 */
package dev.square.module;

import dev.square.Sentry;
import dev.square.access.AntiBot;
import dev.square.access.AntiVpn;
import dev.square.access.ClientBlocker;
import dev.square.access.CommandBlocker;
import dev.square.access.FogOfWarModule;
import dev.square.access.HackBlocker;
import dev.square.access.IpWhitelist;
import dev.square.access.ItemControlModule;
import dev.square.access.OpProtectionModule;
import dev.square.access.SecurityPatchesModule;
import dev.square.access.TabCompleteBlockerModule;
import dev.square.compat.ServerFeatures;
import dev.square.integration.DiscordWebhook;
import dev.square.integration.Integrations;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.util.ArrayList;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ModuleRegistry {
	public static AntiBot antiBotModule;
	public static AntiVpn antiVpnModule;
	public static ClientBlocker clientBlockerModule;
	public static FogOfWarModule fogOfWarModule;
	public static HackBlocker hackBlockerModule;
	public static CommandBlocker commandBlockerModule;
	public static IpWhitelist ipWhitelistModule;
	public static ItemControlModule itemControlModule;
	public static TabCompleteBlockerModule tabCompleteBlockerModule;
	public static OpProtectionModule opProtectionModule;
	public static SecurityPatchesModule securityPatchesModule;

	public static File modulesFolder;
	/**
	 * The list order is the order in which UpdateChecker merges and reloads modules and in which
	 * getModule searches; hack blocker and fog of war, when supported, come before the rest.
	 */
	public static ArrayList<Module> modules = new ArrayList<>();	public static void initialize() {
		modulesFolder = new File(Sentry.getInstance().getDataFolder(), "modules");

		modulesFolder.mkdirs();

		antiBotModule = new AntiBot();
		antiVpnModule = new AntiVpn();
		clientBlockerModule = new ClientBlocker();

		// When the server lacks the feature, the static field stays null and the module is never
		// added, so callers must handle null, as VisibilityRegistry does for fog of war.
		if (ServerFeatures.hasAdventureSignText) {
			ModuleRegistry.hackBlockerModule = new HackBlocker();
			ModuleRegistry.modules.add(ModuleRegistry.hackBlockerModule);
		} else {
			Sentry.log("&cCould not initialize Hack Blocker module, your server does not support this module.");
		}
		if (Sentry.PACKETEVENTS_SUPPORT) {
			ModuleRegistry.fogOfWarModule = new FogOfWarModule();
			ModuleRegistry.modules.add(ModuleRegistry.fogOfWarModule);
		} else {
			Sentry.log("&cCould not initialize Fog of War module, install PacketEvents for it to enable.");
		}

		commandBlockerModule = new CommandBlocker();
		ipWhitelistModule = new IpWhitelist();
		itemControlModule = new ItemControlModule();
		tabCompleteBlockerModule = new TabCompleteBlockerModule();
		opProtectionModule = new OpProtectionModule();
		securityPatchesModule = new SecurityPatchesModule();

		modules.add(antiBotModule);
		modules.add(antiVpnModule);
		modules.add(clientBlockerModule);
		modules.add(commandBlockerModule);
		modules.add(ipWhitelistModule);
		modules.add(itemControlModule);
		modules.add(tabCompleteBlockerModule);
		modules.add(opProtectionModule);
		modules.add(securityPatchesModule);
	}

	public static Module getModule(String name) {
		return modules.stream().filter(it -> it.getName().equals(name)).findFirst().orElse(null);
	}

	public static void sendPrefixedMessage(CommandSender sender, String msg) {
		sender.sendMessage(
				ChatUtils.colorize(ChatUtils.mutedPrefix() + msg)
		);
	}

	/**
	 * Each step is optional. An empty or missing execute-command or kick is skipped. The command
	 * runs even if the player has gone offline, but the kick happens only while the player is
	 * online. Admins are notified only for a non-empty notification, and not when notify-admins is
	 * false.
	 */
	public static void runPunishment(ConfigurationSection section, Player player, String notification) {
		if (section == null) {
			return;
		}

		if (!section.getString("execute-command", "").isEmpty()) {
			executeCommand(section.getString("execute-command", ""), player);
		}

		if (player.isOnline()) {
			if (!section.getString("kick", "").isEmpty()) {
				kickPlayer(section.getString("kick", ""), player);
			}
		}

		if (!notification.isEmpty()) {
			if (section.getBoolean("notify-admins", true)) {
				notifyAdmins(notification);
			}
		}
	}

	public static void sendBoxedMessage(CommandSender sender, String msg) {
		if (sender instanceof Player p) {
			p.playSound(p.getLocation(), "block.note_block.bass", 1.0F, 1.0F);
			// The bass note plays twice at different pitches; non-player senders such as the
			// console only get the text.
			p.playSound(p.getLocation(), "block.note_block.bass", 1.0F, 0.0F);
		}

		sender.sendMessage(" ");
		sender.sendMessage(ChatUtils.colorize(ChatUtils.warningPrefix() + msg));
		sender.sendMessage(" ");
	}

	public static void sendPlainMessage(CommandSender sender, String msg) {
		sender.sendMessage(
				ChatUtils.colorize(ChatUtils.warningPrefix() + msg)
		);
	}    public static void notifyAdmins(String message) {
		broadcastNotification(message, false);
	}

	/**
	 * With all set to true, the per-player notification toggle is ignored, but the
	 * sentry.admin-notifications permission is still required. The console always receives the
	 * colourised text, and Discord receives the raw message.
	 */
	public static void broadcastNotification(String message, boolean all) {
		String colorized = ChatUtils.colorize(ChatUtils.infoPrefix() + message);
		Bukkit.getOnlinePlayers().stream()
				.filter(it -> it.hasPermission("sentry.admin-notifications"))
				.filter(it -> all || ChatUtils.isNotificationsEnabled(it))
				.forEach(it -> {
					if (ChatUtils.getNotificationMode(it) == ChatMessageType.ACTION_BAR) {
						TextComponent component = new TextComponent(colorized);
						it.spigot().sendMessage(ChatMessageType.ACTION_BAR, component);
					} else {
						it.sendMessage(colorized);
					}
					it.playSound(it.getLocation(), "entity.chicken.egg", 1F, 1F);
				});
		Bukkit.getConsoleSender().sendMessage("[Sentry] " + colorized);

		if (Integrations.discordEnabled) {
			DiscordWebhook.send(":bell: New notification!", message, DiscordWebhook.AlertLevel.NOTIFICATION, false);
		}
	}

	public static void kickPlayer(String message, Player player) {
		if (!message.isEmpty()) {
			player.kickPlayer(ChatUtils.colorize(message));
		}
	}    public static void executeCommand(String command, Player player) {
		// Every %player% is replaced first. For example, "ban %player% -p" for Steve becomes "ban
		// Steve -p", matches the -p flag, loses " -p" and is sent as the chat line "/ban Steve"; a
		// token such as -pvp does not count as the flag.
		String executedCommand = command.replace("%player%", player.getName());

		// Commands flagged with -p are run by the player instead of the console
		if (executedCommand.matches("(.* )?-p( .*)?")) {
			player.chat("/" + executedCommand.replaceAll("(^| )-p(?= |$)", "").trim());
		} else {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), executedCommand);
		}
	}

	public static class VisibilityRegistry {
		/**
		 * Returns false when the fog of war module was never created.
		 */
		public static boolean isHiddenFrom(java.util.UUID viewer, int entityId) {
			return fogOfWarModule != null && fogOfWarModule.isHiddenFrom(viewer, entityId);
		}
	}




}
