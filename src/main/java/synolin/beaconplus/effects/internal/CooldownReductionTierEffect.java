/*
 * Shortens item cooldowns for players who stand where a beacon offers this effect; the static
 * listener looks up the effect at the player's location and rescales each cooldown event.
 */
package synolin.beaconplus.effects.internal;

import io.papermc.paper.event.player.PlayerItemCooldownEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class CooldownReductionTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onCooldown(PlayerItemCooldownEvent event) {
            CooldownReductionTierEffect effect = EffectLookup.find(CooldownReductionTierEffect.class, event.getPlayer().getLocation(), event.getPlayer());
            // With Percentage 50, a 40 tick cooldown becomes 40 * 50 / 100 = 20; the cast drops
            // any fraction.
            if (effect != null) event.setCooldown((int) (event.getCooldown() * (100 - effect.percentage) / 100));
        }
    };
    private final double percentage;

    public CooldownReductionTierEffect(MapSection section) {
        super(section);
        percentage = section.getDouble("Percentage").orElse(50.0);
    }
}
