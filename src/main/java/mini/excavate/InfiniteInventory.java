/*
 * An inventory in which every item is always available: each counts 999, take hands back the
 * selection without using anything up, add ignores input, and DIRT starts selected.
 */
package mini.excavate;

public class InfiniteInventory extends Inventory
{
    public InfiniteInventory()
    {
        selected = Item.DIRT;
    }

    @Override
    public int getNumStacks()
    {
        // Every item type counts as a stack, which matches count being positive for all, as the
        // HUD wheel loop requires.
        return ITEMS.length;
    }

    @Override
    public void setSelectedItem(Item itemType)
    {
        selected = itemType;
    }

    @Override
    public int count(Item itemType)
    {
        return 999;
    }

    @Override
    public boolean has(Item itemType)
    {
        return true;
    }

    @Override
    public Item take()
    {
        return selected;
    }

    @Override
    public void add(Item itemType, int n)
    {
    }

    @Override
    public Item getSelectedItem()
    {
        return selected;
    }
}
