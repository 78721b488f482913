/*
 * One open instance of a GUI for one viewer, serving as the Bukkit InventoryHolder, so inventory
 * events can be routed back to it. render runs the validators and then builds one ItemStack per
 * layout slot. It creates each character's Provider once per render and gives every slot its own
 * copy of the handler's placeholder. handleClick uses those saved per-slot placeholders to
 * dispatch the click to the slot's GUIItem, and then re-renders the whole menu.
 */
package synolin.beaconplus.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import synolin.beaconplus.Placeholder;
import synolin.beaconplus.Util;

public class GUIHandler implements InventoryHolder {
    private final GUI gui;
    private final Placeholder placeholder;
    private final List<Consumer<GUIHandler>> validatorList = new ArrayList<>();
    /**
     * Filled only during render and only for slots whose layout character has a GUIItem; a null
     * entry marks a slot that ignores clicks.
     */
    private final Placeholder[] slotPlaceholders;
    private final ItemStack[] items;
    private final Inventory inventory;

    GUIHandler(GUI gui, Placeholder placeholder) {
        this.gui = gui;
        this.placeholder = placeholder;
        slotPlaceholders = new Placeholder[gui.layout.length];
        items = new ItemStack[gui.layout.length];
        // The inventory size equals the layout length, so the layout must have a size that
        // createInventory accepts, such as a multiple of 9.
        inventory = Bukkit.createInventory(this, gui.layout.length, placeholder.replace(gui.title));
    }

    public GUI getGUI() {
        return gui;
    }

    public Placeholder getPlaceholder() {
        return placeholder;
    }

    public List<Consumer<GUIHandler>> getValidatorList() {
        return validatorList;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void close() {
        handleClose();
        // The handler is removed from the list before the close is scheduled, so a render in the
        // meantime already treats it as closed.
        Util.sync(placeholder.get(Placeholder.PLAYER)::closeInventory);
    }

    public void handleClose() {
        gui.handlerList.remove(this);
    }

    ItemStack[] render() {
        for (Consumer<GUIHandler> validator : validatorList) {
            // Membership is checked before each validator, so once one validator closes the
            // handler the later ones are skipped.
            if (gui.handlerList.contains(this)) validator.accept(this);
        }
        if (!gui.handlerList.contains(this)) return null;
        Map<Character, GUIItem.Provider> providerMap = new HashMap<>();
        for (int slot = 0; slot < items.length; slot++) {
            GUIItem item = gui.getItemMap().get(gui.layout[slot]);
            if (item == null) continue;
            slotPlaceholders[slot] = placeholder.clone();
            // The provider is cached per character for this render only; with layout "AAB", 'A'
            // gets one provider that is asked twice, each time with a separate placeholder.
            ItemConfig config = providerMap.computeIfAbsent(gui.layout[slot], c -> item.factory.apply(this))
                    .provide(this, slotPlaceholders[slot]);
            // A null ItemConfig, or one built from a null section, leaves the slot empty.
            items[slot] = config == null ? null : config.getItem();
        }
        return items;
    }

    public void handleClick(InventoryClickEvent event) {
        // Every click in this menu is cancelled, so items can never be taken or moved.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Raw slots outside the top inventory, such as the player's own inventory or -999 for a
        // click outside the window, fall outside the range and are ignored.
        if (slot >= 0 && slot < slotPlaceholders.length && slotPlaceholders[slot] != null) {
            gui.getItemMap().get(gui.layout[slot]).click.click(this, slotPlaceholders[slot], event);
        }
        // The menu is redrawn after every click, even an ignored one; a null result means the
        // click or a validator closed the menu.
        ItemStack[] items = render();
        if (items != null) inventory.setContents(items);
    }
}
