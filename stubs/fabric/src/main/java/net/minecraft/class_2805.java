// Stand-in for Minecraft's ServerboundCommandSuggestionPacket (host, not served).
package net.minecraft;

public class class_2805 {
    private final String command;

    public class_2805(int id, String command) {
        this.command = command;
    }

    /** getCommand: the text being completed */
    public String method_12148() {
        return command;
    }
}
