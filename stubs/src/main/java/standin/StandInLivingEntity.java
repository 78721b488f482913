// Stand-in host: a living entity with health, potion effects, attributes and a target; its Hostile and Animal kinds.
package standin;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.attribute.*;
import org.bukkit.entity.*;
import org.bukkit.potion.*;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new ConcurrentHashMap<>();
    private LivingEntity target;
    private double health = 20;

    public StandInLivingEntity(EntityType type, String name, UUID uuid, Location location) {
        super(type, name, uuid, location);
    }

    public StandInLivingEntity(EntityType type, Location location) {
        this(type, type.name().toLowerCase(Locale.ROOT), UUID.randomUUID(), location);
    }

    public double getHealth() { return health; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Creates an instance for any attribute; Bukkit returns null when the entity type lacks
        // that attribute.
        return attributes.computeIfAbsent(attribute, key -> new Attr());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        int duration = effect.getDuration() < 0 ? Integer.MAX_VALUE : effect.getDuration();
        if (old == null || effect.getAmplifier() > old.getAmplifier() || effect.getAmplifier() == old.getAmplifier()
                && old.getDuration() >= 0 && duration > old.getDuration()) effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    void tick() {
        super.tick();
        for (PotionEffect effect : effects.values()) {
            if (effect.getDuration() > 1) {
                effects.put(effect.getType(), effect.withDuration(effect.getDuration() - 1));
            } else if (effect.getDuration() >= 0) {
                effects.remove(effect.getType());
            }
        }
    }

    public static class Hostile extends StandInLivingEntity implements Monster {
        public Hostile(EntityType type, Location location) {
            super(type, location);
        }
    }

    public static class Animal extends StandInLivingEntity implements Tameable {
        private boolean tamed;

        public Animal(EntityType type, Location location) {
            super(type, location);
        }

        public boolean isTamed() { return tamed; }
        public void setTamed(boolean tame) { tamed = tame; }
    }

    public static class Attr implements AttributeInstance {
        private final Map<UUID, AttributeModifier> modifiers = new ConcurrentHashMap<>();

        public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers.values()); }
        public void removeModifier(AttributeModifier modifier) { modifiers.remove(modifier.getUniqueId()); }

        public void addModifier(AttributeModifier modifier) {
            if (modifiers.putIfAbsent(modifier.getUniqueId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }
}
