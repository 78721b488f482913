/*
 * Stores each player's data as raw bytes keyed by UUID; the implementations here return null from
 * a read when nothing is stored.
 */
package synolin.beaconplus.storage;

import java.util.UUID;

public interface DataStorage {
    byte[] readPlayerData(UUID uuid) throws Exception;

    void writePlayerData(UUID uuid, byte[] data) throws Exception;
}
