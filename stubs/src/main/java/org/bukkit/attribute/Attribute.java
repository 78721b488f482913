// Stand-in for Bukkit's org.bukkit.attribute.Attribute (BeaconPlus outside a server).
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_MOVEMENT_SPEED
}
