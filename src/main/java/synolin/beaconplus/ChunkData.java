package synolin.beaconplus;

import java.util.ArrayList;
import java.util.List;

public class ChunkData {
    private final int x;
    private final int z;
    private final List<BeaconData> beaconDataList = new ArrayList<>();

    public ChunkData(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public List<BeaconData> getBeaconDataList() {
        return beaconDataList;
    }
}
