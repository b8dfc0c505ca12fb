// Stand-in for the Bukkit API (Paper host, not served): a ray trace that hit something.
package org.bukkit.util;

public class RayTraceResult {
}
