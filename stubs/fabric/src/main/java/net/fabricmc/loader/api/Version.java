// Stand-in for the Fabric loader's Version (host, not served).
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
