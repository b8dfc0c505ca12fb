// Stand-in for Minecraft's ResourceKey (host, not served).
package net.minecraft;

/** One instance per key, so keys compare by identity as in the game. */
public final class class_5321<T> {
    private final class_2960 location;

    public class_5321(class_2960 location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ResourceKey[minecraft:dimension / " + location + "]";
    }
}
