// Stand-in for Bukkit's org.bukkit.event.HandlerList (BeaconPlus outside a server).
package org.bukkit.event;

/**
 * Holds no listeners, unlike Bukkit's registry.
 */
public class HandlerList {
}
