// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (BeaconPlus outside a server).
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
    void callEvent(Event event);
    void registerEvents(Listener listener, Plugin plugin);
}
