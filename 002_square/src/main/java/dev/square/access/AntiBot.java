/*
 * Throttles logins per second and escalates into configured risk modes when the total login rate
 * passes a limit. onEnable reads the limits and risk modes from the anti-bot config, sorts the
 * modes by threshold and starts a repeating async task that zeroes the per-second counters.
 * onPreLogin counts each login; it refuses the login when a lockdown mode is active, escalates
 * when the total is over the other-IP limit, and refuses it when its host is over the same-IP
 * limit. escalate picks the highest mode whose threshold was reached and notifies admins and the
 * Discord webhook. The timer reports an ongoing lockdown and calls resetAttack after several quiet
 * seconds; counters are atomics and the active mode is volatile because login events and the timer
 * run off the main thread.
 */
package dev.square.access;

import dev.square.Sentry;
import dev.square.integration.DiscordWebhook;
import dev.square.integration.Integrations;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.jetbrains.annotations.Nullable;

public class AntiBot extends Module implements Listener {

    // basic filter that limits connection rates per second; it does not
    // verify whether the connecting players are real or fake

    private List<RiskMode> riskModes;
    /**
     * Mode currently in force, or null when none; each reader copies it into a local once so that
     * its check and its later use see the same mode while other threads change it.
     */
    private volatile RiskMode activeMode;
    /**
     * Logins seen in the current second across all hosts; the timer and resetAttack zero it.
     */
    private AtomicInteger connectionCount;
    /**
     * Logins per host address in the current second, cleared together with connectionCount on each
     * timer tick.
     */
    private ConcurrentHashMap<String, AtomicInteger> connectionsPerHost;

    /**
     * Per-second login limit for a single host; with the default of 1, a second login from the
     * same address within one second is refused.
     */
    private int sameIpLimit;
    /**
     * Per-second login limit across all hosts; with the default of 4, the fifth login in a second
     * reaches escalate.
     */
    private int otherIpLimit;
    private String kickMessage;
    /**
     * Running total of logins counted during lockdown seconds; only resetAttack(true) zeroes it,
     * so an automatic reset keeps the figure.
     */
    private AtomicInteger totalBlocked;
    private AtomicInteger attackSeconds;
    /**
     * Consecutive lockdown seconds with at most three logins; once it passes five, the attack is
     * reset.
     */
    private AtomicInteger idleSeconds;

    public AntiBot() {
        super(new File(getModulesFolder(), "anti-bot.yml"), "anti-bot");
    }

    public List<RiskMode> getRiskModes() {
        return riskModes;
    }

    public int getTotalBlocked() {
        return totalBlocked.get();
    }

    public int getConnectionCount() {
        return connectionCount.get();
    }

    public int getAttackSeconds() {
        return attackSeconds.get();
    }

    @Override
    public void onConfigLoad() {
        // Builds fresh state on every config load; onEnable appends to this list, so it must run
        // after this method.
        riskModes = new ArrayList<>();
        connectionsPerHost = new ConcurrentHashMap<>();
        connectionCount = new AtomicInteger(0);
        attackSeconds = new AtomicInteger(0);
        totalBlocked = new AtomicInteger(0);
        idleSeconds = new AtomicInteger(0);
        activeMode = null;
    }

