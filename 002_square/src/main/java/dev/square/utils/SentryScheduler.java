package dev.square.utils;

import com.github.Anon8281.universalScheduler.scheduling.tasks.MyScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs Sentry's tasks on the Bukkit scheduler.
 */
public class SentryScheduler {

    private final Plugin plugin;

    public SentryScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    public MyScheduledTask runSync(Runnable task) {
        return wrap(Bukkit.getScheduler().runTask(plugin, task));
    }

    public MyScheduledTask runAsync(Runnable task) {
        return wrap(Bukkit.getScheduler().runTaskAsynchronously(plugin, task));
    }

    public MyScheduledTask runLater(Runnable task, long delay) {
        return wrap(Bukkit.getScheduler().runTaskLater(plugin, task, delay));
    }

    // a single main thread runs entity and region tasks alike
    public MyScheduledTask runLaterFor(Player player, Runnable task, long delay) {
        return runLater(task, delay);
    }

    public MyScheduledTask runLaterAt(Location location, Runnable task, long delay) {
        return runLater(task, delay);
    }

    public MyScheduledTask runTimer(Runnable task, long delay, long period) {
        return wrap(Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period));
    }

    public MyScheduledTask runAsyncTimer(Runnable task, long delay, long period) {
        return wrap(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, task, delay, period));
    }

    private static MyScheduledTask wrap(BukkitTask task) {
        return task::cancel;
    }
}
