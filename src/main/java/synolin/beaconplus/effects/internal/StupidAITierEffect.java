/*
 * Base for effects that clear the target of entities in range so they stop pursuing anyone.
 * Subclasses give the entity class to accept, and the clearing itself goes through the target
 * setter held by BeaconAPI.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public abstract class StupidAITierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    public interface TargetSetter {
        void setTarget(LivingEntity mob, LivingEntity target);
    }

    private final Class<?> mobType;

    protected StupidAITierEffect(MapSection section, Class<?> mobType) {
        super(section);
        this.mobType = mobType;
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        // Entities that are not of mobType are ignored, and passing null as the target clears it.
        if (mobType.isInstance(entity)) Util.sync(() -> BeaconAPI.getAPI().getTargetSetter().setTarget(entity, null));
    }
}
