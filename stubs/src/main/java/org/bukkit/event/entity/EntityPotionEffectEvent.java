// Stand-in of Bukkit's EntityPotionEffectEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity entity;
    private final PotionEffect newEffect;
    private final Cause cause;
    private final Action action;
    private boolean cancelled;

    /**
     * Ignores oldEffect and override, which Bukkit's event keeps for getOldEffect and isOverride.
     */
    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect oldEffect, PotionEffect newEffect, Cause cause, Action action, boolean override) {
        entity = livingEntity;
        this.newEffect = newEffect;
        this.cause = cause;
        this.action = action;
    }

    public Entity getEntity() { return entity; }
    public PotionEffect getNewEffect() { return newEffect; }
    public Cause getCause() { return cause; }
    public Action getAction() { return action; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum Action { ADDED }

    public enum Cause { PLUGIN, POTION_DRINK }
}
