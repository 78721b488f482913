/*
 * A chest menu described by a layout string with one character per slot and a map from characters
 * to items. open builds a GUIHandler for each viewer and onMenuOpen registers it, renders it, then
 * fills the inventory directly or through a transition animation before opening it. Every open
 * handler is kept in handlerList until it closes. GUIHandler reads that list to detect that it has
 * been closed, and closeAll walks it to shut matching menus.
 */
package synolin.beaconplus.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.Placeholder;
import synolin.beaconplus.PlayerData;
import synolin.beaconplus.Util;
import synolin.beaconplus.gui.transition.TransitionUI;

public class GUI {
    final String title;
    final char[] layout;
    /**
     * Copy-on-write, because closeAll iterates this list while handler.close removes entries from
     * it.
     */
    final List<GUIHandler> handlerList = new CopyOnWriteArrayList<>();
    private final Placeholder placeholder = Placeholder.create();
    private final Map<Character, GUIItem> itemMap = new HashMap<>();
    private TransitionUI transition;

    public GUI(String title, char[] layout) {
        this.title = title;
        this.layout = layout;
    }

    public Placeholder getPlaceholder() {
        return placeholder;
    }

    public Map<Character, GUIItem> getItemMap() {
        return itemMap;
    }

    public void setTransition(TransitionUI transition) {
        this.transition = transition;
    }

    /**
     * Counts the slots in the layout that show a given character; for example, "AAB" gives 2 for
     * 'A'.
     */
    public int count(Character character) {
        int count = 0;
        for (char c : layout) {
            if (c == character) count++;
        }
        return count;
    }

    public void open(Placeholder placeholder) {
        // The caller's placeholder is cloned first, so the GUI's own values, the page reset to 0
        // and the cleared content-per-page are applied to the copy without touching the caller's
        // object.
        onMenuOpen(new GUIHandler(this, placeholder.clone().putAll(this.placeholder)
                .putContent(Placeholder.PAGE, 0).putContent(Placeholder.CONTENT_PER_PAGE, null)));
    }

    protected void onMenuOpen(GUIHandler handler) {
        // The handler is added before rendering, because render returns null for any handler
        // missing from this list.
        handlerList.add(handler);
        ItemStack[] items = handler.render();
        // A null result means a validator closed the handler during render, so nothing is shown or
        // opened.
        if (items == null) return;
        Player player = handler.getPlaceholder().get(Placeholder.PLAYER);
        PlayerData playerData = BeaconAPI.getAPI().getPlayerDataOrNull(player.getUniqueId());
        // The animation plays only when a transition is set and the player either has no loaded
        // data or has animations turned on.
        if (transition != null && (playerData == null || playerData.isShowAnimation())) {
            transition.play(handler.getInventory(), items);
        } else {
            handler.getInventory().setContents(items);
        }
        // Only the openInventory call goes through Util.sync; the contents were already set or
        // scheduled above.
        Util.sync(() -> player.openInventory(handler.getInventory()));
    }

    public void closeAll(Predicate<GUIHandler> predicate) {
        for (GUIHandler handler : handlerList) {
            if (predicate.test(handler)) handler.close();
        }
    }
}
