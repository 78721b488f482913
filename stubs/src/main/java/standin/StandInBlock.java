// Stand-in host: a block of a StandInWorld (setting it loads its chunk), its block data and its state snapshots.
package standin;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.*;
import org.bukkit.material.*;

public class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x, y, z;
    private volatile BlockData data = new Data(Material.AIR);
    private int spawnerDelay = 20;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return data.getMaterial(); }
    public void setType(Material type) { setBlockData(type.createBlockData()); }
    public BlockData getBlockData() { return data.clone(); }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public void setBlockData(BlockData data) {
        // Loads the chunk and stores a copy but runs no physics, which Bukkit's one-argument
        // setBlockData applies.
        world.getChunkAt(x >> 4, z >> 4);
        this.data = data.clone();
    }

    public BlockState getState() {
        // Only spawners get a typed state here; Bukkit gives each block with a tile entity, such
        // as a chest, its own state class.
        return getType() == Material.SPAWNER ? new Spawner(this) : new State(this);
    }

    public static class Data implements BlockData {
        private final Material material;

        public Data(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return material;
        }

        @Override
        public BlockData clone() {
            try {
                return (BlockData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Age extends Data implements Ageable {
        private final int maximumAge;
        private int age;

        public Age(Material material, int maximumAge) {
            super(material);
            this.maximumAge = maximumAge;
        }

        public int getAge() { return age; }
        public void setAge(int age) { this.age = age; }
        public int getMaximumAge() { return maximumAge; }
    }

    public static class State implements BlockState {
        final StandInBlock block;
        private BlockData data;

        State(StandInBlock block) {
            this.block = block;
            this.data = block.getBlockData();
        }

        public Block getBlock() { return block; }
        public BlockData getBlockData() { return data.clone(); }
        public void setBlockData(BlockData data) { this.data = data.clone(); }

        public MaterialData getData() {
            // Blocks that are not Ageable give an untyped MaterialData here, whereas Bukkit's
            // reflects the block's material.
            return data instanceof Ageable ageable ? new Crops(CropState.values()[ageable.getAge()]) : new MaterialData();
        }

        public void setData(MaterialData materialData) {
            if (materialData instanceof Crops crops && data instanceof Ageable ageable) ageable.setAge(crops.getState().ordinal());
        }

        public boolean update() {
            if (block.getType() != data.getMaterial()) return false;
            block.setBlockData(data);
            return true;
        }
    }

    public static class Spawner extends State implements CreatureSpawner {
        private int delay;

        Spawner(StandInBlock block) {
            super(block);
            delay = block.spawnerDelay;
        }

        public int getDelay() { return delay; }
        public void setDelay(int delay) { this.delay = delay; }

        @Override
        public boolean update() {
            block.spawnerDelay = delay;
            return super.update();
        }
    }
}
