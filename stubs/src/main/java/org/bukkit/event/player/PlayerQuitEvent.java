// Stand-in of Bukkit's PlayerQuitEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerQuitEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;

    /**
     * quitMessage is ignored; Bukkit keeps it for getQuitMessage.
     */
    public PlayerQuitEvent(Player player, String quitMessage) { this.player = player; }

    public Player getPlayer() { return player; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
