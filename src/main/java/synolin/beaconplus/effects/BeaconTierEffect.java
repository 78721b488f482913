/*
 * Minimal contract for one effect inside a tier: the condition an entity must meet.
 */
package synolin.beaconplus.effects;

import synolin.beaconplus.condition.EntityCondition;

public interface BeaconTierEffect {
    EntityCondition getCondition();
}
