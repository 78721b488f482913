/*
 * Speeds up furnaces near a beacon with this effect by shortening the total cook time when
 * smelting starts.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class FurnaceBoostTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onStartSmelt(FurnaceStartSmeltEvent event) {
            // No entity is passed, so the effect's condition is not checked for furnaces.
            FurnaceBoostTierEffect effect = EffectLookup.find(FurnaceBoostTierEffect.class, event.getBlock().getLocation(), null);
            // The time is divided by the multiplier, so 200 ticks with the default of 2 becomes
            // 100.
            if (effect != null) event.setTotalCookTime((int) (event.getTotalCookTime() / effect.multiplier));
        }
    };
    private final double multiplier;

    public FurnaceBoostTierEffect(MapSection section) {
        super(section);
        multiplier = section.getDouble("Multiplier").orElse(2.0);
    }
}
