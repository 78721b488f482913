// Stand-in for Bukkit's org.bukkit.CropState (BeaconPlus outside a server).
package org.bukkit;

public enum CropState {
    SEEDED, GERMINATED, VERY_SMALL, SMALL, MEDIUM, TALL, VERY_TALL, RIPE
}
