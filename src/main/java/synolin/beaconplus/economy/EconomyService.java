package synolin.beaconplus.economy;

import org.bukkit.entity.Player;

public interface EconomyService {
    String getName();

    double getBalance(Player player);

    void withdraw(Player player, double amount);
}
