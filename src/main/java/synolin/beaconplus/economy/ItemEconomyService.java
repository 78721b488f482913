package synolin.beaconplus.economy;

import com.cryptomorin.xseries.XMaterial;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import synolin.beaconplus.config.MapSection;

public class ItemEconomyService implements EconomyService {
    private final Material material;
    private final String name;

    public ItemEconomyService(MapSection section) {
        material = XMaterial.matchXMaterial(section.getString("Material").orElse("DIAMOND")).orElse(XMaterial.DIAMOND).parseMaterial();
        name = section.getString("Name").orElse(material.name());
    }

    public String getName() {
        return name;
    }

    public double getBalance(Player player) {
        int amount = 0;
        ItemStack plain = new ItemStack(material);
        for (ItemStack item : player.getInventory().getContents()) {
            if (plain.isSimilar(item)) amount += item.getAmount();
        }
        return amount;
    }

    public void withdraw(Player player, double amount) {
        player.getInventory().removeItem(new ItemStack(material, (int) Math.ceil(amount)));
    }
}
