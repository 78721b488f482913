// Stand-in for Bukkit's org.bukkit.event.Cancellable (BeaconPlus outside a server).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
