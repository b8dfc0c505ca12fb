/*
 * Declares a handler for asynchronous pre-login events whose body takes no action.
 */
package dev.square.modules.custom;

import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class AntiBot {

    public void onPreJoin(AsyncPlayerPreLoginEvent event) {
    }

}
