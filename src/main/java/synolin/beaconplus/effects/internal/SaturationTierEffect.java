/*
 * Keeps players fed: each handle call fills the food bar and sets saturation to the configured
 * value.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class SaturationTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    private final float saturation;

    public SaturationTierEffect(MapSection section) {
        super(section);
        saturation = section.getDouble("Saturation").orElse(20.0).floatValue();
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        if (entity instanceof Player player) Util.sync(() -> {
            // 20 is a full food bar; saturation also defaults to 20 and is read as a double, then
            // narrowed to a float.
            player.setFoodLevel(20);
            player.setSaturation(saturation);
        });
    }
}
