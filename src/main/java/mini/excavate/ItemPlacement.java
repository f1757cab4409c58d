package mini.excavate;

/**
 * Places an item into a chunk at the given position and direction.
 */
public interface ItemPlacement {
    
    /**
     * The direction is an index from 0 to 3 for multi-facing items.
     */
    public void placeItem(Chunk ch, int x, int y, int z, int direction) throws PlacementException;
    
}
