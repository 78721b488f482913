// Stand-in of Bukkit's ChunkUnloadEvent.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.*;

/**
 * Extends Event directly; Bukkit's version extends ChunkEvent.
 */
public class ChunkUnloadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Chunk chunk;

    public ChunkUnloadEvent(Chunk chunk) { this.chunk = chunk; }

    public Chunk getChunk() { return chunk; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
