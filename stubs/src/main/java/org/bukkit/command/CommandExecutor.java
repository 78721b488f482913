// Stand-in for Bukkit's org.bukkit.command.CommandExecutor (BeaconPlus outside a server).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
