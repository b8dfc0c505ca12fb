/*
 * A Runnable that schedules itself on the TaskScheduler singleton and remembers the TaskEntry it
 * gets back. Every run method first calls checkNotScheduled and then stores the returned entry.
 * cancel and getTaskId need that entry, so they throw until one of the run methods has been
 * called. All public methods synchronize on the instance, so two threads cannot both pass the
 * scheduled check.
 */
package dev.square.scheduler;

public abstract class SchedulerTask implements Runnable {

        /**
         * Set once and never cleared, even after cancel, so a task object cannot be scheduled a
         * second time.
         */
        private TaskEntry entry;

        /**
         * Only marks the entry cancelled. The scheduler drops it on its next tick, and a sync task
         * that is already running is not interrupted.
         */
        public synchronized void cancel() throws IllegalStateException {
            if (entry == null) {
                throw new IllegalStateException("Not scheduled yet");
            }
            entry.cancel();
        }

        public synchronized TaskEntry runTask() throws IllegalArgumentException, IllegalStateException {
            checkNotScheduled();
            return setTaskEntry(TaskScheduler.getInstance().runTask(this));
        }

        public synchronized TaskEntry runTaskLater(long delayTicks) throws IllegalArgumentException, IllegalStateException {
            checkNotScheduled();
            return setTaskEntry(TaskScheduler.getInstance().runLater(this, delayTicks));
        }

        public synchronized TaskEntry runTaskTimer(long delayTicks, long periodTicks) throws IllegalArgumentException, IllegalStateException {
            checkNotScheduled();
            return setTaskEntry(TaskScheduler.getInstance().runTaskTimer(this, delayTicks, periodTicks));
        }

        public synchronized TaskEntry runTaskAsync(Object plugin) throws IllegalArgumentException, IllegalStateException {
            checkNotScheduled();
            return setTaskEntry(TaskScheduler.getInstance().runAsync(this));
        }

        public synchronized TaskEntry runTaskLaterAsync(long delayTicks) throws IllegalArgumentException, IllegalStateException {
            checkNotScheduled();
            return setTaskEntry(TaskScheduler.getInstance().runAsyncLater(this, delayTicks));
        }

        public synchronized TaskEntry runTaskTimerAsync(long delayTicks, long periodTicks) throws IllegalArgumentException, IllegalStateException {
            checkNotScheduled();
            return setTaskEntry(TaskScheduler.getInstance().runAsyncTimer(this, delayTicks, periodTicks));
        }

        public synchronized int getTaskId() throws IllegalStateException {
            if (entry == null) {
                throw new IllegalStateException("Not scheduled yet");
            }
            return entry.getTaskId();
        }

        private void checkNotScheduled() {
            if (entry != null) {
                throw new IllegalStateException("Already scheduled");
            }
        }

        /**
         * Stores the entry before returning it, which makes later run calls fail with "Already
         * scheduled".
         */
        private TaskEntry setTaskEntry(TaskEntry taskEntry) {
            this.entry = taskEntry;
            return taskEntry;
        }
    }
