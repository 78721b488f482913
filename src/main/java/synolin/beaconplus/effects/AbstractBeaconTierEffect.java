/*
 * Base for tier effects that reads an optional Condition map from the effect's section and exposes
 * it, falling back to EntityCondition.ALWAYS when the key is absent.
 */
package synolin.beaconplus.effects;

import synolin.beaconplus.condition.EntityCondition;
import synolin.beaconplus.config.MapSection;

public abstract class AbstractBeaconTierEffect implements BeaconTierEffect {
    private final EntityCondition condition;

    protected AbstractBeaconTierEffect(MapSection section) {
        condition = section.getMap("Condition").map(EntityCondition::parse).orElse(EntityCondition.ALWAYS);
    }

    @Override
    public EntityCondition getCondition() {
        return condition;
    }
}
