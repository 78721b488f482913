/*
 * StupidAI variant that accepts Creature instances, with a target setter that casts to Creature.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.Creature;
import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.config.MapSection;

public class LegacyStupidAITierEffect extends StupidAITierEffect {
    public static class LegacyTargetSetter implements TargetSetter {
        @Override
        public void setTarget(LivingEntity mob, LivingEntity target) {
            ((Creature) mob).setTarget(target);
        }
    }

    public LegacyStupidAITierEffect(MapSection section) {
        super(section, Creature.class);
    }
}
