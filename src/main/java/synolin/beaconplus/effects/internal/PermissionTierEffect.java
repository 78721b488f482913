/*
 * Grants the configured permissions to players inside the effect through a plugin attachment and
 * removes it when they leave. The attachments map holds one attachment per player, so repeated
 * handle calls reuse it and handleLeave knows what to remove.
 */
package synolin.beaconplus.effects.internal;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.BeaconPlus;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.ListSection;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class PermissionTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    private final Map<Player, PermissionAttachment> attachments = new HashMap<>();
    private final ListSection permissions;

    public PermissionTierEffect(MapSection section) {
        super(section);
        permissions = section.getList("Permissions").orElseGet(ListSection::empty);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        // computeIfAbsent builds and fills the attachment only on the first call for a player;
        // later calls find it and do nothing.
        if (entity instanceof Player player) Util.sync(() -> attachments.computeIfAbsent(player, key -> {
            PermissionAttachment attachment = player.addAttachment(BeaconPlus.getPlugin());
            permissions.forEach(permission -> attachment.setPermission(permission.toString(), true));
            return attachment;
        }));
    }

    @Override
    public void handleLeave(LivingEntity entity, BeaconData data) {
        Util.sync(() -> {
            // Taking the entry out of the map first means a second leave call finds nothing and
            // does no work.
            PermissionAttachment attachment = attachments.remove(entity);
            if (attachment != null) attachment.remove();
        });
    }
}
