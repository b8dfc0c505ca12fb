package dev.square.scheduler;

import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single shared scheduler driven by tick(). Sync tasks run on whichever thread calls tick(), and
 * async tasks run on a cached thread pool.
 */
public class TaskScheduler {

    private static final TaskScheduler instance = new TaskScheduler();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, TaskEntry> tasks = new ConcurrentHashMap<>();
    private final Queue<TaskEntry> pendingTasks = new ConcurrentLinkedQueue<>();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool();
    /**
     * New entries take their start tick from this value, and only tick() advances it.
     */
    private long currentTick = 0;

    public static TaskScheduler getInstance() {
        return instance;
    }

    private TaskScheduler() {
    }

    /**
     * Schedule a task to run on the main thread immediately.
     *
     * @param task The task to run
     * @return A TaskEntry representing the scheduled task
     */
    public TaskEntry runTask(Runnable task) {
        // Delay 0 means the task is due on the next tick(). Example: scheduled at tick 5, it gets
        // nextRun 5 and runs when tick() moves to 6.
        return runLater(task, 0);
    }

    /**
     * Schedule a task to run on the main thread after a delay.
     *
     * @param task  The task to run
     * @param delay Delay in ticks
     * @return A TaskEntry representing the scheduled task
     */
    public TaskEntry runLater(Runnable task, long delay) {
        int id = nextId.getAndIncrement();
        TaskEntry entry = new TaskEntry(id, task, true, delay, -1, currentTick);
        // New entries wait in the queue and become active only at the start of the next tick.
        // Scheduling from inside a running task therefore never changes the map being iterated.
        pendingTasks.add(entry);
        return entry;
    }

    /**
     * Schedule a repeating task on the main thread.
     *
     * @param task   The task to run
     * @param delay  Initial delay in ticks
     * @param period Period between runs in ticks
     * @return A TaskEntry representing the scheduled task
     */
    public TaskEntry runTaskTimer(Runnable task, long delay, long period) {
        int id = nextId.getAndIncrement();
        TaskEntry entry = new TaskEntry(id, task, true, delay, period, currentTick);
        pendingTasks.add(entry);
        return entry;
    }

    /**
     * Schedule a task to run asynchronously immediately.
     *
     * @param task The task to run
     * @return A TaskEntry representing the scheduled task
     */
    public TaskEntry runAsync(Runnable task) {
        return runAsyncLater(task, 0);
    }

    /**
     * Schedule a task to run asynchronously after a delay.
     *
     * @param task  The task to run
     * @param delay Delay in ticks
     * @return A TaskEntry representing the scheduled task
     */
    public TaskEntry runAsyncLater(Runnable task, long delay) {
        int id = nextId.getAndIncrement();
        TaskEntry entry = new TaskEntry(id, task, false, delay, -1, currentTick);
        pendingTasks.add(entry);
        return entry;
    }

    /**
     * Schedule a repeating task to run asynchronously.
     *
     * @param task   The task to run
     * @param delay  Initial delay in ticks
     * @param period Period between runs in ticks
     * @return A TaskEntry representing the scheduled task
     */
    public TaskEntry runAsyncTimer(Runnable task, long delay, long period) {
        int id = nextId.getAndIncrement();
        TaskEntry entry = new TaskEntry(id, task, false, delay, period, currentTick);
        pendingTasks.add(entry);
        return entry;
    }

    /**
     * Cancel a scheduled task.
     *
     * @param taskId The task ID to cancel
     */
    public void cancelTask(int taskId) {
        // Both places are checked because a task scheduled since the last tick is still only in
        // the pending queue.
        TaskEntry entry = tasks.get(taskId);
        if (entry != null) {
            entry.cancel();
        }

        // Also check pending tasks
        for (TaskEntry pending : pendingTasks) {
            if (pending.getTaskId() == taskId) {
                pending.cancel();
            }
        }
    }

    /**
     * Cancel all tasks.
     */
    public void cancelAll() {
        for (TaskEntry entry : tasks.values()) {
            entry.cancel();
        }
        for (TaskEntry entry : pendingTasks) {
            entry.cancel();
        }
    }

    /**
     * Tick the scheduler.
     * This runs all tasks that are due to run.
     */
    public void tick() {
        // The counter is incremented first, so entries due at the previous tick value run now.
        currentTick++;

        // Add pending tasks to active tasks
        TaskEntry pending;
        // Cancelled pending entries are dropped here and never run.
        while ((pending = pendingTasks.poll()) != null) {
            if (!pending.isCancelled()) {
                tasks.put(pending.getTaskId(), pending);
            }
        }

        // Process tasks
        Iterator<Map.Entry<Integer, TaskEntry>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TaskEntry> entry = iterator.next();
            TaskEntry taskEntry = entry.getValue();

            if (taskEntry.isCancelled()) {
                iterator.remove();
                continue;
            }

            // An async task has only been submitted, not finished, by the time this loop moves on.
            // A periodic async task that runs longer than its period can overlap with itself.
            if (currentTick >= taskEntry.getNextRun()) {
                // Run the task
                if (taskEntry.isSync()) {
                    try {
                        taskEntry.getTask().run();
                    } catch (Throwable t) {
                        // Exceptions are logged and swallowed, so one failing task does not stop
                        // the others. A periodic task that throws is still rescheduled.
                        System.err.println("[FabricScheduler] Exception in sync task " + taskEntry.getTaskId());
                        t.printStackTrace();
                    }
                } else {
                    // Run async
                    asyncPool.submit(() -> {
                        try {
                            taskEntry.getTask().run();
                        } catch (Throwable t) {
                            System.err.println("[FabricScheduler] Exception in async task " + taskEntry.getTaskId());
                            t.printStackTrace();
                        }
                    });
                }

                // A task that cancelled itself during its run is removed here instead of being
                // rescheduled.
                if (taskEntry.isCancelled()) {
                    iterator.remove();
                    continue;
                }

                // Reschedule if periodic
                if (taskEntry.getPeriod() > 0) {
                    // The next run counts from the current tick, and missed ticks are not caught
                    // up. Example: period 20 run at tick 40 is next due at 60.
                    taskEntry.setNextRun(currentTick + taskEntry.getPeriod());
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Shutdown the scheduler and async executor.
     */
    public void shutdown() {
        // This stops the pool accepting work but does not cancel entries. On a later tick that
        // reaches an async task, submit throws RejectedExecutionException.
        asyncPool.shutdown();
    }

}
