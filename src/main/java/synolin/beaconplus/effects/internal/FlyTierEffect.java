/*
 * Allows players to fly while they are inside the effect and withdraws that permission when they
 * leave.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.GameMode;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class FlyTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    public FlyTierEffect(MapSection section) {
        super(section);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        if (entity instanceof Player player) Util.sync(() -> player.setAllowFlight(true));
    }

    @Override
    public void handleLeave(LivingEntity entity, BeaconData data) {
        if (entity instanceof Player player) Util.sync(() -> {
            // Creative and spectator players keep flight, because their game mode grants it
            // anyway; everyone else has allowFlight turned off.
            if (player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) player.setAllowFlight(false);
        });
    }
}
