package dev.square.compat;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;

/**
 * Central server/API feature detection.
 *
 * <p>Features are looked up by name at runtime so that missing classes or
 * methods only leave the matching flag unset.</p>
 */
public class ServerFeatures {

    // ── Version info ──────────────────────────────────────────────────────
    public static String serverVersion = "";
    /** Bukkit version up to the first '-' */
    public static String baseVersion = "";

    // ── Detected at runtime via reflection ───────────────────────────────
    /** Player.getClientBrandName() */
    public static boolean hasClientBrandName = false;
    /** Sign.line(int, Component) Adventure overload */
    public static boolean hasAdventureSignText = false;
    /** PaperServerListPingEvent — Paper-specific */
    public static boolean hasPaperPingEvent = false;
    /** Illusioner entity */
    public static boolean hasIllusioner = false;
    /** Dolphin entity */
    public static boolean hasDolphin = false;
    /** ItemMeta.getAttributeModifiers() */
    public static boolean hasItemMetaAttributes = false;
    /** Piglin entity */
    public static boolean hasPiglin = false;
    /** PolarBear entity */
    public static boolean hasPolarBear = false;

    // ── Platform/API availability ─────────────────────────────────────────
    /** PlainTextComponentSerializer */
    public static boolean hasPlainTextSerializer = false;

    // ─────────────────────────────────────────────────────────────────────
    public static void detectFeatures() {
        // Bukkit versions look like "1.20.4-R0.1-SNAPSHOT", so baseVersion becomes "1.20.4". A
        // version without '-' is kept whole.
        serverVersion = Bukkit.getBukkitVersion();
        baseVersion   = serverVersion.split("\\-")[0].trim();

        // Core entities
        try { Class.forName("org.bukkit.entity.Dolphin");      hasDolphin      = true; } catch (ClassNotFoundException ignored) {}
        try { Class.forName("org.bukkit.entity.Illusioner");   hasIllusioner   = true; } catch (ClassNotFoundException ignored) {}
        try { Class.forName("org.bukkit.entity.Piglin");       hasPiglin       = true; } catch (ClassNotFoundException ignored) {}
        try { Class.forName("org.bukkit.entity.PolarBear");    hasPolarBear    = true; } catch (ClassNotFoundException ignored) {}

        // Client brand API
        try {
            // getMethod finds only public methods, including inherited ones. An older API without
            // this method leaves the flag false.
            Class.forName("org.bukkit.entity.Player")
                 .getMethod("getClientBrandName");
            hasClientBrandName = true;
        } catch (NoSuchMethodException | ClassNotFoundException ignored) {}

        // Adventure sign API
        try {
            // Adventure is looked up first, so a server without it fails here with
            // ClassNotFoundException, before the Component parameter type is needed.
            Class.forName("net.kyori.adventure.text.Component");
            Class.forName("org.bukkit.block.Sign")
                 .getMethod("line", int.class, Component.class);
            hasAdventureSignText = true;
        } catch (NoSuchMethodException | ClassNotFoundException ignored) {}

        // ItemMeta attribute modifiers
        try {
            Class.forName("org.bukkit.inventory.meta.ItemMeta")
                 .getMethod("getAttributeModifiers");
            hasItemMetaAttributes = true;
        } catch (NoSuchMethodException | ClassNotFoundException ignored) {}

        // Paper ping event (Paper-specific, not Bukkit)
        try {
            // This event class exists only on Paper. The flag is the only safe test before
            // touching the event type.
            Class.forName("com.destroystokyo.paper.event.server.PaperServerListPingEvent");
            hasPaperPingEvent = true;
        } catch (ClassNotFoundException ignored) {}

        // PlainTextComponentSerializer
        try {
            Class.forName("net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer");
            hasPlainTextSerializer = true;
        } catch (ClassNotFoundException ignored) {}
    }
}
