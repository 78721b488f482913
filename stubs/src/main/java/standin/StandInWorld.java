// Stand-in host: a world holding its blocks, loaded chunks and entities in maps.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.world.*;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    private final String name;
    private final File folder;
    private final Map<List<Integer>, StandInBlock> blocks = new ConcurrentHashMap<>();
    private final Map<List<Integer>, Piece> chunks = new ConcurrentHashMap<>();
    final List<Entity> entities = new CopyOnWriteArrayList<>();

    public StandInWorld(String name, File folder) {
        this.name = name;
        this.folder = folder;
    }

    public String getName() { return name; }
    public UUID getUID() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
    public File getWorldFolder() { return folder; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public boolean isChunkLoaded(int x, int z) { return chunks.containsKey(List.of(x, z)); }
    public Chunk[] getLoadedChunks() { return chunks.values().toArray(new Chunk[0]); }

    public StandInBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new StandInBlock(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Chunk getChunkAt(int x, int z) {
        Piece chunk = chunks.get(List.of(x, z));
        if (chunk == null) {
            chunks.put(List.of(x, z), chunk = new Piece(this, x, z));
            // The event always reports the chunk as not newly generated.
            Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, false));
        }
        return chunk;
    }

    public boolean unloadChunk(int x, int z) {
        if (isChunkLoaded(x, z)) Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(chunks.get(List.of(x, z))));
        return chunks.remove(List.of(x, z)) != null;
    }

    public List<LivingEntity> getLivingEntities() {
        return find(null, 0, 0, 0, LivingEntity.class);
    }

    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return find(location, x, y, z, Entity.class);
    }

    public Collection<LivingEntity> getNearbyLivingEntities(Location location, double x, double y, double z) {
        return find(location, x, y, z, LivingEntity.class);
    }

    private <T> List<T> find(Location at, double x, double y, double z, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Entity entity : entities) {
            Location l = entity.getLocation();
            if (type.isInstance(entity) && (at == null || Math.abs(l.getX() - at.getX()) <= x
                    && Math.abs(l.getY() - at.getY()) <= y && Math.abs(l.getZ() - at.getZ()) <= z)) list.add(type.cast(entity));
        }
        return list;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the location, where a real world adds a small random offset.
        Item entity = new StandInEntity.Drop(location, item);
        entities.add(entity);
        return entity;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Only these ten types can be spawned and the reason is always NATURAL, where Bukkit's
        // spawnEntity accepts any spawnable type and uses CUSTOM.
        StandInLivingEntity entity = switch (type) {
            case COW, PIG, SHEEP, CHICKEN, WOLF, CAT -> new StandInLivingEntity.Animal(type, location);
            case ZOMBIE, SKELETON, CREEPER, SPIDER -> new StandInLivingEntity.Hostile(type, location);
            default -> throw new IllegalArgumentException("Cannot spawn " + type);
        };
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, CreatureSpawnEvent.SpawnReason.NATURAL);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        entities.add(entity);
        return entity;
    }

    public record Piece(StandInWorld world, int x, int z) implements Chunk {
        public int getX() { return x; }
        public int getZ() { return z; }
        public World getWorld() { return world; }
    }
}
