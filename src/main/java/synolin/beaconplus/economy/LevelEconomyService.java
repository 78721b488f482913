/*
 * Uses a player's experience level as a currency, shown under the configured Name or "Levels" by
 * default.
 */
package synolin.beaconplus.economy;

import org.bukkit.entity.Player;

import synolin.beaconplus.config.MapSection;

public class LevelEconomyService implements EconomyService {
    private final String name;

    public LevelEconomyService(MapSection section) {
        name = section.getString("Name").orElse("Levels");
    }

    public String getName() {
        return name;
    }

    public double getBalance(Player player) {
        return player.getLevel();
    }

    public void withdraw(Player player, double amount) {
        // The amount is rounded up, so a cost of 2.5 removes 3 levels.
        player.setLevel(player.getLevel() - (int) Math.ceil(amount));
    }
}
