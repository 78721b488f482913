/*
 * Runs console commands when a player enters the effect's area and again when they leave. The
 * entered set records who has already had the enter commands, so handle fires them once per stay
 * and handleLeave fires the leave commands only for those players. Both paths touch the set inside
 * Util.sync.
 */
package synolin.beaconplus.effects.internal;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.BeaconData;
import synolin.beaconplus.Placeholder;
import synolin.beaconplus.Util;
import synolin.beaconplus.config.ListSection;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;

public class CommandExecutorTierEffect extends AbstractBeaconTierEffect implements PassiveBeaconTierEffect {
    /**
     * Holds players currently inside; non-player entities are never added.
     */
    private final Set<Player> entered = new HashSet<>();
    private final ListSection enterCommands;
    private final ListSection leaveCommands;

    public CommandExecutorTierEffect(MapSection section) {
        super(section);
        enterCommands = section.getList("Enter Commands").orElseGet(ListSection::empty);
        leaveCommands = section.getList("Leave Commands").orElseGet(ListSection::empty);
    }

    @Override
    public void handle(LivingEntity entity, BeaconData data) {
        Util.sync(() -> {
            // Set.add returns false for a player already present, which stops the enter commands
            // from repeating on every call.
            if (entity instanceof Player player && entered.add(player)) run(enterCommands, player, data);
        });
    }

    @Override
    public void handleLeave(LivingEntity entity, BeaconData data) {
        Util.sync(() -> {
            // This cast is reached only for entities that were added, and only players are added.
            if (entered.remove(entity)) run(leaveCommands, (Player) entity, data);
        });
    }

    private void run(ListSection commands, Player player, BeaconData data) {
        // The player and beacon placeholders are filled into each command string before it is
        // dispatched.
        Placeholder placeholder = Placeholder.create().putContent(Placeholder.PLAYER, player).putContent(Placeholder.BEACON, data);
        commands.forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), placeholder.replace(command.toString())));
    }
}
