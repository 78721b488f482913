// Stand-in for Bukkit's org.bukkit.OfflinePlayer (BeaconPlus outside a server).
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
