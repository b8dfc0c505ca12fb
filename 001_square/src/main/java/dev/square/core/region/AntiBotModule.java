package dev.square.core.region;

import dev.square.Sentry;
import dev.square.config.ConfigFile;
import dev.square.core.Module;
import dev.square.core.Modules;
import dev.square.integrations.AlertManager;
import dev.square.messages.Messages;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_12099;
import net.minecraft.class_2535;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class AntiBotModule extends Module {

    // limits connections per second, it does not check whether a player is real

    private static final List<RiskMode> riskModes = new CopyOnWriteArrayList<>();
    public class_2561 disconnectMessage;
    private volatile RiskMode activeRiskMode;
    private int sameIpLimit;
    private int otherIpLimit;
    private final Map<String, AtomicInteger> connectionsPerHost = new ConcurrentHashMap<>();
    private final AtomicInteger connections = new AtomicInteger();
    private final AtomicInteger blocked = new AtomicInteger();
    private final AtomicInteger totalBlocked = new AtomicInteger();
    private final AtomicInteger attackSeconds = new AtomicInteger();
    private final AtomicInteger idleSeconds = new AtomicInteger();
    private final AtomicInteger secondsLeft = new AtomicInteger();

    public AntiBotModule() {
        super(new File(Module.getModulesFolder(), "anti-bot.yml"), "anti-bot");
    }

    @Override
    public void onConfigLoad() {
        riskModes.clear();
    }

    @Override
    public void onEnable() {
        logInfo("Registering all risk modes for the server...");
        disconnectMessage = Messages.toComponent(getConfig().getString("limits.kick-message", "&cBot detected."));
        sameIpLimit = getConfig().getInt("limits.max-second.same-ip", 1);
        otherIpLimit = getConfig().getInt("limits.max-second.other-ip", 4);

        ConfigFile modes = getSubConfig("risk-modes");
        if (modes != null) for (String key : modes.getKeys(false)) {
            String path = "risk-modes." + key;
            riskModes.add(new RiskMode(key,
                    getConfig().getInt(path + ".connections", 999),
                    getConfig().getBoolean(path + ".require-attention", false),
                    getConfig().getBoolean(path + ".on-trigger.warning-message", false),
                    getConfig().getBoolean(path + ".on-trigger.alert-message", false),
                    getConfig().getInt(path + ".duration", 0)));
            logInfo("Loaded Risk Mode " + key + "!");
        }
        riskModes.sort(Comparator.comparingInt(mode -> mode.connections));

        addTask(Sentry.getScheduler().runTaskTimer(this::everySecond, 20L, 20L));
    }

    private void everySecond() {
        int blockedNow = blocked.getAndSet(0);
        int connectionsNow = connections.getAndSet(0);
        connectionsPerHost.clear();

        RiskMode mode = activeRiskMode;
        if (mode == null) return;

        if (mode.requireAttention) {
            int total = totalBlocked.addAndGet(blockedNow);
            int seconds = attackSeconds.incrementAndGet();
            Sentry.log("&c&lAnti-Bot: Measures under effect. Blocked in this second: " + blockedNow + ". Total blocked: " + total);
            tellStaff("ANTI-BOT SEVERE: Attack in progress. Risk mode: " + mode.id + "\nTotal blocked connections: " + total
                    + "\nBlocking: " + blockedNow + " bots/sec.\nAttack length (time): " + seconds + "s");
        }

        int left = secondsLeft.decrementAndGet();
        if (connectionsNow > 3) idleSeconds.set(0);
        else if (idleSeconds.incrementAndGet() > 5 && left <= 0) {
            String msg = "&a&lAnti-Bot: &aAuto-disabling Anti-Bot measures because there's no connections for more than 5 seconds, if another attack is detected, Sentry will trigger Anti-Bot again.";
            Sentry.log(msg);
            tellStaff(msg);
            reset(false);
        }
    }

    public boolean shouldDisconnect(class_2535 connection) {
        if (!isEnabled()) return false;

        String host = Messages.getConnectionIp(connection);
        int total = connections.incrementAndGet();
        int sameHost = connectionsPerHost.computeIfAbsent(host, key -> new AtomicInteger()).incrementAndGet();

        RiskMode mode = activeRiskMode;
        if (total > otherIpLimit) escalate(total);
        else if ((mode == null || !mode.requireAttention) && sameHost <= sameIpLimit) return false;

        blocked.incrementAndGet();
        return true;
    }

    private void escalate(int total) {
        RiskMode highest = null;
        for (RiskMode mode : riskModes) {
            if (total >= mode.connections) highest = mode;
        }

        RiskMode active = activeRiskMode;
        if (highest == null || (active != null && highest.connections <= active.connections)) return;

        activate(highest, highest.getDuration());
        RiskMode raised = highest;
        Sentry.getScheduler().runTask(() -> announce(raised, total));
    }

    private void announce(RiskMode mode, int total) {
        if (mode.warningMessage) {
            Modules.broadcastNotice("Anti-Bot warning: Sentry detected unusual connection activity on the server, risk mode changed to " + mode.id
                    + ", connections detected on the same second: " + total);
        } else if (mode.alertMessage) {
            Modules.broadcast("ANTI-BOT SEVERE: Sentry detected an active attack on the server, risk mode changed to " + mode.id
                    + ", connections detected on this same second: " + total + ", you can use '/sentry antibot status' for more information."
                    + (mode.requireAttention ? "\nThe server is now under lockdown, no connections will be allowed for a while. If you believe the server is no longer under attack, manually deactivate Sentry Anti-Bot by using '/sentry antibot disable'" : ""), true);
        }
    }

    private static void tellStaff(String message) {
        if (Sentry.getServerInstance() == null) return;
        Sentry.getServerInstance().method_3760().method_14571().stream()
                .filter(p -> p.method_75004().hasPermission(class_12099.field_63210))
                .forEach(p -> Modules.sendPlayerMessage(p, message));
    }

    public void activate(RiskMode mode, int duration) {
        activeRiskMode = mode;
        secondsLeft.set(duration);
        idleSeconds.set(0);
    }

    public void reset(boolean force) {
        activeRiskMode = null;
        attackSeconds.set(0);
        idleSeconds.set(0);
        secondsLeft.set(0);
        connections.set(0);
        blocked.set(0);
        connectionsPerHost.clear();
        if (force) totalBlocked.set(0);
        AlertManager.sendAlert(":rotating_light: Anti-Bot: Reset", "Anti-Bot is now set to reset and the current attack has stopped.", AlertManager.NotificationType.NOTIFICATION, false);
    }

    public List<RiskMode> riskModes() {
        return riskModes;
    }

    @Nullable
    public RiskMode activeRiskMode() {
        return activeRiskMode;
    }

    public void setActiveRiskMode(@Nullable RiskMode mode) {
        activeRiskMode = mode;
    }

    public int blockedThisSecond() {
        return blocked.get();
    }

    public int attackLength() {
        return attackSeconds.get();
    }

    public int connectionsBlockedTotal() {
        return totalBlocked.get();
    }

    public static class RiskMode {
        private final String id;
        private final int connections;
        private final boolean requireAttention;
        private final boolean warningMessage;
        private final boolean alertMessage;
        private final int duration;

        public RiskMode(String id, int connections, boolean requireAttention, boolean warningMessage, boolean alertMessage, int duration) {
            this.id = id;
            this.connections = connections;
            this.requireAttention = requireAttention;
            this.warningMessage = warningMessage;
            this.alertMessage = alertMessage;
            this.duration = duration;
        }

        public String getId() {
            return id;
        }

        public boolean requiresAttention() {
            return requireAttention;
        }

        public int getDuration() {
            return duration;
        }
    }
}
