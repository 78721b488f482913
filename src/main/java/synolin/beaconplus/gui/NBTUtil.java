/*
 * Stores and reads byte arrays in an item's persistent data container, under keys namespaced to
 * the BeaconPlus plugin.
 */
package synolin.beaconplus.gui;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import synolin.beaconplus.BeaconPlus;

public class NBTUtil {
    public static ItemStack setData(ItemStack item, String key, byte[] data) {
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.BYTE_ARRAY, data);
        // getItemMeta returns a copy, so the meta must be written back; the same item is returned
        // after being changed in place.
        item.setItemMeta(meta);
        return item;
    }

    public static byte[] getData(ItemStack item, String key) {
        // Returns null when the item has no value stored under this key.
        return item.getItemMeta().getPersistentDataContainer().get(key(key), PersistentDataType.BYTE_ARRAY);
    }

    private static NamespacedKey key(String key) {
        // The key is lower-cased with Locale.ROOT because NamespacedKey accepts only lowercase
        // keys, so "Beacon" and "beacon" refer to the same entry.
        return new NamespacedKey(BeaconPlus.getPlugin(), key.toLowerCase(Locale.ROOT));
    }
}
