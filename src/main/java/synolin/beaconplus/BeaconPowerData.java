package synolin.beaconplus;

import java.util.List;

public class BeaconPowerData {
    private final int lowestY;
    private final List<PowerSource.Data> dataList;

    public BeaconPowerData(int lowestY, List<PowerSource.Data> dataList) {
        this.lowestY = lowestY;
        this.dataList = dataList;
    }

    public int getLowestY() {
        return lowestY;
    }

    public double getPower() {
        double power = 0;
        for (PowerSource.Data data : dataList) {
            power += data.getAmount() * data.getPowerSource().getPower();
        }
        return power;
    }
}
