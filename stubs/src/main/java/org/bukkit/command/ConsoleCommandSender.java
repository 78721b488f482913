// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender (BeaconPlus outside a server).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
