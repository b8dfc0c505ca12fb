package dev.square.core.region;

import dev.square.Sentry;
import dev.square.api.entity.SentryPlayer;
import dev.square.api.events.SentryEvent;
import dev.square.api.events.module.ClientBlockerEvent;
import dev.square.core.Module;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class ClientBlockerModule extends Module {

    private static final List<Client> clients = List.of(
            new Client("Journey Map", "journeymap", List.of("worldinfo:world_id")),
            new Client("5Zig", "5zig", List.of("the5zigmod:5zig_set")),
            new Client("LabyMod", "labymod", List.of("labymod3:main")),
            new Client("Better Sprinting Mod", "bettersprintingmod", List.of("bsm:settings")),
            new Client("Badlion Client", "badlion", List.of("badlion:modapi", "badlion:timers", "badlion:mods")),
            new Client("World Downloader Mod", "world_downloader", List.of("wdl:init")),
            new Client("Configured Mod", "configuredmod", List.of("configured:play")),
            new Client("Caelus", "caelus", List.of("caelus:main")),
            new Client("FastWorkbench Mod", "fastworkbenchmod", List.of("fastbench:channel")),
            new Client("Placebo Mod", "placebo", List.of("placebo:placebo")),
            new Client("Modernfix", "modernfix", List.of("modernfix:main")),
            new Client("Architectury API", "architecturyapi", List.of("architectury:network")),
            new Client("Curios", "curios", List.of("curios:")),
            new Client("AppleSkin", "appleskin", List.of("appleskin:sync", "appleskin:saturation")),
            new Client("Marlow's Crystal Optimizer", "marlows-crystal-optimizer", List.of("minecraft:mco", "marlowcrystal:opt_out", "marlowcrystal:version")),
            new Client("CRegister", "fabric", List.of("c:register")),
            new Client("Forge2", "forge", List.of("fml:hs", "fml:hsl")),
            new Client("Fabric2", "fabric", List.of("fabric:registry/sync", "fabric:handshake/v0")),
            new Client("Forge", "forge", List.of("forge:handshake")));

    public ClientBlockerModule() {
        super(new File(Module.getModulesFolder(), "client-blocker.yml"), "client-blocker");
        S2CPlayChannelEvents.REGISTER.register((handler, sender, server, channels) -> onRegisterChannels(handler.method_32311(), channels));
    }

    @Override
    public int getConfigVersion() {
        return 3;
    }

    @Override
    public void onEnable() {
        logInfo("Registering all client blocking channels...");
        logInfo("Registered " + clients.size() + " clients!");
    }

    public void onRegisterChannels(class_3222 player, List<class_2960> channels) {
        if (!isEnabled() || canBypass(player)) return;

        Set<Client> detected = new LinkedHashSet<>(); // a client registering several channels is handled once
        for (class_2960 id : channels) {
            String channel = id.toString();
            Messages.logDebug("[PLUGIN-MESSAGE] Player " + player.method_74861() + " registered " + channel);
            for (Client client : clients) {
                if (client.channels().stream().anyMatch(c -> channel.equals(c) || (c.endsWith(":") && channel.startsWith(c))))
                    detected.add(client);
            }
        }
        detected.forEach(client -> blockClient(player, client));
    }

    private void blockClient(class_3222 player, Client client) {
        if (!getConfig().contains(client.configKey())) return;

        Sentry.getPlayerManager().create(player);
        SentryPlayer sentryPlayer = Sentry.getPlayerManager().get(player);
        if (!sentryPlayer.getClients().contains(client.name())) sentryPlayer.getClients().add(client.name());
        if (!getConfig().getBoolean(client.configKey() + ".block", false)) return;

        ClientBlockerEvent event = new ClientBlockerEvent(sentryPlayer, new SentryEvent.ClientEntry(client.name(), client.configKey()));
        if (!Sentry.getApiEventBus().call(event)) return;

        Modules.applyPunishment(getSubConfig(client.configKey() + ".on-detect"), player, "Player " + player.method_74861() + " detected using client " + client.name() + "!");
    }

    private record Client(String name, String configKey, List<String> channels) {
    }
}
