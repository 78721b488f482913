// Stand-in of Paper's PlayerItemCooldownEvent.
package io.papermc.paper.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerItemCooldownEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private int cooldown;

    /**
     * Ignores the material argument; Paper's event stores it and returns it from getType.
     */
    public PlayerItemCooldownEvent(Player player, Material type, int cooldown) {
        this.player = player;
        this.cooldown = cooldown;
    }

    public Player getPlayer() { return player; }
    public int getCooldown() { return cooldown; }
    public void setCooldown(int cooldown) { this.cooldown = cooldown; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
