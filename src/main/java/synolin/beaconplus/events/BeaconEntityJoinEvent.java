/*
 * BeaconEvent subclass with no extra state; it only forwards the beacon and the entity to its
 * parent.
 */
package synolin.beaconplus.events;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;

public class BeaconEntityJoinEvent extends BeaconEvent {
    public BeaconEntityJoinEvent(BeaconData beaconData, LivingEntity entity) {
        super(beaconData, entity);
    }
}
