package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.square.core.Modules;
import dev.square.core.region.HackBlockerModule;
import dev.square.util.packet.BlockUpdateFilter;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2626;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Hack Blocker needs Sentry Prime (never active here); its block-update filter on regions put
// in the map as the module would.
class HackBlockerTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir);
    }

    @Test
    void itSaysItNeedsSentryPrimeAndStaysOff() {
        seen(log, "| This module requires Sentry Prime to enable! Consider supporting the mod to unlock it.");
        assertFalse(Modules.hackBlockerModule.isEnabled());
        List<String> said = as(join("Admin", true), "sentry modules");
        assertEquals("Module enabled?: No", said.get(said.indexOf("hack-blocker") + 1));
    }

    @Test
    void aPositionInAnotherPlayersRegionTurnsToAirAndOnesOwnIsLeft() {
        class_3222 bob = join("Bob", false), carol = join("Carol", false);
        Modules.hackBlockerModule.regions.put(bob.method_5667(), new HackBlockerModule.Region(new class_2338(1, 64, 1), class_1937.field_25179));
        Modules.hackBlockerModule.regions.put(carol.method_5667(), new HackBlockerModule.Region(new class_2338(9, 64, 9), class_1937.field_25179));
        class_2680 stone = new class_2680();
        class_2626 own = new class_2626(new class_2338(1, 64, 1), stone);
        class_2626 other = new class_2626(new class_2338(9, 64, 9), stone);
        class_2626 outside = new class_2626(new class_2338(5, 64, 5), stone);
        assertSame(own, BlockUpdateFilter.filterBlockUpdate(own, bob));
        assertSame(outside, BlockUpdateFilter.filterBlockUpdate(outside, bob));
        class_2626 hidden = (class_2626) BlockUpdateFilter.filterBlockUpdate(other, bob);
        assertEquals(new class_2338(9, 64, 9), hidden.method_11309());
        assertSame(class_2246.field_10124.method_9564(), hidden.method_11308());
    }
}
