// Stand-in for Bukkit's org.bukkit.entity.LivingEntity (BeaconPlus outside a server).
package org.bukkit.entity;

import org.bukkit.attribute.Attributable;
import org.bukkit.potion.*;

public interface LivingEntity extends Attributable, Damageable {
    boolean addPotionEffect(PotionEffect effect);
    void removePotionEffect(PotionEffectType type);
}
