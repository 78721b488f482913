/*
 * Ignores location, range and height and returns every living entity in the world, leaving all
 * distance filtering to findEntities.
 */
package synolin.beaconplus.finder;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class LegacyEntityFinder implements EntityFinder {
    @Override
    public Collection<? extends Entity> getNearbyEntities(Location location, double range, double height) {
        return location.getWorld().getLivingEntities();
    }
}