    @Override
    public void onEnable() {
        registerListener(this);
        logInfo("Registering all risk modes for the server...");

        ConfigurationSection limitsSection = getConfigSection("limits");
        kickMessage = ChatUtils.translateLegacyColors(limitsSection.getString("kick-message", "&cBot detected."));
        sameIpLimit = limitsSection.getInt("max-second.same-ip", 1);
        otherIpLimit = limitsSection.getInt("max-second.other-ip", 4);

        ConfigurationSection modesSection = getConfigSection("risk-modes");

        // Each direct child of risk-modes becomes one mode and entries that are not sections are
        // skipped; a mode without a connections value gets a threshold of 999.
        for (String key : modesSection.getKeys(false)) {
            ConfigurationSection section = modesSection.getConfigurationSection(key);
            if (section == null) continue;
            riskModes.add(new RiskMode(
                    key,
                    section.getInt("connections", 999),
                    section.getBoolean("require-attention", false),
                    section.getBoolean("on-trigger.warning-message", false),
                    section.getBoolean("on-trigger.alert-message", false)
            ));
            logInfo("Loaded Risk Mode " + key + "!");
        }

        // Ascending order by threshold lets escalate walk from the end and stop at the highest
        // threshold that was reached.
        riskModes.sort(Comparator.comparingInt(RiskMode::getConnections));

        // per-second counter reset and attack reporting
        addTask(Sentry.getScheduler().runAsyncTimer(() -> {
            // getAndSet reads and zeroes in one atomic step, so a login that arrives between the
            // two is counted toward the next second and is not lost.
            int blocked = connectionCount.getAndSet(0);
            connectionsPerHost.clear();

            RiskMode activeMode = this.activeMode;
            // A mode without require-attention is never cleared here; it stays active until
            // resetAttack runs.
            if (activeMode == null || !activeMode.isRequireAttention()) return; // only while a lockdown mode is active

            int totalBlockedFinal = totalBlocked.addAndGet(blocked);
            int attackTime = attackSeconds.addAndGet(1);

            Sentry.log("&c&lAnti-Bot: Measures under effect. Blocked in this second: " + blocked + ". Total blocked: " + totalBlockedFinal);
            // Player lookups and messages go through the sync scheduler because this task runs
            // asynchronously.
            Sentry.getScheduler().runSync(() -> {
               for (Player player : Bukkit.getOnlinePlayers()) {
                   if (!player.hasPermission("sentry.admin-notifications")) continue;
                   ModuleRegistry.sendBoxedMessage(player, "ANTI-BOT SEVERE: Attack in progress. Risk mode: " + activeMode.getName()
                           + "\nTotal blocked connections: " + totalBlockedFinal + "\nBlocking: " + blocked + " bots/sec.\n" +
                           "Attack length (time): " + attackTime +  "s");
               }
            });

            // A second with at most three logins counts as quiet: with one login in each of six
            // seconds in a row, idleSeconds climbs from 1 to 6, and on the sixth the check 6 > 5
            // passes and the attack is reset.
            if (blocked <= 3) {
                    int idlingTime = idleSeconds.addAndGet(1);
                    if (idlingTime > 5) {
                        String msg = "&a&lAnti-Bot: &aAuto-disabling Anti-Bot measures because there's no connections for more than 5 seconds, if another attack is detected, Sentry will trigger Anti-Bot again.";
                        Sentry.log(msg);

                        // notify
                        Sentry.getScheduler().runSync(() -> {
                            for (Player player : Bukkit.getOnlinePlayers()) {
                                if (!player.hasPermission("sentry.admin-notifications")) continue;
                                ModuleRegistry.sendBoxedMessage(player, msg);
                                player.playSound(player.getLocation(), "entity.player.levelup", 1.0f, 1.0f);
                            }
                        });
                        resetAttack(false);
                    }
            } else {
                // A busy second restarts the quiet count, so only consecutive quiet seconds end a
                // lockdown.
                idleSeconds.set(0);
            }
        }, 20L, 20L));
    }

    /**
     * LOWEST priority makes this listener run before the others for the same login.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        String host = event.getAddress().getHostAddress();
        int total = connectionCount.incrementAndGet();

        // compute is atomic per key in ConcurrentHashMap, so two simultaneous logins from one host
        // each receive a distinct count.
        AtomicInteger perHost = connectionsPerHost.compute(host, (key, value) -> {
            if (value == null) return new AtomicInteger(1);
            value.incrementAndGet();
            return value;
        });

        RiskMode mode = this.activeMode;

        if (mode != null && mode.isRequireAttention()) {
            // if the server is already under max attack/security (requires attention)
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, kickMessage);
            return;
        }

        // check normal connections
        if (total > otherIpLimit) {
            // With otherIpLimit 4, the fifth login of the second has total 5 and goes to escalate,
            // which refuses it; so does every later login in that second.
            escalate(total, event);
            return;
        }

        // With sameIpLimit 1, a host's first login has perHost 1 and passes, and its second within
        // the same second has 2 and is refused.
        if (perHost.get() > sameIpLimit) {
            // since user is over the same IP connection limit, block them
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    /**
     * Always refuses the login that triggered it, then looks for a mode to switch to. With modes
     * at 10 and 50, a count of 12 selects the mode at 10 and a count of 60 selects the mode at 50.
     * A count of 5 matches neither, so the login is still refused but no mode is set.
     */
    private void escalate(int connectionsCount, AsyncPlayerPreLoginEvent event) {
        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, kickMessage);

        var activeMode = this.activeMode;
        RiskMode highest = null;

