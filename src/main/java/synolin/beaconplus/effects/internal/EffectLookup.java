/*
 * Finds the first effect of a given class among the beacons acting on a location, and checks that
 * effect's condition against the entity when one is given.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.Placeholder;
import synolin.beaconplus.effects.BeaconTierEffect;

final class EffectLookup {
    static <T extends BeaconTierEffect> T find(Class<T> type, Location location, LivingEntity entity) {
        // A one-element array lets the lambda hand out its result, because captured locals must be
        // effectively final.
        Object[] found = new Object[1];
        BeaconAPI.getAPI().walkAllEffectsSync(location.getWorld(), location, (data, effect) -> {
            // A null entity skips the condition, as for blocks; for a non-player entity the player
            // placeholder is null.
            if (!type.isInstance(effect) || entity != null && !effect.getCondition().accept(Placeholder.create().putContent(Placeholder.BEACON, data)
                    .putContent(Placeholder.PLAYER, entity instanceof Player player ? player : null), entity).isSuccess()) {
                return BeaconAPI.WalkResult.CONTINUE;
            }
            found[0] = effect;
            return BeaconAPI.WalkResult.STOP;
        });
        return type.cast(found[0]);
    }
}
