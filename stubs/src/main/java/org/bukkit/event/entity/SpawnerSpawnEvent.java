// Stand-in of Bukkit's SpawnerSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class SpawnerSpawnEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final CreatureSpawner spawner;

    /**
     * Drops spawnee, which Bukkit's event returns from getEntity.
     */
    public SpawnerSpawnEvent(Entity spawnee, CreatureSpawner spawner) { this.spawner = spawner; }

    public CreatureSpawner getSpawner() { return spawner; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
