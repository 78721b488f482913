// Stand-in for Bukkit's org.bukkit.event.Listener (BeaconPlus outside a server).
package org.bukkit.event;

public interface Listener {
}
