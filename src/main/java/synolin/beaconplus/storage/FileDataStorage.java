/*
 * Keeps one <uuid>.yml file per player in a folder.
 */
package synolin.beaconplus.storage;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

public class FileDataStorage implements DataStorage {
    private final File folder;

    public FileDataStorage(File folder) {
        this.folder = folder;
    }

    @Override
    public byte[] readPlayerData(UUID uuid) throws Exception {
        File file = new File(folder, uuid + ".yml");
        // A player with no file reads as null instead of throwing.
        return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    }

    @Override
    public void writePlayerData(UUID uuid, byte[] data) throws Exception {
        // The folder is created on first write; Files.write replaces any existing file contents.
        folder.mkdirs();
        Files.write(new File(folder, uuid + ".yml").toPath(), data);
    }
}
