/*
 * Builds a beacon effect from its config section by turning each key under Tiers into an integer
 * level mapped to a BeaconTier; lookups by level then go through that map.
 */
package synolin.beaconplus.effects;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import synolin.beaconplus.config.MapSection;

public class BeaconEffectImpl implements BeaconEffect {
    private final Map<Integer, BeaconTier> tierMap = new HashMap<>();
    @Getter
    private final String id, name;
    @Getter
    private final boolean enabled;

    public BeaconEffectImpl(String id, MapSection section) {
        this.id = id;
        // Name falls back to the id, and Enabled falls back to true.
        name = section.getString("Name").orElse(id);
        enabled = section.getBoolean("Enabled").orElse(true);
        MapSection tiers = section.getMap("Tiers").orElseGet(MapSection::empty);
        for (String level : tiers.keySet()) {
            // A tier key that is not an integer, such as "two", makes parseInt throw and stops
            // construction.
            tierMap.put(Integer.parseInt(level), new BeaconTier(tiers.getMap(level).orElseGet(MapSection::empty)));
        }
    }

    @Override
    public boolean hasTier(int level) {
        return tierMap.containsKey(level);
    }

    @Override
    public BeaconTier getTier(int level) {
        // Returns null for a level with no tier, so hasTier can be checked first.
        return tierMap.get(level);
    }
}
