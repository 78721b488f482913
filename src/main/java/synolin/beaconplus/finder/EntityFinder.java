/*
 * Finds the living entities a beacon reaches. Implementations only choose how the server is asked
 * for candidates inside a box around the beacon. findEntities then keeps each living entity that
 * the configured area type places within range, so a finder that returns too many candidates still
 * yields the right set.
 */
package synolin.beaconplus.finder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.BeaconAreaType;
import synolin.beaconplus.BeaconData;

public interface EntityFinder {
    /**
     * The range and height are half-extents of the search box; the finders here pass range for
     * both horizontal axes.
     */
    Collection<? extends Entity> getNearbyEntities(Location location, double range, double height);

    default List<LivingEntity> findEntities(BeaconData beacon, double range) {
        BeaconAreaType type = BeaconAPI.getAPI().getBeaconAreaType();
        Location location = beacon.getLocation();
        World world = beacon.getWorld();
        // Infinite area types search the whole build height, so a world from -64 to 320 gets a
        // height of 384; other types use a cube of half-size range.
        double height = type == BeaconAreaType.INFINITE_CYLINDER || type == BeaconAreaType.INFINITE_CUBE
                ? world.getMaxHeight() - world.getMinHeight() : range;
        List<LivingEntity> entities = new ArrayList<>();
        for (Entity entity : getNearbyEntities(location, range, height)) {
            // The box is only a coarse filter; isInRange applies the exact shape, such as a
            // cylinder, and drops non-living entities.
            if (entity instanceof LivingEntity && type.isInRange(location, entity.getLocation(), range)) {
                entities.add((LivingEntity) entity);
            }
        }
        return entities;
    }
}
