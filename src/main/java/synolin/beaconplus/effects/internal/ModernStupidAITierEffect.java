/*
 * StupidAI variant for Mob entities, with a target setter that clears targets through the Mob API.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;

import synolin.beaconplus.config.MapSection;

public class ModernStupidAITierEffect extends StupidAITierEffect {
    public static class ModernTargetSetter implements TargetSetter {
        @Override
        public void setTarget(LivingEntity mob, LivingEntity target) {
            ((Mob) mob).setTarget(target);
        }
    }

    public ModernStupidAITierEffect(MapSection section) {
        super(section, Mob.class);
    }
}
