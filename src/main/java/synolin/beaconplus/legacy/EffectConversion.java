/*
 * Maps one legacy effect to a current BeaconEffect, with an optional remapping of its levels;
 * LegacyManager uses it.
 */
package synolin.beaconplus.legacy;

import java.util.HashMap;
import java.util.Map;

import synolin.beaconplus.effects.BeaconEffect;

public class EffectConversion {
    private final BeaconEffect effect;
    /**
     * Maps an old level to a new one; LegacyManager keeps any level missing from this map
     * unchanged.
     */
    private final Map<Integer, Integer> levelMap = new HashMap<>();

    public EffectConversion(BeaconEffect effect) {
        this.effect = effect;
    }

    public BeaconEffect getEffect() {
        return effect;
    }

    public Map<Integer, Integer> getLevelMap() {
        return levelMap;
    }
}
