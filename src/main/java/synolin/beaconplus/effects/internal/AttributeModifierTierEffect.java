/*
 * Adds a configured attribute modifier to entities in range and removes it when they leave. The
 * modifier is built once per effect, so the same instance is attached and detached, and both steps
 * are wrapped in Util.sync.
 */
package synolin.beaconplus.effects.internal;

import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class AttributeModifierTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    private final Attribute attribute;
    private final AttributeModifier modifier;

    public AttributeModifierTierEffect(MapSection section) {
        super(section);
        // The defaults are GENERIC_MAX_HEALTH with 4.0 added using ADD_NUMBER; an unknown
        // attribute or operation name makes valueOf throw.
        attribute = Attribute.valueOf(section.getString("Attribute").orElse("GENERIC_MAX_HEALTH"));
        // The UUID is derived from the section's text, so identical section text always gives the
        // same modifier id.
        modifier = new AttributeModifier(UUID.nameUUIDFromBytes(section.toString().getBytes()), "BeaconPlus",
                section.getDouble("Amount").orElse(4.0), AttributeModifier.Operation.valueOf(section.getString("Operation").orElse("ADD_NUMBER")));
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        Util.sync(() -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            // The contains check stops the modifier from being added again on each later handle
            // call.
            if (instance != null && !instance.getModifiers().contains(modifier)) instance.addModifier(modifier);
        });
    }

    @Override
    public void handleLeave(LivingEntity entity, BeaconData data) {
        Util.sync(() -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            // Entities that lack this attribute are skipped.
            if (instance != null) instance.removeModifier(modifier);
        });
    }
}
