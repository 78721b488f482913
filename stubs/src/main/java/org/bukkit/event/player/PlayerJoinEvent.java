// Stand-in of Bukkit's PlayerJoinEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerJoinEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;

    /**
     * joinMessage is ignored; Bukkit keeps it for getJoinMessage.
     */
    public PlayerJoinEvent(Player player, String joinMessage) { this.player = player; }

    public Player getPlayer() { return player; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
