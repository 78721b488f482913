/*
 * Puts out fire on any living entity the tier handles, player or not, by setting its fire ticks to
 * 0.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class FireControlTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    public FireControlTierEffect(MapSection section) {
        super(section);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        // Nothing is undone on leave, so the default handleLeave is kept.
        Util.sync(() -> entity.setFireTicks(0));
    }
}
