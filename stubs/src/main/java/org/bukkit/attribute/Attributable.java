// Stand-in for Bukkit's org.bukkit.attribute.Attributable (BeaconPlus outside a server).
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
