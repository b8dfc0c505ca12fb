// Stand-in for UniversalScheduler's task handle (shaded into the real plugin under libs.universalScheduler, not served).
package libs.universalScheduler.scheduling.tasks;

public interface MyScheduledTask {
    void cancel();
}
