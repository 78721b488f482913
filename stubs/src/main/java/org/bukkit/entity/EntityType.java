// Stand-in for Bukkit's org.bukkit.entity.EntityType (BeaconPlus outside a server).
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM, PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, CHICKEN, WOLF, CAT
}
