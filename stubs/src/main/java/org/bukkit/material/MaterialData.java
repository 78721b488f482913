// Stand-in for Bukkit's org.bukkit.material.MaterialData (BeaconPlus outside a server).
package org.bukkit.material;

public class MaterialData {
}
