// Stand-in for Minecraft's SoundEvents (the ones Sentry plays; the stand-in does not know their vanilla ids) (host, not served).
package net.minecraft;

public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14624 = class_7923.field_41172.register("field_14624", new class_3414());
    public static final class_6880.class_6883<class_3414> field_15239 = class_7923.field_41172.register("field_15239", new class_3414());
    public static final class_3414 field_15219 = class_7923.field_41172.register("field_15219", new class_3414()).comp_349();
    public static final class_3414 field_20671 = class_7923.field_41172.register("field_20671", new class_3414()).comp_349();
    public static final class_3414 field_14709 = class_7923.field_41172.register("field_14709", new class_3414()).comp_349();
}
