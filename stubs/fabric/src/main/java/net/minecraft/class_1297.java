// Stand-in for Minecraft's Entity (host, not served).
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final class_1299<?> type;
    protected final class_3218 level;
    private final UUID uuid;
    private final double x, y, z;

    public class_1297(class_1299<?> type, class_3218 level, UUID uuid, double x, double y, double z) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }
}
