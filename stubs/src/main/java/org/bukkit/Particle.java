// Stand-in for Bukkit's org.bukkit.Particle (BeaconPlus outside a server).
package org.bukkit;

public enum Particle {
    VILLAGER_HAPPY
}
