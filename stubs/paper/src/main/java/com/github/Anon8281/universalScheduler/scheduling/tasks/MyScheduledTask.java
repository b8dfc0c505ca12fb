// Stand-in for UniversalScheduler's task handle (not served by Maven Central).
package com.github.Anon8281.universalScheduler.scheduling.tasks;

public interface MyScheduledTask {
    void cancel();
}
