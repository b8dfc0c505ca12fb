/*
 * Holds one scheduled task: its id, its runnable, whether it runs on the ticking thread, its
 * repeat period and the tick when it is next due. TaskScheduler creates entries, advances nextRun
 * for repeating tasks and drops entries once they are cancelled or have finished a single run.
 */
package dev.square.scheduler;

public class TaskEntry {

    private final int taskId;
    private final Runnable task;
    private final boolean sync;
    private final long period;
    private long nextRun;
    /**
     * Volatile because cancel may be called from any thread while the ticking thread reads the
     * flag.
     */
    private volatile boolean cancelled = false;

    public TaskEntry(int taskId, Runnable task, boolean sync, long delay, long period, long currentTick) {
        this.taskId = taskId;
        this.task = task;
        this.sync = sync;
        this.period = period;
        // A negative delay is clamped to zero. For example, a delay of -5 at tick 10 gives a
        // nextRun of 10, so the task runs on the next tick.
        this.nextRun = currentTick + Math.max(0, delay);
    }

    public int getTaskId() {
        return taskId;
    }

    public Runnable getTask() {
        return task;
    }

    public boolean isSync() {
        return sync;
    }

    public long getPeriod() {
        return period;
    }

    public long getNextRun() {
        return nextRun;
    }

    public void setNextRun(long nextRun) {
        this.nextRun = nextRun;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
