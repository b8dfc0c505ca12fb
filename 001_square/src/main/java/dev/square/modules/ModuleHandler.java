/*
 * Builds the fixed set of protection modules and keeps them in static fields and in one shared
 * list that other code looks up by id and iterates. It also carries out the configured response
 * when a module detects a player, and sends the formatted messages players and admins see. The
 * data folder must exist before any module is constructed, because each Module constructor copies
 * its default config into the folder held here.
 */
package dev.square.modules;

import dev.square.Sentry;
import dev.square.integrations.DiscordWebhook;
import dev.square.integrations.Integrations;
import dev.square.modules.custom.AntiVPN;
import dev.square.modules.custom.ClientBlocker;
import dev.square.modules.custom.CommandBlocker;
import dev.square.modules.custom.IpWhitelist;
import dev.square.modules.custom.ItemControl;
import dev.square.modules.custom.OPProtection;
import dev.square.modules.custom.TabCompleteBlocker;
import dev.square.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class ModuleHandler {

    public static AntiVPN antiVPN;
    public static ClientBlocker clientBlocker;
    public static CommandBlocker commandBlocker;
    public static IpWhitelist ipWhitelist;
    public static ItemControl itemControl;
    public static TabCompleteBlocker tabCompleteBlocker;
    public static OPProtection opProtection;

    public static File modulesFolder;

    public static ArrayList moduleList = new ArrayList();

    public static void initializeAllModules() {
        // This must be assigned before the first module is created, since the Module constructor
        // builds its config path from this field; mkdirs creates the folder so FileOutputStream
        // can create files inside it.
        modulesFolder = new File(Sentry.getInstance().getDataFolder(),"modules");
        modulesFolder.mkdirs();

        antiVPN = new AntiVPN();
        clientBlocker = new ClientBlocker();
        commandBlocker = new CommandBlocker();
        ipWhitelist = new IpWhitelist();
        itemControl = new ItemControl();
        tabCompleteBlocker = new TabCompleteBlocker();
        opProtection = new OPProtection();

        // The insertion order is the order in which ModuleUpdater and any other iteration visit
        // the modules.
        moduleList.add(antiVPN);
        moduleList.add(clientBlocker);
        moduleList.add(commandBlocker);
        moduleList.add(ipWhitelist);
        moduleList.add(itemControl);
        moduleList.add(tabCompleteBlocker);
        moduleList.add(opProtection);
    }

    public static Module getModuleById(String id) {
        // The match is an exact, case-sensitive equals on the id, and the result is null when no
        // module matches; with duplicate ids the earlier entry in moduleList wins.
        return (Module) ModuleHandler.moduleList.stream().filter(module -> ((Module) module).getId().equals(id)).findFirst().orElse(null);
    }

    public static void formalPluginMessage(CommandSender player, String string) {
        player.sendMessage(Utils.getPrefix() + Utils.c(string));
    }

    public static void runModuleCommand(String command, Player player) {
        // For example, "spawn %player% -p" for player Steve becomes "spawn Steve -p", and the
        // player then chats "/spawn Steve". Any "-p" anywhere in the text sends the command
        // through the player, and every "-p" is removed; without one the console runs it, so "ban
        // %player%" becomes "ban Steve".
        String finalCommand = command.replace("%player%", player.getName());
        if (finalCommand.contains("-p")) {
            player.chat("/" + finalCommand.replace("-p", "").trim());
        } else {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommand);
        }
    }

    /**
     * Steps run in a fixed order: command, then kick, then admin notice, so the command still runs
     * while the player is online. A missing section does nothing, blank values skip their step,
     * and notify-admins is treated as true when absent; detectionReason must not be null.
     */
    public static void handleOnDetect(ConfigurationSection moduleConfigSection, Player player, String detectionReason) {
        if (moduleConfigSection == null) return;

        // Executing punishment command
        if (!moduleConfigSection.getString("execute-command","").isEmpty()) {
            runModuleCommand(moduleConfigSection.getString("execute-command",""), player);
        }

        // Kicking player
        if (!moduleConfigSection.getString("kick","").isEmpty()) {
            runModuleKick(moduleConfigSection.getString("kick",""), player);
        }

        // Notifying
        if (!detectionReason.isEmpty() && moduleConfigSection.getBoolean("notify-admins",true)) {
            notifyAdmins(detectionReason);
        }
    }

    public static void formalPlayerWarning(Player player, String string) {
        player.playSound(player.getLocation(), "block.note_block.bass", 1.0F, 1.0F);
        player.sendMessage(Utils.getWarningSymbol() + Utils.c(string));
    }

    public static void formalPlayerWarningPlus(Player player, String string) {
        player.playSound(player.getLocation(), "block.note_block.bass", 1.0F, 1.0F);
        // The second sound uses pitch 0.0F. The cast selects the CommandSender overload instead of
        // calling this method again.
        player.playSound(player.getLocation(), "block.note_block.bass", 1.0F, 0.0F);
        formalPlayerWarningPlus((CommandSender)player,string);
    }

    public static void formalPlayerWarningPlus(CommandSender player, String string) {
        player.sendMessage(" ");
        player.sendMessage(Utils.getWarningSymbol() + Utils.c(string));
        player.sendMessage(" ");
    }

    public static void formalPlayerWarning(CommandSender player, String string) {
        player.sendMessage(Utils.getWarningSymbol() + Utils.c(string));
    }

    public static void notifyAdmins(String message) {
        // Only online players with the permission who also pass Utils.notificationsEnabled get the
        // notice. The message is not run through Utils.c here, so callers pass already formatted
        // text.
        Bukkit.getOnlinePlayers().stream().filter(player -> player.hasPermission("sentry.admin-notifications") && Utils.notificationsEnabled(player)).forEach((player) -> {
            player.sendMessage(Utils.getNotificationsPrefix() + message);
            player.playSound(player.getLocation(), "entity.chicken.egg", 1.0F, 1.0F);
        });
        Sentry.log(message);

        // Discord Integrations
        if (Integrations.DISCORD_WEBHOOK == true) {
            DiscordWebhook.simpleSend(":rotating_light: New notification!",message,false);
        }
    }

    public static void runModuleKick(String kickMessage, Player player) {
        // This check is repeated here because the method is public and may be called without
        // handleOnDetect's blank check.
        if (!kickMessage.isEmpty()) {
            player.kickPlayer(Utils.c(kickMessage));
        }
    }

}
