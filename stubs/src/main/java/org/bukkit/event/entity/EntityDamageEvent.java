// Stand-in of Bukkit's EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class EntityDamageEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity entity;
    private final double damage;
    private boolean cancelled;

    /**
     * Ignores cause, which Bukkit keeps for getCause; getFinalDamage here skips Bukkit's summing
     * of damage modifiers.
     */
    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        entity = damagee;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    public double getFinalDamage() { return damage; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum DamageCause { FALL }
}
