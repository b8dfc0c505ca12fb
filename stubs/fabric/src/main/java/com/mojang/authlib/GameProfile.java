// Stand-in for Mojang authlib's GameProfile (host, not served).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
