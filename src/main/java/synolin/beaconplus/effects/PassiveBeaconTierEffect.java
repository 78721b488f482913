/*
 * Tier effect applied through direct per-entity calls; handleLeave does nothing by default, for
 * effects with nothing to undo.
 */
package synolin.beaconplus.effects;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;

public interface PassiveBeaconTierEffect extends BeaconTierEffect {
    void handle(LivingEntity entity, BeaconData beaconData);

    default void handleLeave(LivingEntity entity, BeaconData beaconData) {}
}
