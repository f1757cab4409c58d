package mini.excavate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

/**
 * This assists chunk loading. A chunk which is in this class can be in either a loaded or unloaded state. Once loaded,
 * the raw cube data and the serialized chunk objects are held here until they are synced into the cache on the event
 * dispatch thread, at which point the objects are spawned and the raw arrays are released.
 */
public class ChunkSyncState
{
    /**
     * The chunk in question.
     */
    public final Chunk chunk;
    /**
     * The loaded cube data. Nulled once it has been moved into the cache.
     */
    private volatile byte[] syncedData = null;
    /**
     * The serialized chunk objects. Nulled once the objects have been spawned.
     */
    private volatile byte[] syncedObjects = null;
    /**
     * Whether the chunk has been loaded or not.
     */
    private volatile boolean loaded = false;
    /**
     * The local sync status of the chunk; either the data and objects have been synced (no further loading is
     * possible), or it has not, in which case the cubes cache and objects hashtable are still null.
     */
    private boolean synced = false;
    /**
     * The spawned chunk objects.
     */
    private Hashtable<Point3, ChunkObject> cachedObjects = null;
    /**
     * The cached cube data.
     */
    private byte[] cachedData = null;

    /**
     * Create a chunk sync state.
     * 
     * @param ch the chunk
     */
    public ChunkSyncState(Chunk ch)
    {
        chunk = ch;
    }

    /**
     * Completion of the load operation.
     * 
     * @param data the synchronized cube data
     * @param objects the synchronized objects data
     */
    public void loadComplete(byte[] data, byte[] objects)
    {
        // Called once per chunk. The volatile write of loaded comes last, so a thread that reads
        // loaded as true also sees both arrays.
        assert !loaded;
        syncedData = data;
        syncedObjects = objects;
        loaded = true;
    }

    /**
     * Check if the chunk is synced.
     * 
     * @return true if the chunk has been synced (loaded=true first)
     */
    public boolean isSynced()
    {
        return synced;
    }

    /**
     * Sync the chunk's data to the cache (inline)
     * 
     * @return true if the sync occurred, false if not loaded yet
     */
    @SneakyThrows
    private boolean syncToCache()
    {
        // All state after loading is touched only on the event dispatch thread, so the
        // non-volatile fields need no locking.
        assert SwingUtilities.isEventDispatchThread() : "Threading violation!";
        assert !synced : "Already synced!";

        // Returns without changing anything, so a later call can retry once loading completes.
        if (!loaded)
        {
            return false;
        }

        cachedData = syncedData;
        assert cachedData != null : "Data cannot still be null here...";
        cachedObjects = new Hashtable<Point3, ChunkObject>();
        syncedData = null;
        // Marked synced before the objects are spawned, so a call back into getData or getObjects
        // while spawning returns the cache instead of re-entering here.
        synced = true;
        try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(syncedObjects)))
        {
            int nObjects = dis.readInt();
            for (int i = 0; i < nObjects; ++i)
            {
                ChunkObjectIO.readObject(chunk, dis);
            }
            syncedObjects = null;
        }
        catch (IOException e)
        {
            // Discard any successfully made objects
            System.err.println("Error spawning objects from bytes:");
            e.printStackTrace();
            System.err.println("Attempting to recover...");
            cachedObjects.clear();
            // Regenerate the chunk from scratch
            syncedObjects = null;
            // Wipes whatever the loader delivered so generation starts from an empty array rather
            // than layering over partial data.
            Arrays.fill(cachedData, (byte)0);
            chunk.runChunkGen(cachedData, () -> true, 0);
            System.err.println("Success...");
        }
        return true;
    }

    /**
     * Get the cached data. Waits for the chunk to be loaded and synced if necessary.
     * 
     * @return the chunk's data array
     */
    public byte[] getData()
    {
        if (!synced)
        {
            // Blocks until the loader finishes, so after this syncToCache is expected to find
            // loaded true.
            chunk.joinLoaderThread();
            syncToCache();
        }
        assert cachedData != null;
        return cachedData;
    }

    /**
     * Get the cached objects. Waits for the chunk to be loaded and synced if necessary.
     * 
     * @return the chunk's object table
     */
    public Hashtable<Point3, ChunkObject> getObjects()
    {
        if (!synced)
        {
            chunk.joinLoaderThread();
            syncToCache();
        }
        assert cachedObjects != null;
        return cachedObjects;
    }

    /**
     * Get the cached data if existent.
     * 
     * @return the chunk's data array or null if not loaded
     */
    public byte[] getDataIfLoaded()
    {
        // Does not wait for the loader, so this returns null until loading has completed.
        if (!synced)
        {
            syncToCache();
        }
        return cachedData;
    }

    /**
     * Get the cached objects if existent.
     * 
     * @return the chunk's object table or null if not loaded
     */
    public Hashtable<Point3, ChunkObject> getObjectsIfLoaded()
    {
        if (!synced)
        {
            syncToCache();
        }
        return cachedObjects;
    }
}
