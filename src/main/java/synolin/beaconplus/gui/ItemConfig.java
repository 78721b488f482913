/*
 * Holds one item parsed from a config section; a null section yields a null item, which
 * GUIHandler.render shows as an empty slot.
 */
package synolin.beaconplus.gui;

import org.bukkit.inventory.ItemStack;

import synolin.beaconplus.Placeholder;
import synolin.beaconplus.config.MapSection;

public class ItemConfig {
    private final ItemStack item;

    public ItemConfig(MapSection section, Placeholder placeholder) {
        item = section == null ? null : GUIItem.parseItem(section, placeholder);
    }

    public ItemStack getItem() {
        return item;
    }
}
