/*
 * Prevents lethal damage to living entities inside the field, while non-lethal hits pass through
 * unchanged.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class ImmortalityFieldTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onDamage(EntityDamageEvent event) {
            // The lookup runs only when the final damage would take health to zero or below, such
            // as 6 damage against 5 health, so ordinary hits skip the lookup.
            if (event.getEntity() instanceof LivingEntity entity && event.getFinalDamage() >= entity.getHealth()
                    && EffectLookup.find(ImmortalityFieldTierEffect.class, entity.getLocation(), entity) != null) {
                event.setCancelled(true);
            }
        }
    };

    public ImmortalityFieldTierEffect(MapSection section) {
        super(section);
    }
}
