// Stand-in for the Fabric loader's DedicatedServerModInitializer (host, not served).
package net.fabricmc.api;

@FunctionalInterface
public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
