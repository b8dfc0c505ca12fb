/*
 * Keeps server operators in line with the allowed-op-users list in op-protection.yml.
 * togglePlayerOp (password-gated), grantOp and syncOperators add names to that list. A repeating
 * task checks online operators against the list: on a first run it allows them automatically;
 * otherwise it can strip op and always runs the on-detect punishment. Each list edit copies the
 * configured list, changes the copy, writes it back with set and then calls saveAndReload.
 */
package dev.square.access;

import dev.square.Sentry;
import dev.square.module.ModuleRegistry;
import dev.square.module.UpdateChecker;
import dev.square.module.Module;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OpProtectionModule extends Module {

    public OpProtectionModule() {
        super(new File(getModulesFolder(), "op-protection.yml"), "op-protection");
    }

    /**
     * OP Protection
     */

    public final boolean isAutoRemoveOp() {
        // getBoolean yields false when the key is absent, so op is only stripped when this is set
        // explicitly.
        return getConfig().getBoolean("auto-remove-op");
    }

    private String getOpPassword() {
        return this.getConfig().getString("op-password");
    }

    public List<String> getAllowedOpUsers() {
        return this.getConfig().getStringList("allowed-op-users");
    }

    public void togglePlayerOp(CommandSender sender, Player user, String password) {
        // Exact, case-sensitive comparison with the stored password; nothing changes on a
        // mismatch.
        if (!password.equals(getOpPassword())) {
            ModuleRegistry.sendBoxedMessage(sender, "The password you entered is incorrect. Make sure to use the password inside the OP Protection module, the password rotates every plugin update.");
            return;
        }

        String playerName = user.getName();
        // Copied because the list is modified and then written back whole with set.
        List<String> allowedOpUsers = new ArrayList<>(this.getAllowedOpUsers());

        // The name is recorded before setOp(true), so the periodic check treats the player as
        // allowed from its next run.
        if (!allowedOpUsers.contains(playerName)) {
            allowedOpUsers.add(playerName);
            this.getConfig().set("allowed-op-users", allowedOpUsers);
            this.saveAndReload();
        }

        // Whether access is granted or revoked depends only on the player's current op state.
        if (!user.isOp()) {
            user.setOp(true);
            user.sendMessage(ChatUtils.translateLegacyColors("&aYou have been granted operator permissions!"));
            ModuleRegistry.notifyAdmins("The operator " + sender.getName() + " has granted operator permissions to " + user.getName());
        } else {
            user.setOp(false);
            user.sendMessage(ChatUtils.translateLegacyColors("&cYou have been revoked operator permissions."));
            ModuleRegistry.notifyAdmins("The operator " + sender.getName() + " has revoked the operator permissions from " + user.getName());
            // The list is read again after saveAndReload, and the name is then removed from the
            // earlier copy before it is written back.
            if (this.getAllowedOpUsers().contains(playerName)) {
                allowedOpUsers.remove(playerName);
                this.getConfig().set("allowed-op-users", allowedOpUsers);
                this.saveAndReload();
            }
        }
    }

    /**
     * Adds every current operator's name that is not yet listed; it never removes names.
     */
    public void syncOperators() {
        List<String> allowedOpUsers = new ArrayList<>(this.getAllowedOpUsers());
        for (OfflinePlayer offlineUser : Bukkit.getOperators()) {
            String playerName = offlineUser.getName();
            if (!allowedOpUsers.contains(playerName)) {
                allowedOpUsers.add(playerName);
            }
        }
        this.getConfig().set("allowed-op-users", allowedOpUsers);
        this.saveAndReload();
    }

    /**
     * Only records the player in the allowed list and notifies admins; it does not change op
     * status itself.
     */
    public void grantOp(CommandSender sender, Player user) {
        String playerName = user.getName();
        List<String> allowedOpUsers = new ArrayList<>(this.getAllowedOpUsers());
        if (!allowedOpUsers.contains(playerName)) {
            allowedOpUsers.add(playerName);
            this.getConfig().set("allowed-op-users", allowedOpUsers);
            this.saveAndReload();
        }

        ModuleRegistry.notifyAdmins("The player " + sender.getName() + " has granted operator permissions to " + user.getName());
    }

    /**
     * Removes op but leaves the allowed list untouched.
     */
    public void revokeOp(Player user) {
        user.setOp(false);
    }

    /**
     * Generates a new OP password
     */

    @Override
    public void onReload() {
        // Builds 10 characters from code points 48 to 124, since the bound is exclusive. That
        // range covers digits, letters and some punctuation such as '{' and '|'.
        String password = new SecureRandom().ints(10, 48, 125)
                .mapToObj(i -> String.valueOf((char) i))
                .collect(Collectors.joining());
        this.getConfig().set("op-password", password);
        this.logInfo("&6New password generated for OP Protection! Check the module configuration.");
        this.saveAndReload();
    }

    @Override
    public void onEnable() {
        logInfo("Running listener...");
        if (getOpPassword().isEmpty()) {
            // An existing password is kept across restarts; only an empty one is replaced.
            onReload(); // generate a password only when none is set
        }

        if (UpdateChecker.configCreated) {
            // When UpdateChecker.configCreated is set, every existing operator is listed before
            // the repeating check starts.
            syncOperators(); // on first run, current operators are added to the allowed list
        }

        addTask(Sentry.getScheduler().runTimer(() -> Bukkit.getOnlinePlayers().forEach(user -> {
            // Skips non-operators and listed operators; only unlisted operators continue.
            if (!user.isOp() || this.getAllowedOpUsers().contains(user.getName())) return;

            if (UpdateChecker.configCreated) { // first run: the operator is allowed automatically
                // The explanation is delayed 40 ticks, while grantOp runs right away so later runs
                // of the check skip this player.
                Sentry.getScheduler().runLater(() -> {

                    ModuleRegistry.sendPlainMessage(user,"Hey! It seems that is your first time running Sentry on this server and you have been detect having OP while OP Protection module is enabled by default. As it is the first run of the plugin, you will be added automatically to the list of the allowed operators of the server! But remember to add your other operators to the list of allowed operators inside the plugin module to protect your server and prevent future issues with anyone trying to Force OP.");
                    ModuleRegistry.sendPlainMessage(user,"In other words, add your other server operators to the allowed-op-users list inside the op-protection.yml module of plugin Sentry.");
                }, 40L);
                this.grantOp(Bukkit.getConsoleSender(), user); // add the operator to the allowed list
                return; // player is safe, skip everything.
            }

            // Removing op is optional, but the punishment below runs in either case.
            if (this.isAutoRemoveOp()) {
                user.setOp(false);
            }
            ModuleRegistry.runPunishment(getConfigSection("on-detect"), user, "OP Protection module is enabled. Player " + user.getName() + " tried to get OP but is not allowed to. If you believe this is an error, add him as OP using /sentry, not using the OP command!");
        }), 30L, 10L));
    }
}
