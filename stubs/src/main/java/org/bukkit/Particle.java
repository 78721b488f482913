// Stand-in for Bukkit's org.bukkit.Particle (BeaconPlus outside a server).
package org.bukkit;

public enum Particle {
    FLAME, END_ROD, VILLAGER_HAPPY
}
