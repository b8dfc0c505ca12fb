package dev.square.core.region;

import dev.square.core.Module;
import dev.square.flags.LicenseValidator;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_5321;

public class HackBlockerModule extends Module {

    public final Map<UUID, Region> regions = new ConcurrentHashMap<>();

    public HackBlockerModule() {
        super(new File(Module.getModulesFolder(), "hack-blocker.yml"), "hack-blocker");
    }

    @Override
    public int getConfigVersion() {
        return 9;
    }

    @Override
    public void onEnable() {
        if (LicenseValidator.primeEnabled) return;
        logInfo("&cThis module requires Sentry Prime to enable! Consider supporting the mod to unlock it.");
        setEnabled(false);
    }

    public static class Region {
        private final class_2338 pos;
        private final class_5321<?> worldKey;

        public Region(class_2338 pos, class_5321<?> worldKey) {
            this.pos = pos;
            this.worldKey = worldKey;
        }

        public class_2338 getPos() {
            return pos;
        }

        public class_5321<?> getWorldKey() {
            return worldKey;
        }
    }
}
