// Stand-in of Bukkit's PlayerExpChangeEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

/**
 * Extends Event directly, whereas Bukkit's version extends PlayerEvent.
 */
public class PlayerExpChangeEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private int amount;

    public PlayerExpChangeEvent(Player player, int expAmount) {
        this.player = player;
        amount = expAmount;
    }

    public Player getPlayer() { return player; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
