// Stand-in for the Bukkit API's Server (Paper host, not served): its state and the members Sentry calls.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    protected final List<Player> players = new CopyOnWriteArrayList<>();
    protected final Set<OfflinePlayer> operators = new LinkedHashSet<>();
    protected final Map<String, World> worlds = new LinkedHashMap<>();
    protected final Map<String, Command> commandMap = new LinkedHashMap<>();
    /** Every line the console printed, colour codes stripped. */
    public final List<String> consoleLines = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Messenger messenger = new Messenger();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayer(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(players.stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(lower)).findFirst().orElse(null));
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Set<OfflinePlayer> getOperators() {
        return operators;
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    public String getVersion() {
        return "Paper stand-in (MC: 1.21.4)";
    }

    public Map<String, Command> getCommandMap() {
        return commandMap;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = commandMap.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Prints a console line. */
    public void log(String line) {
        String plain = ChatColor.stripColor(line);
        consoleLines.add(plain);
        System.out.println(plain);
    }

    /** A player leaves (quit or kick): PlayerQuitEvent, then off the list. */
    public void quit(Player player) {
        if (!players.contains(player)) return;
        log(player.getName() + (player.kickReason == null ? " left the game" : " lost connection: " + player.kickReason));
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
    }
}
