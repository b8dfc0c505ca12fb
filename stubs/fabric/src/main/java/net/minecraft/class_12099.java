// Stand-in for Minecraft's permission level and its constants (Permissions / PermissionSet) (host, not served).
package net.minecraft;

/** A permission level; a player's or source's set is the level it holds. */
public final class class_12099 {
    /** The level-2 (game master) permission. */
    public static final class_12099 field_63210 = new class_12099(2);

    private final int level;

    public class_12099(int level) {
        this.level = level;
    }

    public boolean hasPermission(class_12099 permission) {
        return level >= permission.level;
    }
}
