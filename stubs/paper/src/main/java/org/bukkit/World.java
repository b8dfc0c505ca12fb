// Stand-in for the Bukkit API's World (Paper host, not served): named, blocks made on first look (air).
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new ConcurrentHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** Steps along the ray and answers the first block that is not air. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance, FluidCollisionMode fluids, boolean ignorePassable) {
        Vector step = direction.clone().normalize().multiply(0.1);
        Location at = start.clone();
        for (double d = 0; d <= maxDistance; d += 0.1, at.add(step)) {
            Block block = getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
            if (block.getType() != Material.AIR && block.getType() != Material.CAVE_AIR) return new RayTraceResult();
        }
        return null;
    }
}
