/*
 * Turns one effect's config section into a tier effect; BeaconTier picks the parser by the
 * section's Type key.
 */
package synolin.beaconplus.effects;

import synolin.beaconplus.config.MapSection;

public interface EffectParser {
    BeaconTierEffect parse(MapSection section);
}
