/*
 * Adds extra age to growing crops near a beacon with this effect, working through Ageable block
 * data.
 */
package synolin.beaconplus.effects.internal;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockGrowEvent;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.AbstractBeaconTierEffect;

public class ModernCropBoostTierEffect extends AbstractBeaconTierEffect {
    public static final Listener LISTENER = new Listener() {
        @EventHandler
        public void onGrow(BlockGrowEvent event) {
            Block block = event.getBlock();
            if (!BeaconAPI.getAPI().isCrops(block.getType())) return;
            ModernCropBoostTierEffect effect = EffectLookup.find(ModernCropBoostTierEffect.class, block.getLocation(), null);
            if (effect == null) return;
            BlockState state = event.getNewState();
            // Blocks that isCrops accepts are treated as Ageable here.
            Ageable crop = (Ageable) state.getBlockData();
            // Age is capped at the crop's maximum: a crop at age 5 with 3 extra stages and a
            // maximum of 7 ends at 7.
            crop.setAge(Math.min(crop.getAge() + effect.stages, crop.getMaximumAge()));
            state.setBlockData(crop);
        }
    };
    private final int stages;

    public ModernCropBoostTierEffect(MapSection section) {
        super(section);
        stages = section.getInteger("Stages").orElse(1);
    }
}
