package dev.square;

import static dev.square.Stand.*;

import dev.square.core.Modules;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Anti-VPN on join (vpnapi.io is out of reach here).
class AntiVpnTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir, "anti-vpn.yml", "module-enabled", true);
    }

    @Test
    void aBlankApiKeyLogsItsErrorAndASetKeySendsTheQueryAndLogsItsFailure() throws Exception {
        join("Bob", false);
        seen(log, "An error occurred on module anti-vpn");
        seen(log, "| You have enabled Anti-VPN module and did not set a valid API key!");
        unseen(log, "Failed to check VPN status");

        write("anti-vpn.yml", "services.vpnapi-io.api-key", "test-key");
        Modules.antiVpnModule.reload();
        join("Carol", false);
        await(log, "| Failed to check VPN status for player: Carol | Error: ");
    }
}
