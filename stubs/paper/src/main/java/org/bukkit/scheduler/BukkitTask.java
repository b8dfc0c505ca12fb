// Stand-in for the Bukkit API (Paper host, not served): a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final Plugin owner;
    final Runnable task;
    final long period;
    final boolean async;
    long nextRun;
    private volatile boolean cancelled;

    BukkitTask(Plugin owner, Runnable task, long nextRun, long period, boolean async) {
        this.owner = owner;
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
        this.async = async;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
