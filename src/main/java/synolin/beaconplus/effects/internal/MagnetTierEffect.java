/*
 * Pulls dropped items to players inside the effect by teleporting every item in a box around the
 * player onto them.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class MagnetTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    private final double radius;

    public MagnetTierEffect(MapSection section) {
        super(section);
        radius = section.getDouble("Radius").orElse(5.0);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        if (entity instanceof Player) Util.sync(() -> {
            // getNearbyEntities takes half sizes per axis, so a radius of 5 searches a 10 block
            // box centred on the player.
            for (Entity item : entity.getNearbyEntities(radius, radius, radius)) {
                if (item instanceof Item) item.teleport(entity);
            }
        });
    }
}
