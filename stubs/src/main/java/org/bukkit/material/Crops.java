// Stand-in for Bukkit's org.bukkit.material.Crops (BeaconPlus outside a server).
package org.bukkit.material;

import org.bukkit.CropState;

public class Crops extends MaterialData {
    private CropState state;

    public Crops(CropState state) {
        this.state = state;
    }

    public CropState getState() { return state; }
    public void setState(CropState state) { this.state = state; }
}
