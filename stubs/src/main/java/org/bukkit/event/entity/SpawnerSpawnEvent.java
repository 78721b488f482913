// Stand-in of Bukkit's SpawnerSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class SpawnerSpawnEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final CreatureSpawner spawner;
    private boolean cancelled;

    public SpawnerSpawnEvent(Entity spawnee, CreatureSpawner spawner) { this.spawner = spawner; }

    public CreatureSpawner getSpawner() { return spawner; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
