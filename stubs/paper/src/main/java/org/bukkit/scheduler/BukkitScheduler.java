// Stand-in for the Bukkit API's scheduler (Paper host, not served): driven by the server's ticks. Async tasks run
// on other threads; a tick waits for the ones it started, so a tick's work is done when tick() returns.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Stand-in async task");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, false);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, false);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, false);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, true);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.owner == plugin).forEach(BukkitTask::cancel);
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period, boolean async) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(delay, 0), period, async);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs every task that is due. */
    public void tick() {
        long tick = ++currentTick;
        List<Future<?>> started = new ArrayList<>();
        for (BukkitTask task : tasks) {
            if (task.isCancelled()) tasks.remove(task);
            if (task.isCancelled() || task.nextRun > tick) continue;
            if (task.period > 0) task.nextRun = tick + task.period;
            else tasks.remove(task);
            if (task.async) started.add(asyncPool.submit(() -> run(task)));
            else run(task);
        }
        for (Future<?> future : started) {
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException ignored) {
                // run() reports a task's own exception
            }
        }
    }

    private static void run(BukkitTask task) {
        try {
            task.task.run();
        } catch (Throwable e) {
            Bukkit.getServer().log("Task for " + task.owner.getName() + " generated an exception: " + e);
            e.printStackTrace();
        }
    }
}
