/*
 * Adds extra growth stages to crops that grow near a beacon with this effect, using the older
 * MaterialData crop states.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.CropState;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.material.Crops;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class LegacyCropBoostTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onGrow(BlockGrowEvent event) {
            Block block = event.getBlock();
            // Blocks that BeaconAPI does not count as crops are dropped before any beacon lookup.
            if (!BeaconAPI.getAPI().isCrops(block.getType())) return;
            LegacyCropBoostTierEffect effect = EffectLookup.find(LegacyCropBoostTierEffect.class, block.getLocation(), null);
            if (effect == null) return;
            BlockState state = event.getNewState();
            // The change is made to the event's new state, which is the state the block is about
            // to take.
            Crops crops = (Crops) state.getData();
            CropState[] states = CropState.values();
            // The index is clamped to the last state: a crop reaching ordinal 6 with 3 extra
            // stages stops at ordinal 7 of the 8 states.
            crops.setState(states[Math.min(crops.getState().ordinal() + effect.stages, states.length - 1)]);
            state.setData(crops);
        }
    };
    private final int stages;

    public LegacyCropBoostTierEffect(MapSection section) {
        super(section);
        stages = section.getInteger("Stages").orElse(1);
    }
}
