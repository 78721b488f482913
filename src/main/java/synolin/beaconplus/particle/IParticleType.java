/*
 * Shows a particle effect to a single player at a location.
 */
package synolin.beaconplus.particle;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface IParticleType {
    void spawnParticle(Player player, Location location, int count);
}
