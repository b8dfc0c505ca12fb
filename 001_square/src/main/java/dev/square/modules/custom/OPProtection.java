/*
 * Guards operator status with a password and an allow-list kept in op-protection.yml. toggleOp and
 * justAllowPlayer edit and save the allow-list, while a repeating task started on load compares
 * each online operator with it. During a first plugin run, unlisted operators are added to the
 * list and warned. Afterwards they are optionally deopped and passed to handleOnDetect with the
 * on-detect section. onPluginUpdateFirstRun writes a fresh random password, and load calls it when
 * the stored one is blank.
 */
package dev.square.modules.custom;

import dev.square.Sentry;
import dev.square.modules.Module;
import dev.square.modules.ModuleHandler;
import dev.square.modules.ModuleUpdater;
import dev.square.utils.Utils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OPProtection extends Module {

    public OPProtection() {
        super(new File(getModulesFolder(),"op-protection.yml"), "op-protection");
    }

    public final boolean shouldAutoRemoveOp() {
        return getConfig().getBoolean("auto-remove-op");
    }

    private String getOpPassword() {
         return getConfig().getString("op-password");
    }

    public List getAllowedOperators() {
        return getConfig().getStringList("allowed-op-users");
    }

    /**
     * The password comparison is exact and case-sensitive, and a null stored password never
     * matches. The name is listed and saved before any op change, so the periodic check finds the
     * player allowed.
     */
    public void toggleOp(CommandSender admin, Player player, String opPassword) {
        if(!opPassword.equals(getOpPassword())) {
            ModuleHandler.formalPlayerWarningPlus(admin, "The password you entered is incorrect. Make sure to use the password inside the OP Protection module, the password rotates every plugin update.");
            return;
        }
        String playerName = player.getName();
        // Works on a copy of the configured names and writes it back with set before saving.
        List allowed = new ArrayList<>(getAllowedOperators());
        if(!allowed.contains(playerName)) {
            allowed.add(playerName);
            getConfig().set("allowed-op-users", allowed);
            saveAndReloadConfig();
        }
        if(!player.isOp()) {
            player.setOp(true);
            player.sendMessage(Utils.c("&aYou have been granted operator permissions!"));
            ModuleHandler.notifyAdmins("The player " + admin.getName() + " has granted operator permissions to " + player.getName());
        } else {
            // Revoking an unlisted operator, say Bob, first adds Bob above and saves. This branch
            // then finds him in the reloaded list and removes him again.
            player.setOp(false);
            player.sendMessage(Utils.c("&cYou have been revoked operator permissions."));
            ModuleHandler.notifyAdmins("The player " + admin.getName() + " has revoked the operator permissions from " + player.getName());
            if(getAllowedOperators().contains(playerName)) {
                allowed.remove(playerName);
                getConfig().set("allowed-op-users", allowed);
                saveAndReloadConfig();
            }
        }
    }

    /**
     * Lists the player without changing op state; the admin notice still reports a grant.
     */
    public void justAllowPlayer(CommandSender admin, Player player) {
        String playerName = player.getName();
        List allowed = new ArrayList<>(getAllowedOperators());
        if (!allowed.contains(playerName)) {
            allowed.add(playerName);
            getConfig().set("allowed-op-users", allowed);
            saveAndReloadConfig();
        }
        ModuleHandler.notifyAdmins("The player " + admin.getName() + " has granted operator permissions to " + player.getName());
    }

    public void removeOp(Player player) {
        player.setOp(false);
    }

    @Override
    public void onPluginUpdateFirstRun() {
        // Draws ten characters with SecureRandom from code points 48 to 124, that is '0' through
        // '|'. This range covers digits, both letter cases and a few symbols.
        String newPassword = new SecureRandom().ints(10, 48, 125).mapToObj(i -> String.valueOf((char)i)).collect(Collectors.joining());
        getConfig().set("op-password", newPassword);
        moduleLoadingLog("&6New password generated for OP Protection! Check the module configuration.");
        saveAndReloadConfig();
    }

    @Override
    public void onModuleEnabledLoad() {
        moduleLoadingLog("Running listener...");
        if(getOpPassword().isEmpty()) {
            onPluginUpdateFirstRun();
        }
        // Runs 10 ticks after load and every 10 ticks after that, about twice a second at 20 ticks
        // per second. It rereads the allow-list for each operator.
        Bukkit.getScheduler().runTaskTimer(Sentry.getInstance(), () -> {
            for(Player player : Bukkit.getOnlinePlayers()) {
                if(player.isOp() && !getAllowedOperators().contains(player.getName())) {
                    // The warning is delayed 40 ticks but the listing happens now, so the next
                    // pass already sees the player as allowed and does not warn again.
                    if(ModuleUpdater.FIRST_RUN) {
                        Bukkit.getScheduler().runTaskLater(Sentry.getInstance(), () -> {
                            // Notify
                            ModuleHandler.formalPlayerWarning(player, "Hey! It seems that is your first time running Sentry on this server and you have been detect having OP while OP Protection module is enabled by default. As it is the first run of the plugin, you will be added automatically to the list of the allowed operators of the server!" + " " +
                                    "But remember to add your other operators to the list of allowed operators inside the plugin module to protect your server and prevent future problems with OP bypass.");
                            ModuleHandler.formalPlayerWarning(player, "In other words, add your other server operators to the allowed-op-users list inside the op-protection.yml module of plugin Sentry.");
                        }, 40L);
                        justAllowPlayer(Bukkit.getConsoleSender(), player);
                    } else {
                        // Not first run
                        if (shouldAutoRemoveOp()) {
                            // Auto removing op
                            player.setOp(false);
                        }
                        // With auto-remove off, the player stays op and unlisted, so this fires
                        // again every 10 ticks; with it on, the next pass skips the player.
                        ModuleHandler.handleOnDetect(getConfigurationSection("on-detect"), player, "Player " + player.getName() + " tried to get OP but is not allowed to. If you believe this is an error, add him as OP using /sentry, not using the OP command!" );
                    }
                }
            }
        }, 10L, 10L);
    }

}
