/*
 * Lengthens potion effects that entities gain near a beacon with this effect, by cancelling the
 * original addition and adding a longer copy.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffect;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class PotionDurationBoostTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onPotion(EntityPotionEffectEvent event) {
            PotionEffect potion = event.getNewEffect();
            // Only newly added effects with a positive duration count, and plugin-caused ones are
            // skipped; the longer copy below is added by a plugin, so it does not trigger this
            // handler again.
            if (event.getAction() != EntityPotionEffectEvent.Action.ADDED || event.getCause() == EntityPotionEffectEvent.Cause.PLUGIN
                    || potion.getDuration() <= 0) return;
            LivingEntity entity = (LivingEntity) event.getEntity();
            PotionDurationBoostTierEffect effect = EffectLookup.find(PotionDurationBoostTierEffect.class, entity.getLocation(), entity);
            if (effect == null) return;
            event.setCancelled(true);
            // With a multiplier of 2, a 600 tick effect becomes 1200 ticks.
            entity.addPotionEffect(potion.withDuration((int) (potion.getDuration() * effect.multiplier)));
        }
    };
    private final double multiplier;

    public PotionDurationBoostTierEffect(MapSection section) {
        super(section);
        multiplier = section.getDouble("Multiplier").orElse(2.0);
    }
}
