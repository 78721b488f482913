/*
 * Discards every write and reads every player as having no data.
 */
package synolin.beaconplus.storage;

import java.util.UUID;

public class VoidDataStorage implements DataStorage {
    @Override
    public byte[] readPlayerData(UUID uuid) {
        return null;
    }

    @Override
    public void writePlayerData(UUID uuid, byte[] data) {
    }
}
