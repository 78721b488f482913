/*
 * Defines what a layout character shows and does: a Click callback and a factory that makes a
 * Provider for each handler. The Provider turns the handler and a slot placeholder into an
 * ItemConfig. parseItem builds an ItemStack from a config section, filling placeholders in its
 * name and lore.
 */
package synolin.beaconplus.gui;

import java.util.Arrays;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.cryptomorin.xseries.XMaterial;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import synolin.beaconplus.Placeholder;
import synolin.beaconplus.config.MapSection;

public class GUIItem {
    public interface Click {
        void click(GUIHandler handler, Placeholder placeholder, InventoryClickEvent event);
    }

    public interface Provider {
        ItemConfig provide(GUIHandler handler, Placeholder placeholder);
    }

    final Click click;
    final Function<GUIHandler, Provider> factory;

    public GUIItem(Click click, BiFunction<GUI, Placeholder, Provider> factory) {
        this.click = click;
        // This form lets the provider depend on the GUI and on the handler's placeholder.
        this.factory = handler -> factory.apply(handler.getGUI(), handler.getPlaceholder());
    }

    public GUIItem(Click click, Supplier<Provider> factory) {
        this.click = click;
        // This form ignores the handler, so each render simply gets a fresh provider from the
        // supplier.
        this.factory = handler -> factory.get();
    }

    public static ItemStack parseItem(MapSection section, Placeholder placeholder) {
        // A missing or unmatched Material name falls back to STONE, and a missing Amount falls
        // back to 1.
        ItemStack item = XMaterial.matchXMaterial(section.getString("Material").orElse("STONE")).orElse(XMaterial.STONE).parseItem();
        item.setAmount(section.getInteger("Amount").orElse(1));
        ItemMeta meta = item.getItemMeta();
        section.getString("Name").ifPresent(name -> meta.setDisplayName(placeholder.replace(name)));
        // Each lore entry is stringified and placeholder-replaced, then split on newlines, so
        // "A\nB" becomes two lore lines.
        section.getList("Lore").ifPresent(lore -> meta.setLore(lore.stream()
                .flatMap(line -> Arrays.stream(placeholder.replace(String.valueOf(line)).split("\n")))
                .collect(Collectors.toList())));
        item.setItemMeta(meta);
        return item;
    }
}
