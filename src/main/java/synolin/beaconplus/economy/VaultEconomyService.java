/*
 * Adapts whatever economy provider Vault has registered with the Bukkit services manager; the
 * provider is looked up once, when this object is built.
 */
package synolin.beaconplus.economy;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import synolin.beaconplus.config.MapSection;

public class VaultEconomyService implements EconomyService {
    /**
     * Null when no provider is registered, which isAvailable reports; getBalance and withdraw call
     * the provider directly, so callers check isAvailable first.
     */
    private final Economy economy = Bukkit.getServicesManager().load(Economy.class);
    private final String name;

    public VaultEconomyService(MapSection section) {
        name = section.getString("Name").orElse("Money");
    }

    public boolean isAvailable() {
        return economy != null;
    }

    public String getName() {
        return name;
    }

    public double getBalance(Player player) {
        return economy.getBalance(player);
    }

    public void withdraw(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }
}
