package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// OP Protection on the first run.
class OpProtectionFirstRunTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
    }

    @Test
    void theFirstRunAddsPresentOperatorsToTheList() {
        Player alice = join("Alice", true);
        server.tick(10);
        assertTrue(alice.isOp());
        assertEquals(List.of("Alice"), read("op-protection.yml").getStringList("allowed-op-users"));
        server.tick(40);
        seen(alice.messages, "As it is the first run of the plugin, you will be added automatically to the list of the allowed operators");
    }
}
