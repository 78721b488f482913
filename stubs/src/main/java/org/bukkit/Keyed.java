// Stand-in for Bukkit's org.bukkit.Keyed (BeaconPlus outside a server).
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
