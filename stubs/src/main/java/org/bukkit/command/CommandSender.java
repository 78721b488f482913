// Stand-in for Bukkit's org.bukkit.command.CommandSender (BeaconPlus outside a server).
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);
    String getName();
}
