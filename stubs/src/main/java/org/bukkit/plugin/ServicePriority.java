// Stand-in for Bukkit's org.bukkit.plugin.ServicePriority (BeaconPlus outside a server).
package org.bukkit.plugin;

public enum ServicePriority {
    /**
     * Only Normal here; Bukkit has five priorities.
     */
    Normal
}
