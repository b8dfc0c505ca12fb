package dev.square.module;

import dev.square.Sentry;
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
	public static dev.square.access.AntiBot accountModule;
	public static dev.square.access.AntiVpn chatModule;
	public static dev.square.access.ClientBlocker sessionModule;
	public static dev.square.access.FogOfWarModule fogOfWarModule;
	public static dev.square.access.HackBlocker hackBlockerModule;
	public static dev.square.access.CommandBlocker protectionModule;
	public static dev.square.access.IpWhitelist commandModule;
	public static dev.square.access.ItemControlModule whitelistModule;
	public static dev.square.access.TabCompleteBlockerModule kickModule;
	public static dev.square.access.OpProtectionModule alertModule;
	public static dev.square.access.SecurityPatchesModule reportModule;

	public static File modulesFolder;
	public static ArrayList<Module> modules = new ArrayList<>();	public static void initialize() {
		modulesFolder = new File(Sentry.getInstance().getDataFolder(), "modules");

		modulesFolder.mkdirs();

		accountModule = new dev.square.access.AntiBot();
		chatModule = new dev.square.access.AntiVpn();
		sessionModule = new dev.square.access.ClientBlocker();

		if (ServerFeatures.hasAdventureSignText) {
			ModuleRegistry.hackBlockerModule = new dev.square.access.HackBlocker();
			ModuleRegistry.modules.add(ModuleRegistry.hackBlockerModule);
		} else {
			Sentry.log("&cCould not initialize Hack Blocker module, your server does not support this module.");
		}
		if (Sentry.PACKETEVENTS_SUPPORT) {
			ModuleRegistry.fogOfWarModule = new dev.square.access.FogOfWarModule();
			ModuleRegistry.modules.add(ModuleRegistry.fogOfWarModule);
		} else {
			Sentry.log("&cCould not initialize Fog of War module, install PacketEvents for it to enable.");
		}

		protectionModule = new dev.square.access.CommandBlocker();
		commandModule = new dev.square.access.IpWhitelist();
		whitelistModule = new dev.square.access.ItemControlModule();
		kickModule = new dev.square.access.TabCompleteBlockerModule();
		alertModule = new dev.square.access.OpProtectionModule();
		reportModule = new dev.square.access.SecurityPatchesModule();

		modules.add(accountModule);
		modules.add(chatModule);
		modules.add(sessionModule);
		modules.add(protectionModule);
		modules.add(commandModule);
		modules.add(whitelistModule);
		modules.add(kickModule);
		modules.add(alertModule);
		modules.add(reportModule);
	}

	public static Module getModule(String name) {
		return modules.stream().filter(it -> it.getName().equals(name)).findFirst().orElse(null);
	}

	public static void sendPrefixedMessage(CommandSender sender, String msg) {
		sender.sendMessage(
				ChatUtils.colorize(ChatUtils.mutedPrefix() + msg)
		);
	}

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
	}    public static void notifyAdmins(String s) {
		broadcastNotification(s, false);
	}

	public static void broadcastNotification(String s, boolean notAdmin) {
		String colorized = ChatUtils.colorize(ChatUtils.infoPrefix() + s);
		Bukkit.getOnlinePlayers().stream()
				.filter(it -> it.hasPermission("sentry.admin-notifications"))
				.filter(it -> notAdmin || ChatUtils.isNotificationsEnabled(it))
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
			DiscordWebhook.send(":bell: New notification!", s, DiscordWebhook.AlertLevel.NOTIFICATION, false);
		}
	}

	public static void kickPlayer(String message, Player player) {
		if (!message.isEmpty()) {
			player.kickPlayer(ChatUtils.colorize(message));
		}
	}    public static void executeCommand(String command, Player player) {
		String executedCommand = command.replace("%player%", player.getName());

		// Commands flagged with -p are run by the player instead of the console
		if (executedCommand.matches("(.* )?-p( .*)?")) {
			player.chat("/" + executedCommand.replaceAll("(^| )-p(?= |$)", "").trim());
		} else {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), executedCommand);
		}
	}

	public static class VisibilityRegistry {
		public static boolean isHiddenFrom(java.util.UUID viewer, int entityId) {
			return fogOfWarModule != null && fogOfWarModule.isHiddenFrom(viewer, entityId);
		}
	}




}
