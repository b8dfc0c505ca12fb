/*
 * Restricts operator status to the names in allowed-op-users. A repeating task started in onEnable
 * scans online players. For an operator not on the list, it removes op when auto-remove-op is set
 * and applies the on-detect punishment; on a first run it adds such operators to the list instead.
 * togglePlayerOp requires op-password, grants or revokes op and keeps the list in step, and
 * onReload regenerates the password. Every list change is written with getConfig().set followed by
 * saveAndReload.
 */
package dev.square.core.region;

import dev.square.Sentry;
import dev.square.core.Module;
import dev.square.core.ConfigUpdater;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.class_11560;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

public class OpProtectionModule extends Module {

     public OpProtectionModule() {
        super(new File(Module.getModulesFolder(), "op-protection.yml"), "op-protection");
    }

    public final boolean isAutoRemoveOp(){
         return getConfig().getBoolean("auto-remove-op");
    }

    private String getOpPassword(){
         return getConfig().getString("op-password");
    }

    public List<String> getAllowedOpUsers() {
         return getConfig().getStringList("allowed-op-users");
    }

    //Helper methods

    public void togglePlayerOp(class_2168 source, class_3222 player, String password) {
         // The supplied password must equal the stored one exactly; on a mismatch the sender is
         // only informed.
         if(!password.equals(getOpPassword())){
             Modules.sendInfo(source, "The password you entered is incorrect. Make sure to use the password inside the OP Protection module, the password rotates every plugin update.");
             return;
         }

         String playerName = player.method_74861();
         var allowedOps = new ArrayList<>(getAllowedOpUsers());


         // The player is listed before op is granted, so the scan does not treat them as an
         // unlisted operator.
         if (!allowedOps.contains(playerName)) {
             allowedOps.add(playerName);
             getConfig().set("allowed-op-users", allowedOps);
             saveAndReload();
         }


         var nameAndId = new class_11560(player.method_7334());
         // Op is toggled: a non-op is added to the server's op list, while an existing op is
         // removed from it and dropped from allowed-op-users.
         if(!isOp(player)) {
             player.method_51469().method_8503().method_3760().method_14582(nameAndId);
             player.method_64398(Messages.toComponent("&aYou have been granted operator permissions!"));
             Modules.broadcastNotice("The operator " + source.method_9214() + " has granted operator permissions to " + player.method_74861());
         }
         else {
             player.method_51469().method_8503().method_3760().method_14604(nameAndId);
             player.method_64398(Messages.toComponent("&cYou have been revoked operator permissions."));
             Modules.broadcastNotice("The operator " + source.method_9214() + " has revoked the operator permissions from " + player.method_74861());

             // Because a missing name was added above, a revoke removes it again from the saved
             // list.
             if (getAllowedOpUsers().contains(playerName)) {
                 allowedOps.remove(playerName);
                 getConfig().set("allowed-op-users", allowedOps);
                 saveAndReload();
             }
         }
    }

    public boolean isOp(class_3222 player){
        // Queries the server's op list for this player's profile, recomputing the answer on every
        // call.
        return player.method_51469().method_8503().method_3760().method_14569(new class_11560(player.method_7334()));
    }

    /**
     * Adds every name from the server's op list to allowed-op-users without removing any, then
     * saves.
     */
    public void syncAllowedOpsFromServer() {
        if (Sentry.getServerInstance() == null) return;

        var currentAllowed = new ArrayList<>(getAllowedOpUsers());

        for(var name : Sentry.getServerInstance().method_3760().method_14584()){
            if (!currentAllowed.contains(name)) {
                currentAllowed.add(name);
            }
        }

        getConfig().set("allowed-op-users", currentAllowed);
        saveAndReload();
    }

    public void addAllowedOp(class_2168 source, class_3222 player){
        String playerName = player.method_74861();

        var currentAllowed = new ArrayList<>(getAllowedOpUsers());

        if (!currentAllowed.contains(playerName)) {
            currentAllowed.add(playerName);
            getConfig().set("allowed-op-users", currentAllowed);
            saveAndReload();
        }

        Modules.broadcastNotice("The player " + source.method_9214() + " has granted operator permissions to " + player.method_74861());
    }

    @Override
    public void onReload() {
        // Ten characters drawn with SecureRandom from code points 48 to 124 inclusive, that is '0'
        // through '|', replace op-password.
        Random random = new SecureRandom();
        String password = random.ints(10, 48, 125)
                .mapToObj(c -> String.valueOf((char) c))
                .collect(Collectors.joining());

        this.getConfig().set("op-password", password);
        logInfo("&6New password generated for OP Protection! Check the module configuration.");
        saveAndReload();
    }

    @Override
    public void onEnable() {
        logInfo("Running listener...");
        // An empty password triggers generation at enable time.
        if(getOpPassword().isEmpty()) onReload();

        // On a first run, existing server operators are copied into the list before the scan
        // starts.
        if(ConfigUpdater.firstRun) syncAllowedOpsFromServer();

        // The scan runs after a delay of 30 and then every 10, in the scheduler's units.
        addTask(Sentry.getScheduler().runTaskTimer(() -> {
            if (Sentry.getServerInstance() == null) return;

            for (class_3222 player : List.copyOf(Sentry.getServerInstance().method_3760().method_14571())) { // a copy: a kick removes the player from the live list
                // Non-ops and listed names are skipped; the list is re-read from config for each
                // player.
                if(!isOp(player) || getAllowedOpUsers().contains(player.method_74861())) continue;

                // During the first run, an unlisted operator is added to the list instead of being
                // punished, and receives an explanation after a delay of 40.
                if(ConfigUpdater.firstRun) {
                    Sentry.getScheduler().runLater(() -> {
                        Modules.sendPlayerMessage(player, "Hey! It seems that is your first time running Sentry on this server and you have been detect having OP while OP Protection module is enabled by default. As it is the first run , you will be added automatically to the list of the allowed operators of the server! But remember to add your other operators to the list of allowed operators inside the module to protect your server and prevent future issues with anyone trying to Force OP.");
                        Modules.sendPlayerMessage(player, "In other words, add your other server operators to the allowed-op-users list inside the op-protection.yml module of Sentry.");
                    }, 40L);

                    addAllowedOp(Sentry.getServerInstance().method_3739(), player);
                    continue;
                }

                // With auto-remove-op, the player loses op before the punishment applies. Without
                // it, the punishment repeats on every scan until op is removed or the name is
                // listed.
                if(isAutoRemoveOp()) Sentry.getServerInstance().method_3760().method_14604(new class_11560(player.method_7334()));
                Modules.applyPunishment(getSubConfig("on-detect"), player, "OP Protection module is enabled. Player " + player.method_74861()
                        + " tried to get OP but is not allowed to. If you believe this is an error, add him as OP using /sentry, not using the OP command!");
            }
        }, 30L, 10L));
    }
}
