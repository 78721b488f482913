/*
 * Event for a player buying an upgrade of a beacon effect, carrying the effect, the chosen cost
 * and the tier being bought.
 */
package synolin.beaconplus.events;

import lombok.Getter;

import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.economy.Cost;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;

@Getter
public class BeaconEffectBuyUpgradeEvent extends BeaconEvent {
    private final BeaconEffect effect;
    private final Cost cost;
    private final BeaconTier tier;

    public BeaconEffectBuyUpgradeEvent(BeaconData beaconData, BeaconEffect effect, Cost cost, BeaconTier tier, Player player) {
        super(beaconData, player);
        this.effect = effect;
        this.cost = cost;
        this.tier = tier;
    }

    public Player getPlayer() {
        // The constructor passes a Player up as the entity, and this cast relies on that.
        return (Player) getEntity();
    }
}
