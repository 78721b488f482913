/*
 * Base for events about one beacon effect acting on an entity, holding the effect, its tier and
 * the specific tier effect involved.
 */
package synolin.beaconplus.events;

import lombok.Getter;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.effects.BeaconTierEffect;

@Getter
public abstract class BeaconEffectEvent extends BeaconEvent {
    private final BeaconEffect effect;
    private final BeaconTier tier;
    private final BeaconTierEffect tierEffect;

    protected BeaconEffectEvent(BeaconData beaconData, BeaconEffect effect, BeaconTier tier, BeaconTierEffect tierEffect, LivingEntity entity) {
        super(beaconData, entity);
        this.effect = effect;
        this.tier = tier;
        this.tierEffect = tierEffect;
    }
}
