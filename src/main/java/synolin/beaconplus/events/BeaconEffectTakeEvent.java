package synolin.beaconplus.events;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.effects.BeaconTierEffect;

@Getter
public class BeaconEffectTakeEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final BeaconData beaconData;
    private final BeaconEffect effect;
    private final BeaconTier tier;
    private final BeaconTierEffect tierEffect;
    private final LivingEntity entity;
    @Setter
    private boolean cancelled;

    public BeaconEffectTakeEvent(BeaconData beaconData, BeaconEffect effect, BeaconTier tier, BeaconTierEffect tierEffect, LivingEntity entity) {
        super(!Bukkit.isPrimaryThread());
        this.beaconData = beaconData;
        this.effect = effect;
        this.tier = tier;
        this.tierEffect = tierEffect;
        this.entity = entity;
    }

    public boolean callAndCheck() {
        Bukkit.getPluginManager().callEvent(this);
        return cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
