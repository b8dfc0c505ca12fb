// Stand-in for the Fabric loader's ModMetadata (host, not served).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    Version getVersion();
}
