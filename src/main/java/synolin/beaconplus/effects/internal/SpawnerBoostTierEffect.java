/*
 * Shortens spawner delays near a beacon with this effect, so the spawners fire more often.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.SpawnerSpawnEvent;

import synolin.beaconplus.BeaconPlus;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class SpawnerBoostTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onSpawn(SpawnerSpawnEvent event) {
            Block block = event.getSpawner().getBlock();
            SpawnerBoostTierEffect effect = EffectLookup.find(SpawnerBoostTierEffect.class, block.getLocation(), null);
            // the server resets the delay after the spawn
            if (effect != null) Bukkit.getScheduler().runTask(BeaconPlus.getPlugin(), () -> {
                // The task runs on a later tick, after the reset, so the scaled delay is the new
                // one; the block may have changed by then, hence the type check.
                if (block.getState() instanceof CreatureSpawner spawner) {
                    // With a multiplier of 2, a delay of 400 ticks becomes 200.
                    spawner.setDelay((int) (spawner.getDelay() / effect.multiplier));
                    // update writes the changed snapshot back to the block; without it the new
                    // delay is lost.
                    spawner.update();
                }
            });
        }
    };
    private final double multiplier;

    public SpawnerBoostTierEffect(MapSection section) {
        super(section);
        multiplier = section.getDouble("Multiplier").orElse(2.0);
    }
}
