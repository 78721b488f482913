// Stand-in for Bukkit's org.bukkit.attribute.AttributeInstance (BeaconPlus outside a server).
package org.bukkit.attribute;

import java.util.Collection;

public interface AttributeInstance {
    Collection<AttributeModifier> getModifiers();
    void addModifier(AttributeModifier modifier);
    void removeModifier(AttributeModifier modifier);
}
