/*
 * Cancels creature spawns wherever a beacon with this effect covers the location and the spawning
 * entity meets the effect's condition.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class PreventMobSpawningTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onSpawn(CreatureSpawnEvent event) {
            LivingEntity entity = event.getEntity();
            // The new entity is passed in so that the effect's condition is checked against it.
            if (EffectLookup.find(PreventMobSpawningTierEffect.class, entity.getLocation(), entity) != null) event.setCancelled(true);
        }
    };

    public PreventMobSpawningTierEffect(MapSection section) {
        super(section);
    }
}
