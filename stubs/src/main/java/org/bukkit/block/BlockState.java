// Stand-in for Bukkit's org.bukkit.block.BlockState (BeaconPlus outside a server).
package org.bukkit.block;

import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

public interface BlockState {
    Block getBlock();
    BlockData getBlockData();
    void setBlockData(BlockData data);
    MaterialData getData();
    void setData(MaterialData data);
    boolean update();
}
