// Stand-in for Bukkit's org.bukkit.block.BlockFace (BeaconPlus outside a server).
package org.bukkit.block;

public enum BlockFace {
    UP
}
