// Stand-in of Bukkit's BlockGrowEvent.
package org.bukkit.event.block;

import org.bukkit.block.*;
import org.bukkit.event.*;

/**
 * Not Cancellable here, unlike Bukkit's BlockGrowEvent.
 */
public class BlockGrowEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Block block;
    private final BlockState newState;

    public BlockGrowEvent(Block block, BlockState newState) {
        this.block = block;
        this.newState = newState;
    }

    public Block getBlock() { return block; }
    public BlockState getNewState() { return newState; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
