/*
 * Strategy that converts a beacon's power into the distance its effects reach.
 */
package synolin.beaconplus.range;

public interface Range {
    double getRange(double power);
}
