package dev.square.core.region;

import com.mojang.brigadier.tree.RootCommandNode;

import dev.square.config.ConfigFile;
import dev.square.core.Module;
import dev.square.messages.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2805;
import net.minecraft.class_3222;

public class TabCompleteBlockerModule extends Module {

    public TabCompleteBlockerModule() {
        super(new File(Module.getModulesFolder(), "tab-complete-blocker.yml"), "tab-complete-blocker");
    }

    @Override
    public int getConfigVersion() {
        return 1;
    }

    private boolean isRestrictShownCommandsEnabled() {
        return getConfig().getBoolean("restrict-shown-commands.enabled", false);
    }

    private boolean isHideSubcommandsEnabled() {
        return getConfig().getBoolean("hide-subcommands-tabcompletion.enabled", false);
    }

    @Override
    public void onEnable() {
        if (!isRestrictShownCommandsEnabled()) logSubModuleDisabled("Restrict Shown Commands");
        if (!isHideSubcommandsEnabled()) logSubModuleDisabled("Hide Subcommands Tab Completion");
        logInfo("Registering events...");
    }

    /**
     * Prunes the command tree sent to the player: whitelist mode keeps only the commands of the
     * player's groups, blacklist mode removes them. A group or see-all permission means operator level.
     */
    public void filterCommandTree(RootCommandNode<class_2168> root, class_3222 player) {
        if (!isEnabled() || !isRestrictShownCommandsEnabled() || canBypass(player)) return;

        boolean staff = player.method_75004().hasPermission(class_12099.field_63210);
        if (staff && !getConfig().getString("restrict-shown-commands.see-all-permission", "").isBlank()) return;

        List<String> listed = new ArrayList<>();
        ConfigFile groups = getSubConfig("restrict-shown-commands.groups");
        if (groups != null) for (String group : groups.getKeys(false)) {
            String path = "restrict-shown-commands.groups." + group;
            if (staff || getConfig().getString(path + ".permission", "").isBlank())
                listed.addAll(getConfig().getStringList(path + ".commands"));
        }

        boolean whitelist = getConfig().getString("restrict-shown-commands.mode", "whitelist").equalsIgnoreCase("whitelist");
        Messages.logDebug("Tab complete - Mode " + (whitelist ? "whitelist" : "blacklist") + ", commands " + listed);
        root.getChildren().removeIf(node -> whitelist
                ? !listed.contains(node.getName())
                : listed.stream().anyMatch(node.getName()::contains));
    }

    public boolean shouldBlockSuggestions(class_3222 player, class_2805 packet) {
        if (!isEnabled() || !isHideSubcommandsEnabled() || canBypass(player)) return false;

        // base command without slash and namespace prefix
        String command = packet.method_12148().replace("/", "").split(" ")[0].trim();
        command = command.substring(command.indexOf(':') + 1);
        return getConfig().getStringList("hide-subcommands-tabcompletion.commands").contains(command);
    }
}
