package dev.square.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reads an item's own NBT from the SNBT text the server gives for its meta.
 * Keys are compound names (String) or list indexes (Integer).
 */
public class NBTEditor {

    public static String getString(ItemStack item, Object... keys) {
        return get(item, keys) instanceof String value ? value : null;
    }

    @SuppressWarnings("unchecked")
    public static Collection<String> getKeys(ItemStack item, Object... keys) {
        return get(item, keys) instanceof Map<?, ?> compound ? ((Map<String, Object>) compound).keySet() : Set.of();
    }

    private static Object get(ItemStack item, Object... keys) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return null;

        Object value = new SnbtReader(meta.getAsString()).read();
        for (Object key : keys) {
            if (value instanceof Map<?, ?> compound) value = compound.get(String.valueOf(key));
            else if (value instanceof List<?> list && key instanceof Integer index && index < list.size()) value = list.get(index);
            else return null;
        }
        return value;
    }

    private static class SnbtReader {
        private final String text;
        private int pos;

        SnbtReader(String text) {
            this.text = text;
        }

        Object read() {
            skipSpaces();
            char c = text.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> compound = new LinkedHashMap<>();
                while (!closes('}')) {
                    String key = String.valueOf(read());
                    skipSpaces();
                    pos++; // ':'
                    compound.put(key, read());
                }
                return compound;
            }
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (!closes(']')) list.add(read());
                return list;
            }
            if (c == '"' || c == '\'') {
                StringBuilder quoted = new StringBuilder();
                pos++;
                while (text.charAt(pos) != c) {
                    if (text.charAt(pos) == '\\') pos++;
                    quoted.append(text.charAt(pos++));
                }
                pos++;
                return quoted.toString();
            }
            int start = pos;
            while (pos < text.length() && ",:]}".indexOf(text.charAt(pos)) < 0) pos++;
            return text.substring(start, pos).trim(); // numbers, bytes, array types as their text
        }

        // skips a separating comma; true (consumed) at the closing bracket
        private boolean closes(char bracket) {
            skipSpaces();
            if (text.charAt(pos) == ',') pos++;
            skipSpaces();
            if (text.charAt(pos) != bracket) return false;
            pos++;
            return true;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }
    }
}
