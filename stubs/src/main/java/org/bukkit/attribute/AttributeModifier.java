// Stand-in for Bukkit's org.bukkit.attribute.AttributeModifier (BeaconPlus outside a server).
package org.bukkit.attribute;

import java.util.*;

/**
 * No equals override, so modifiers compare by identity; Bukkit's AttributeModifier compares its
 * fields.
 */
public class AttributeModifier {
    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation) {
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getUniqueId() { return uuid; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }


    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }
}
