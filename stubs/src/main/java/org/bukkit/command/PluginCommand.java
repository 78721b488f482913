// Stand-in for Bukkit's org.bukkit.command.PluginCommand (BeaconPlus outside a server).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    protected PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Returns false for a disabled owner; Bukkit's PluginCommand throws CommandException
        // there.
        if (!owner.isEnabled()) {
            return false;
        }
        if (getPermission() != null && !sender.hasPermission(getPermission())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        return executor.onCommand(sender, this, commandLabel, args);
    }
}
