/*
 * Connects the PlayerPoints plugin to the economy interface, reading and taking a player's points
 * through its API by UUID, shown under the configured Name or "Points".
 */
package synolin.beaconplus.economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.entity.Player;

import synolin.beaconplus.config.MapSection;

public class PlayerPointsEconomyService implements EconomyService {
    private final String name;

    public PlayerPointsEconomyService(MapSection section) {
        name = section.getString("Name").orElse("Points");
    }

    public String getName() {
        return name;
    }

    public double getBalance(Player player) {
        return PlayerPoints.getInstance().getAPI().look(player.getUniqueId());
    }

    public void withdraw(Player player, double amount) {
        // Points are whole numbers, so the amount is rounded up: a cost of 2.5 takes 3 points.
        PlayerPoints.getInstance().getAPI().take(player.getUniqueId(), (int) Math.ceil(amount));
    }
}
