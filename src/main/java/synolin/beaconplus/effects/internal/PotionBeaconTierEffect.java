/*
 * Keeps a potion effect on entities in range by adding it again on each handle call, and removes
 * it when they leave.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class PotionBeaconTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    private final PotionEffectType type;
    private final int amplifier;

    public PotionBeaconTierEffect(MapSection section) {
        super(section);
        // The default is SPEED at amplifier 0, the lowest level; getByName returns null for an
        // unknown name.
        type = PotionEffectType.getByName(section.getString("Potion").orElse("SPEED"));
        amplifier = section.getInteger("Amplifier").orElse(0);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        // The 100 tick duration, five seconds, lasts until the next refresh as long as handle runs
        // more often than that; the true flag marks the effect as ambient.
        Util.sync(() -> entity.addPotionEffect(new PotionEffect(type, 100, amplifier, true)));
    }

    @Override
    public void handleLeave(LivingEntity entity, BeaconData data) {
        // This removes the whole type, including a copy that came from another source.
        Util.sync(() -> entity.removePotionEffect(type));
    }
}
