// Stand-in for Bukkit's org.bukkit.entity.Entity (BeaconPlus outside a server).
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    UUID getUniqueId();
    EntityType getType();
    Location getLocation();
    World getWorld();
    List<Entity> getNearbyEntities(double x, double y, double z);
    boolean teleport(Entity destination);
    void setFireTicks(int ticks);
}
