package synolin.beaconplus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;

public class WorldData {
    private final World world;
    private final List<ChunkData> chunkDataList = new ArrayList<>();

    public WorldData(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public List<ChunkData> getChunkDataList() {
        return chunkDataList;
    }
}
