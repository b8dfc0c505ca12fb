// Stand-in for Minecraft's ServerPlayer (host, not served).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_3222 extends class_1297 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    public class_3244 field_13987;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_5819 random = new Random()::nextLong;
    private float health = 20;
    /** What the player was told: chat-area system messages and overlay (action bar) messages. */
    public final List<class_2561> messages = new CopyOnWriteArrayList<>();
    public final List<class_2561> overlayMessages = new CopyOnWriteArrayList<>();

    public class_3222(class_3218 level, GameProfile profile) {
        super(class_1299.field_6097, level, profile.id(), 0.5, 64, 0.5);
        this.profile = profile;
    }

    /** permissions: operators hold level 4. */
    public class_12099 method_75004() {
        return new class_12099(level.method_8503().method_3760().method_14569(new class_11560(profile)) ? 4 : 0);
    }

    public String method_74861() {
        return profile.name();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_3218 method_51469() {
        return level;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public void method_64398(class_2561 message) {
        method_43502(message, false);
    }

    public void method_43502(class_2561 message, boolean overlay) {
        (overlay ? overlayMessages : messages).add(message);
        LOGGER.info("[{}{}] {}", profile.name(), overlay ? " action bar" : "", message.getString());
    }

    /** playSound: heard by the players around, none here. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    /** createCommandSourceStack */
    public class_2168 method_64396() {
        return new class_2168(level.method_8503(), this, profile.name(), method_75004(), this::method_64398);
    }

    /** isDeadOrDying */
    public boolean method_29504() {
        return health <= 0;
    }

    /** setHealth */
    public void method_6033(float health) {
        this.health = health;
    }

    public class_5819 method_59922() {
        return random;
    }
}
