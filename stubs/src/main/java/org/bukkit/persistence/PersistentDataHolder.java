// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataHolder (BeaconPlus outside a server).
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
