package dev.square;

import static dev.square.Stand.*;

import dev.square.module.ModuleRegistry;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// Anti-VPN on join (vpnapi.io is out of reach here).
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AntiVpnTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "anti-vpn.yml", "module-enabled", true);
    }

    @Test
    @Order(1)
    void aBlankKeyReportsItsErrorOnJoin() {
        join("Bob", false);
        seen(server.consoleLines, "An error occurred on module anti-vpn");
        seen(server.consoleLines, "You have enabled Anti-VPN module and did not set a valid API key!");
    }

    @Test
    @Order(2)
    void aSetKeySendsTheQueryAndReportsTheFailure() throws Exception {
        write("anti-vpn.yml", "services.vpnapi-io.api-key", "some-key");
        ModuleRegistry.antiVpnModule.reload();
        join("Carol", false);
        server.tick(1);
        seen(server.consoleLines, "Failed to check VPN status for player: Carol | Error: ");
    }
}
