package synolin.beaconplus;

public enum PowerSourceMode {
    REMAINING_POWER, TOTAL_POWER
}
