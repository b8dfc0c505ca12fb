package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.core.Modules;
import dev.square.core.region.SecurityPatchesModule;

import java.nio.file.Path;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Security Patches, as the chat-command and entity-spawn mixins ask them (default: both on, then off).
class SecurityPatchesTest {
    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir);
    }

    /** The chat-command mixin: a dead player's command is cancelled. */
    static boolean commandCancelled(class_3222 player) {
        return player.method_29504() && Modules.securityPatchesModule.blocksCommandsWhenDead();
    }

    /** The spawn mixin: a command-block minecart is refused, with the notice; true when it spawns. */
    static boolean spawns(class_1297 entity) {
        if (entity.method_5864() != class_1299.field_6136 || !Modules.securityPatchesModule.isEntitySpawnBlocked()) return true;
        Modules.securityPatchesModule.handleBlockedSpawn(entity.method_24515());
        return false;
    }

    @Test
    void deadPlayersCommandsAndCommandBlockMinecartsAreStoppedWithTheStaffNoticeUnlessSwitchedOffOrTheModuleIs() throws Exception {
        class_3222 admin = join("Admin", true), bob = join("Bob", false);
        class_1297 minecart = new class_1297(class_1299.field_6136, server.method_30002(), null, 3.5, 70, -2.5);
        assertFalse(commandCancelled(bob));
        bob.method_6033(0);
        assertTrue(commandCancelled(bob));
        assertFalse(spawns(minecart));
        seen(admin.messages, "Blocking command block minecart at BlockPos{x=3, y=70, z=-3}");
        assertTrue(spawns(bob));

        write("security-patches.yml", "module-enabled", false);
        SecurityPatchesModule restarted = new SecurityPatchesModule();
        assertFalse(restarted.blocksCommandsWhenDead() || restarted.isEntitySpawnBlocked());
        write("security-patches.yml", "cancel-commands-when-dead", false, "remove-command-block-minecart", false);
        Modules.securityPatchesModule.reloadConfig();
        assertFalse(commandCancelled(bob));
        assertTrue(spawns(minecart));
    }
}
