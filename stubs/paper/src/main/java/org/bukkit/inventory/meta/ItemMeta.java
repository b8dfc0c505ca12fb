// Stand-in for the Bukkit API's ItemMeta (Paper host, not served): attribute modifiers, and the item's
// components as SNBT text, as Paper's getAsString gives them.
package org.bukkit.inventory.meta;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;

public class ItemMeta {
    private final Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();

    /** Null when the item has no modifiers, as Bukkit answers. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
        return modifiers.isEmpty() ? null : modifiers;
    }

    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.put(attribute, modifier);
    }

    public String getAsString() {
        return "{" + String.join(",", components()) + "}";
    }

    protected List<String> components() {
        List<String> components = new ArrayList<>();
        if (!modifiers.isEmpty()) components.add("\"minecraft:attribute_modifiers\":[" + modifiers.entries().stream()
                .map(e -> "{type:\"" + e.getKey().getKey() + "\",id:\"" + e.getValue().getName() + "\",amount:" + e.getValue().getAmount() + "d}")
                .collect(Collectors.joining(",")) + "]");
        return components;
    }
}
