/*
 * Resolves a particle by its exact, case-sensitive Particle enum name; the result shows the
 * particle only to the given player.
 */
package synolin.beaconplus.particle;

import org.bukkit.Particle;

public class ParticleAPI {
    public static IParticleType get(String name) {
        try {
            Particle particle = Particle.valueOf(name);
            return (player, location, count) -> player.spawnParticle(particle, location, count);
        } catch (IllegalArgumentException e) {
            // Unknown names return null, so callers must check the result.
            return null;
        }
    }
}
