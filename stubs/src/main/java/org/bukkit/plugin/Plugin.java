// Stand-in for Bukkit's org.bukkit.plugin.Plugin (BeaconPlus outside a server).
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    String getName();
    boolean isEnabled();
}
