/*
 * Contract for a configurable beacon effect whose tiers are looked up by integer level.
 */
package synolin.beaconplus.effects;

public interface BeaconEffect {
    String getId();

    String getName();

    boolean isEnabled();

    boolean hasTier(int level);

    BeaconTier getTier(int level);
}
