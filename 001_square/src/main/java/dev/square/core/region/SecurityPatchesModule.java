/*
 * Exposes the config switches for a few exploit patches and reports blocked command block minecart
 * spawns. onEnable only logs which sub-features are off, and handleBlockedSpawn logs a spawn
 * position and broadcasts it.
 */
package dev.square.core.region;

import dev.square.core.Module;
import dev.square.core.Modules;
import dev.square.messages.Messages;

import java.io.File;

import net.minecraft.class_2338;

public class SecurityPatchesModule extends Module {

    public SecurityPatchesModule() {
        super(new File(Module.getModulesFolder(), "security-patches.yml"), "security-patches");
    }

    @Override
    public int getConfigVersion() {
        return 1;
    }

    public final boolean isNullAddressPatcherEnabled(){
        // Unlike the two getters below, this one does not check isEnabled, so it reflects the
        // config value alone.
        return getConfig().getBoolean("null-address-patcher.enabled");
    }

    public final boolean blocksCommandsWhenDead(){
        // False whenever the module is disabled, regardless of cancel-commands-when-dead.
        return isEnabled() && getConfig().getBoolean("cancel-commands-when-dead");
    }

    public final boolean isEntitySpawnBlocked(){
        // Also false whenever the module is disabled, regardless of remove-command-block-minecart.
        return isEnabled() && getConfig().getBoolean("remove-command-block-minecart");
    }

    @Override
    public void onEnable() {
        if(!isNullAddressPatcherEnabled()) logSubModuleDisabled("Null Address Patcher");
        if(!blocksCommandsWhenDead()) logSubModuleDisabled("Cancel Commands when Dead");
        if(!isEntitySpawnBlocked()) logSubModuleDisabled("Remove Command Block Minecarts");
        logInfo("Registering events...");
    }

    public void handleBlockedSpawn(class_2338 pos){
        // The position, in its toString form, goes to both the debug log and an admin broadcast.
        Messages.logDebug("Blocking command block minecart at " + pos.toString());
        Modules.broadcastNotice("Blocking command block minecart at " + pos.toString());
    }
}
