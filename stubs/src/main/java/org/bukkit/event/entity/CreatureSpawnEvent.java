// Stand-in of Bukkit's CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.*;

public class CreatureSpawnEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final LivingEntity entity;
    private boolean cancelled;

    /**
     * Ignores spawnReason, which Bukkit's event keeps for getSpawnReason.
     */
    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) { entity = spawnee; }

    public LivingEntity getEntity() { return entity; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum SpawnReason { NATURAL }
}
