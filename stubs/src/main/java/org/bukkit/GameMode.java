// Stand-in for Bukkit's org.bukkit.GameMode (BeaconPlus outside a server).
package org.bukkit;

public enum GameMode {
    /**
     * No ADVENTURE constant, unlike Bukkit.
     */
    CREATIVE, SURVIVAL, SPECTATOR
}
