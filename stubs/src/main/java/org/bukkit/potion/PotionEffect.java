// Stand-in for Bukkit's org.bukkit.potion.PotionEffect (BeaconPlus outside a server).
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
        // No null check on type, which Bukkit's constructor rejects.
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    public PotionEffect withDuration(int duration) {
        return new PotionEffect(type, duration, amplifier, ambient);
    }
}
