/*
 * Defines the /lockdown command with three branches: the bare word, a literal "end", and a
 * free-text reason. Each handler first calls SentryCommands.checkPermission with the same node and
 * stops when it returns true, and every path returns 1. Starting a lockdown goes through
 * startLockdown, which enables Lockdown, notifies staff, removes online players that fail the
 * bypass check and reports back to the sender. Ending a lockdown calls Lockdown.disable.
 */
package dev.square.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import dev.square.core.Lockdown;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import java.util.List;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

public class LockdownCommand {

    /**
     * The bare literal starts a lockdown with the default message, "end" ends it, and any other
     * trailing text becomes the reason.
     */
    @SuppressWarnings("unchecked")
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("lockdown")
            .executes(LockdownCommand::startLockdownCommand)
                .then(class_2170.method_9247("end")
                    .executes(LockdownCommand::endLockdownCommand)
                )
                .then(class_2170.method_9244("reason", StringArgumentType.greedyString())
                    .executes(LockdownCommand::lockdownWithReason)
                )
        );
    }

    private static int startLockdownCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // A true result from checkPermission ends the command here with 1, before any lockdown
        // state is read or changed.
        if (SentryCommands.checkPermission(source, "sentry.command.lockdown")) return 1;

        // A repeated bare /lockdown does not restart the lockdown; it reports the current reason
        // and points to the end branch.
        if (Lockdown.isLockedDown()) {
            Modules.sendMessage(source, "The server is in lockdown mode right now. Reason: " + Lockdown.getLockdownReason());
            Modules.sendFeedback(source, "You can use '/lockdown end' to end the lockdown.");
            return 1;
        }

        startLockdown(source, Lockdown.LOCKDOWN_MESSAGE);
        return 1;
    }

    private static int endLockdownCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (SentryCommands.checkPermission(source, "sentry.command.lockdown")) return 1;

        // Ending when no lockdown is active only tells the sender and leaves state untouched.
        if (!Lockdown.isLockedDown()) {
            Modules.sendMessage(source, "Lockdown already ended.");
            return 1;
        }

        Lockdown.disable();
        Modules.sendInfo(source, "Lockdown has ended! Players can join again.");
        return 1;
    }

    private static int lockdownWithReason(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (SentryCommands.checkPermission(source, "sentry.command.lockdown")) return 1;

        // The greedy string takes the rest of the input, spaces included. "/lockdown raid in
        // progress" gives the reason "raid in progress", and "/lockdown END" gives "END", which
        // the check below routes to endLockdownCommand.
        String reason = StringArgumentType.getString(context, "reason");

        // check if the string is end to execute the end lockdown command
        if (reason.equalsIgnoreCase("end")) return endLockdownCommand(context);

        // A blank reason falls back to the same default message that the bare command uses.
        if (reason.isBlank()) {
            reason = Lockdown.LOCKDOWN_MESSAGE;
        }

        startLockdown(source, reason);
        return 1;
    }

    private static void startLockdown(class_2168 source, String reason) {
        // Lockdown is enabled before anyone is removed. The kick message and the echoed reason are
        // then read back from Lockdown rather than taken from the reason argument.
        Lockdown.enable(reason);

        // broadcast notice to the staff
        Modules.broadcastNotice("Player " + source.method_9223().getString() + " started a new lockdown.");

        // kick every online player without the bypass permission
        for (class_3222 player : List.copyOf(source.method_9211().method_3760().method_14571())) { // a copy: each disconnect removes the player from the live list
            if (hasBypassPermission(player)) continue; // dont kick staff members

            // disconnect with the lockdown message
            player.field_13987.method_52396(Lockdown.getLockdownMessage());
        }

        // The confirmation goes only to the sender, with Messages.accentCode highlighting the
        // permission node and the end command.
        Modules.sendFeedback(source, "Started a new server lockdown with the reason: " + Lockdown.getLockdownReason()
        + "\n&f- Only players with the permission " + Messages.accentCode + "'sentry.bypass.lockdown' &fcan join the server now.\n&f- You can use " + Messages.accentCode + "'/lockdown end' &fto end the current lockdown."
        );
    }

    /**
     * A player passes when their permission set holds class_12099.field_63210, and passing players
     * stay online through the lockdown.
     */
    private static boolean hasBypassPermission(class_3222 player) {
        return player.method_75004().hasPermission(class_12099.field_63210);
    }

}
