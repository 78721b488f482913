// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType (BeaconPlus outside a server).
package org.bukkit.potion;

import java.util.*;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED") {};
    public static final PotionEffectType FAST_DIGGING = new PotionEffectType("FAST_DIGGING") {};
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE") {};
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION") {};
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION") {};
    PotionEffectType(String name) {
        BY_NAME.put(name.toLowerCase(Locale.ROOT), this);
    }

    /**
     * Only the five constants here are registered, so other Bukkit effect names give null.
     */
    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }
}
