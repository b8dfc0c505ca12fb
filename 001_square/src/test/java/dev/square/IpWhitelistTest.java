package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.square.core.Modules;
import dev.square.core.region.IpWhitelistModule;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2535;
import net.minecraft.class_3248;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The IP whitelist and blacklist, as the login mixin asks them.
class IpWhitelistTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir, "ip-whitelist.yml", "blacklist.IPs", List.of("10.0.0.66"));
    }

    /** A login from ip: the refusal's message, null when let in. */
    static String login(String ip) {
        class_2535 connection = new class_2535(new InetSocketAddress(ip, 50000));
        if (Modules.ipWhitelistModule.isBlocked(connection)) new class_3248(connection).method_14380(Modules.ipWhitelistModule.kickMessage);
        return connection.disconnectReason == null ? null : connection.disconnectReason.getString();
    }

    @Test
    void aBlacklistedAddressIsRefusedAndOthersLetIn() {
        assertEquals("You are not allowed to join this server.", login("10.0.0.66"));
        assertNull(login("10.0.0.5"));
    }

    @Test
    void withTheWhitelistOnOnlyListedAddressesAreLetInUnlessTheModuleIsOff() throws Exception {
        write("ip-whitelist.yml", "whitelist.enabled", true);
        Modules.ipWhitelistModule.reloadConfig();
        assertNull(login("127.0.0.1"));
        assertEquals("You are not allowed to join this server.", login("10.0.0.5"));
        write("ip-whitelist.yml", "module-enabled", false);
        assertFalse(new IpWhitelistModule().isBlocked(new class_2535(new InetSocketAddress("10.0.0.5", 50000))));
        write("ip-whitelist.yml", "whitelist.enabled", false, "module-enabled", true);
        Modules.ipWhitelistModule.reloadConfig();
    }
}
