// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit.attribute;

public class AttributeModifier {
    private final String name;
    private final double amount;

    public AttributeModifier(String name, double amount, Operation operation) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public enum Operation {
        ADD_NUMBER
    }
}