        for (int i = riskModes.size() - 1; i >= 0; i--) {
            var riskMode = riskModes.get(i);
            if (connectionsCount < riskMode.getConnections()) continue;
            highest = riskMode;
            break;
        }

        if (highest == null) return;
        // The mode only moves to a strictly higher threshold; an equal or lower match keeps the
        // current mode, so the mode never steps down here.
        if (activeMode != null && highest.getConnections() <= activeMode.getConnections()) return;
        setActiveMode(highest);
        notifyRiskMode(highest, connectionsCount);
    }

    public void setActiveMode(@Nullable RiskMode mode) {
        this.activeMode = mode;
    }

    @Nullable
    public RiskMode getActiveMode() {
        return activeMode;
    }

    /**
     * Clears the active mode and every per-attack counter; force additionally zeroes totalBlocked.
     * Each call also sends a reset notice when Discord is enabled.
     */
    public void resetAttack(boolean force) {
        setActiveMode(null);
        attackSeconds.set(0);
        idleSeconds.set(0);
        connectionCount.set(0);
        connectionsPerHost.clear();
        if (force) {
            totalBlocked.set(0);
        }
        if (Integrations.discordEnabled) {
            DiscordWebhook.send(":rotating_light: Anti-Bot: Reset", "Anti-Bot is now set to reset and the current attack has stopped.", DiscordWebhook.AlertLevel.NOTIFICATION, false);
        }
    }

    /**
     * Runs on the main thread because it walks online players and sends them messages.
     */
    public void notifyRiskMode(RiskMode highest, int connections) {
        Sentry.getScheduler().runSync(() -> {
            // When a mode has both flags set, the warning branch wins: it returns before the alert
            // branch is reached.
            if (highest.isWarningMessage()) {
                ModuleRegistry.notifyAdmins("Anti-Bot warning: Sentry detected unusual connection activity on the server, risk mode changed to " + highest.getName() +
                        ", connections detected on the same second: " + connections);
                if (Integrations.discordEnabled) DiscordWebhook.send(":rotating_light: Anti-Bot: Risk Mode changed", "Sentry detected an unsual activity on the server, risk moded changed to " + highest.getName() +
                        ", connections detected on the same second: " + connections, DiscordWebhook.AlertLevel.WARNING, true);
                return;
            }

            if (highest.isAlertMessage()) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!player.hasPermission("sentry.admin-notifications")) continue;
                    ModuleRegistry.sendPlainMessage(player, "ANTI-BOT SEVERE: Sentry detected an active attack on the server, risk mode changed to " + highest.getName() +
                            ", connections detected on this same second: " + connections + ", you can use '/sentry antibot status' for more information.");
                    // The extra lockdown notice matches onPreLogin, which refuses every login
                    // while a require-attention mode is active.
                    if (highest.isRequireAttention()) {
                        ModuleRegistry.sendBoxedMessage(player, "ANTI-BOT SEVERE: The server is now under lockdown, no connections will be " +
                                " allowed for a while.\n" + "ANTI-BOT SEVERE: If you believe the server is no longer under attack, manually deactivate Sentry Anti-Bot by using '/sentry antibot disable'");
                    }
                }

                if (Integrations.discordEnabled) DiscordWebhook.send(":rotating_light: Anti-Bot: Server under attack", "Sentry detected an active attack on the server, risk mode changed to " + highest.getName() +
                        ", connections detected on this same second: " + connections, DiscordWebhook.AlertLevel.WARNING, false);
            }

        });
    }

    private ConfigurationSection getRiskModesSection() {
        return getConfigSection("risk-modes");
    }

    /**
     * Immutable settings for one risk mode: connections is the per-second login count that
     * activates it, and requireAttention turns it into a lockdown in which every login is refused.
     */
    public static class RiskMode {
        private final String name;
        private final int connections;
        private final boolean requireAttention;

        private final boolean warningMessage;
        private final boolean alertMessage;

        public RiskMode(String name, int connections, boolean requireAttention, boolean warningMessage, boolean alertMessage) {
            this.name = name;
            this.connections = connections;
            this.requireAttention = requireAttention;
            this.warningMessage = warningMessage;
            this.alertMessage = alertMessage;
        }

        public String getName() {
            return name;
        }

        public int getConnections() {
            return connections;
        }

        public boolean isRequireAttention() {
            return requireAttention;
        }

        public boolean isWarningMessage() {
            return warningMessage;
        }

        public boolean isAlertMessage() {
            return alertMessage;
        }
    }
}
