/*
 * Gives players a fixed amount of experience, 1 by default, on each handle call.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class ExpGainTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    private final int amount;

    public ExpGainTierEffect(MapSection section) {
        super(section);
        amount = section.getInteger("Amount").orElse(1);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        // Non-players are ignored; giveExp adds experience points, not levels.
        if (entity instanceof Player player) Util.sync(() -> player.giveExp(amount));
    }
}
