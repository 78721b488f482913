// Stand-in for Bukkit's org.bukkit.block.Block (BeaconPlus outside a server).
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
    Material getType();
    BlockState getState();
    World getWorld();
    Location getLocation();
}
