/*
 * Subclass of BeaconEffectEvent that adds no state of its own. It forwards all five arguments
 * unchanged, so it differs from the give event only by its type, which listeners can subscribe to
 * on its own.
 */
package synolin.beaconplus.events;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.effects.BeaconTierEffect;

public class BeaconEffectTakeEvent extends BeaconEffectEvent {
    public BeaconEffectTakeEvent(BeaconData beaconData, BeaconEffect effect, BeaconTier tier, BeaconTierEffect tierEffect, LivingEntity entity) {
        super(beaconData, effect, tier, tierEffect, entity);
    }
}
