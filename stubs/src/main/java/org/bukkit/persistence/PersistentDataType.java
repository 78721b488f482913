// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataType (BeaconPlus outside a server).
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<byte[], byte[]> BYTE_ARRAY = new PrimitivePersistentDataType<>();

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        PrimitivePersistentDataType() {
        }
    }
}
