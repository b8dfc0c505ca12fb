package dev.square.utils.latency;

import lombok.Getter;

/**
 * The tick delays of a Hack Blocker scan, stretched by the player's ping.
 */
@Getter
public class PingDelays {
    private final long openDelay;
    private final long openDuration;
    private final long checkDelay;

    public PingDelays(int ping) {
        long lag = Math.min(Math.max(ping, 0) / 50 + 1, 40); // round trip in ticks, at most 2 seconds

        this.openDelay = 2 + lag; // the signs reach the client
        this.openDuration = 2 + lag; // the client answers with the sign text
        this.checkDelay = openDelay + openDuration + 2 + lag; // the answer is in
    }
}
