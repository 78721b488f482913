/*
 * BeaconEvent subclass with no extra state; it only forwards the beacon and the entity to its
 * parent.
 */
package synolin.beaconplus.events;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;

public class BeaconEntityLeaveEvent extends BeaconEvent {
    public BeaconEntityLeaveEvent(BeaconData beaconData, LivingEntity entity) {
        super(beaconData, entity);
    }
}
