/*
 * Multiplies the experience that players gain within range of this effect, through the static
 * listener on experience change events.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class ExpBoostBeaconTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onExpChange(PlayerExpChangeEvent event) {
            ExpBoostBeaconTierEffect effect = EffectLookup.find(ExpBoostBeaconTierEffect.class, event.getPlayer().getLocation(), event.getPlayer());
            // With the default multiplier of 2, an orb worth 7 gives 14; fractions are truncated,
            // so 3 times 1.5 gives 4.
            if (effect != null) event.setAmount((int) (event.getAmount() * effect.multiplier));
        }
    };
    private final double multiplier;

    public ExpBoostBeaconTierEffect(MapSection section) {
        super(section);
        multiplier = section.getDouble("Multiplier").orElse(2.0);
    }
}
