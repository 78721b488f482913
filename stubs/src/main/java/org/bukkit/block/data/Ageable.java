// Stand-in for Bukkit's org.bukkit.block.data.Ageable (BeaconPlus outside a server).
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();
    void setAge(int age);
    int getMaximumAge();
}
