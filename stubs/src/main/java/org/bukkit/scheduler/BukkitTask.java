// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask (BeaconPlus outside a server).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
