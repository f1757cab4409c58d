package mini.excavate;

import audio.Audio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    
    public static final Item[] ITEMS = Item.values();

    /**
     * Insertion order matters: take() selects the last remaining entry, and setSelectedItem moves
     * its stack to the end. Stored counts are always above zero because empty stacks are removed.
     */
    protected LinkedHashMap<Item, Integer> stacks = new LinkedHashMap<>();
    protected Item selected = null;

    public Inventory() {}
    
    /**
     * @param dis A DataInputStream reading an inventory block from an inventory file
     * 
     * @throws IOException if reading fails or the inventory data is invalid
     */
    public Inventory(DataInputStream dis) throws IOException {
        this();
        // The layout is a stack count, then an (ordinal, count) pair per stack, then the selected
        // ordinal (-1 for none). A repeated ordinal overwrites the earlier count.
        int size = dis.readInt();
        for (int i = 0; i < size; i++) {
            int key = dis.readInt();
            if (key < 0 || key >= ITEMS.length) throw new IOException("Invalid stack item ordinal in inventory file " + key + "/" + ITEMS.length);
            int val = dis.readInt();
            if (val <= 0) throw new IOException("Invalid stack item count in inventory file " + val);
            stacks.put(ITEMS[key], val);
        }
        int sel = dis.readInt();
        if (sel < -1 || sel >= ITEMS.length) throw new IOException("Invalid selected item ordinal in inventory file " + sel + "/" + ITEMS.length);
        selected = sel < 0 ? null : ITEMS[sel];
        
    }

    /**
     * Writes the layout the stream constructor reads. Ordinals tie saved data to the declaration
     * order of Item.
     */
    public void dump(DataOutputStream dos) throws IOException {
        dos.writeInt(stacks.size());
        for (Map.Entry<Item, Integer> e : stacks.entrySet()) {
            dos.writeInt(e.getKey().ordinal());
            dos.writeInt(e.getValue());
        }
        dos.writeInt(selected == null ? -1 : selected.ordinal());
    }

    /**
     * @param pos The position at which the pickup sound is played
     * @param speed The velocity of the sound source
     */
    public void pickup(Item itemType, int n, double[] pos, double[] speed) {
        add(itemType, n);
        // The last argument varies randomly within [0.95, 1.05).
        Audio.play("pickup", pos, 1.0, speed, Math.random()*0.1+0.95);
    }

    public void add(Item itemType, int n) {
        System.out.println("GET " + n + " " + itemType);
        assert n >=0 : "Cannot add " + n + " items of " + itemType;
        // Returning here keeps zero-count stacks out of the map, which has() depends on.
        if (n == 0) return;
        
        Integer count = stacks.get(itemType);
        if (count == null) count = 0;
        else assert count > 0 : "Corrupt inventory: " + count + " items of " + itemType;
        count += n;
        stacks.put(itemType, count);
        
        // Only the first item added to an empty selection becomes selected. Later additions keep
        // the current choice.
        if (this.selected == null) this.selected = itemType;
        
    }

    public int count(Item itemType) {
        return stacks.getOrDefault(itemType, 0).intValue();
    }
    
    /**
     * Do you have <u>any</u> items of this itemType?
     */
    public boolean has(Item itemType) {
        // True means at least one, because stacks never hold zero.
        return stacks.containsKey(itemType);
    }

    public void setSelectedItem(Item itemType) {
        // Removing and re-inserting moves this stack to the end of the insertion order.
        Integer count = stacks.remove(itemType);
        assert count != null : "Cannot select " + itemType + " because it is not in the inventory " + stacks;
        assert count > 0 : "Corrupt inventory: " + stacks.get(itemType) + " items of " + itemType;
        stacks.put(itemType, count);
        this.selected = itemType;
    }

    /**
     * @return Returns a selected item, or {@code null} if the inventory is empty
     */
    public Item getSelectedItem() {
        return this.selected;
    }
    

    /**
     * Removes one of the selected item from the inventory.
     * 
     * @return The removed item, or {@code null} if nothing was selected
     */
    public Item take() {
        if (selected == null) return null;
        Item get = selected;
        
        int count = stacks.get(selected);
        count--;
        assert count >= 0 : "Corrupt inventory: " + count + " items of " + selected;
        if (count == 0) {
            stacks.remove(selected);
            // This is the most recently added or selected stack.
            if (!stacks.isEmpty()) { // select the last remaining stack
                Iterator<Item> it = stacks.keySet().iterator();
                selected = it.next();
                while (it.hasNext()) selected = it.next();
            } else selected = null;
        } else stacks.put(selected, count);
        return get;
    }
    
    /**
     * @return The number of stacks currently in the inventory
     */
    public int getNumStacks() {
        return stacks.size();
    }
    
}
