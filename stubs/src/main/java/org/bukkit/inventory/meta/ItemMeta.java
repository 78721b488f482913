// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta (BeaconPlus outside a server).
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    void setDisplayName(String name);
    void setLore(List<String> lore);
    ItemMeta clone();
}
