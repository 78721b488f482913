package synolin.beaconplus.events;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.economy.Cost;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;

@Getter
public class BeaconEffectBuyUpgradeEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final BeaconData beaconData;
    private final BeaconEffect effect;
    private final Cost cost;
    private final BeaconTier tier;
    private final Player player;
    @Setter
    private boolean cancelled;

    public BeaconEffectBuyUpgradeEvent(BeaconData beaconData, BeaconEffect effect, Cost cost, BeaconTier tier, Player player) {
        super(!Bukkit.isPrimaryThread());
        this.beaconData = beaconData;
        this.effect = effect;
        this.cost = cost;
        this.tier = tier;
        this.player = player;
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
