// Stand-in Vault Economy provider (another plug-in's job on a real server): balances in a map.
package standin;

import java.util.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.OfflinePlayer;

public class StandInEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0D); }
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return getBalance(player) < amount ? new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE, "Insufficient funds")
                : depositPlayer(player, -amount);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
        return new EconomyResponse(amount, getBalance(player), EconomyResponse.ResponseType.SUCCESS, null);
    }
}
