/*
 * Lists each placeable item with a display name, a texture name, a texture-coordinate rectangle
 * and an ItemPlacement that writes it into a chunk. Sprite items use nearly all of their own
 * texture and build an object when placed. Cube items use one cell of a 16-by-16 grid in "terrain"
 * and set the cube's ordinal.
 */
package mini.excavate;

import mini.excavate.cubes.Cube;

public enum Item {
    DOOR("Door", "sprDoor", (c,x,y,z,d) -> new DoorObject(c, new Point3(x,y,z), d)),
    DIRT("Dirt", Cube.DIRT),
    GRASS("Grass", Cube.GRASS),
    GRAVEL("Gravel",Cube.GRAVEL),
    STONE("Stone",Cube.STONE),
    COBBLESTONE("Cobblestone",Cube.COBBLESTONE),
    SAND("Sand",Cube.SAND),
    PLANK("Plank",Cube.PLANK),
    BRICK("Brick",Cube.BRICK),
    TRUNK("Wood", Cube.TRUNK),
    TABLE("Crafting Table",Cube.TABLE),
    CHEST("Chest", Cube.CHEST_E, Cube.CHEST_N, Cube.CHEST_W, Cube.CHEST_S),
    FURNACE("Furnace", Cube.FURNACE_E, Cube.FURNACE_N, Cube.FURNACE_W, Cube.FURNACE_S),
    IRON("Iron",Cube.IRON),
    GOLD("Gold",Cube.GOLD),
    DIAMOND("Diamond",Cube.DIAMOND),
    BOX("Box", "sprBox", (c,x,y,z,d) -> new BoxObject(c,new Point3(x,y,z), d));
    ;
    
    public static final int SPR_DIM_PX = 8;
    
    final String name, texture;
    final float tx0, ty0, tx1, ty1;
    final ItemPlacement placer;
    
    Item(String name, String sprite, ItemPlacement placer) {
        this.name = name;
        this.texture = sprite;
        // Each edge moves in by 0.00625 of the texture, so both axes run from 0.00625 to 0.99375.
        float in = 0.00625f;
        tx0 = in;
        ty0 = in;
        tx1 = 1-in;
        ty1 = 1-in;
        this.placer = placer;
    }
    
    Item(String name, Cube type) {
        this(name, type, (c,x,y,z,d) -> c.set(x, y, z, type.ordinal(), null));
    }
    
    Item(String name, Cube e, Cube n, Cube w, Cube s) {
        this(name, e, new ItemPlacement() {
            // Indexed by direction: 0 is east, 1 north, 2 west and 3 south. Any other value throws
            // ArrayIndexOutOfBoundsException.
            final int[] dirs = new int[]{e.ordinal(), n.ordinal(), w.ordinal(), s.ordinal()};
            @Override
            public void placeItem(Chunk ch, int x, int y, int z, int direction) throws PlacementException {
                ch.set(x, y, z, dirs[direction], null);
            }
        });
    }
    
    Item(String name, Cube displayType, ItemPlacement placer) {
        this.name = name;
        this.texture = "terrain";
        byte[] sprite = displayType.impl.getSprite(3);
        // Each cell is 1/16 wide and each edge moves in by 1/80 of a cell, so a sprite byte of 2
        // gives tx0 = 0.125 + 0.00078125.
        float u = 1/16f, in = u/80;
        tx0 = (sprite[0]&0xff)*u+in;
        ty0 = (sprite[1]&0xff)*u+in;
        tx1 = tx0+u-in*2;
        ty1 = ty0+u-in*2;
        this.placer = placer;
    }
    
}
