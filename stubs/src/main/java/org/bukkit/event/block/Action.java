// Stand-in of Bukkit's block Action enum.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
