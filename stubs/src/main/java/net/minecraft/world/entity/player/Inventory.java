// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The player's 36 main slots; the first nine are the hotbar and the selected one is the main hand. */
public class Inventory {
    public static final int SIZE = 36;
    /**
     * Only the 36 main slots are kept, unlike the game's inventory, which also holds armor and
     * offhand slots.
     */
    public final List<ItemStack> items = new ArrayList<>();
    public int selected;
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < SIZE; i++) items.add(empty());
    }

    private static ItemStack empty() { return new ItemStack((Item) null, 0); }

    public ItemStack getSelected() { return items.get(selected); }

    /** Fills stacks of the same item and tag, then empty slots; true when any of it went in (creative takes all). */
    public boolean m_36054_(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // Partly filled stacks are topped up in slot order, unlike the game, which tries the
        // selected slot and the offhand first.
        for (ItemStack slot : items) {
            if (stack.isEmpty()) break;
            if (!slot.isEmpty() && sameItemSameTags(slot, stack) && slot.getCount() < slot.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = new ItemStack(stack.getItem(), moved);
                if (stack.getTag() != null) {
                    CompoundTag tag = stack.getTag().m_6426_();
                    for (String key : tag.getAllKeys()) placed.m_41784_().m_128365_(key, tag.get(key));
                }
                items.set(i, placed);
                stack.m_41774_(moved);
            }
        }
        if (stack.getCount() == before && player.m_150110_().f_35937_) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    public boolean m_36063_(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!slot.isEmpty() && sameItemSameTags(slot, stack)) return true;
        }
        return false;
    }

    /** Each non-empty slot by number, as item id, count and tag; items without an id are left out. */
    public CompoundTag save() {
        // Slots go into one compound keyed by slot number, unlike the game, which writes a list of
        // stack tags that each carry a Slot byte.
        CompoundTag root = new CompoundTag();
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = items.get(i);
            ResourceLocation id = stack.isEmpty() ? null : Items.idOf(stack.getItem());
            if (id == null) continue;
            CompoundTag slot = new CompoundTag();
            slot.m_128359_("id", id.toString());
            slot.m_128405_("Count", stack.getCount());
            if (stack.getTag() != null) slot.m_128365_("tag", stack.getTag().m_6426_());
            root.m_128365_(Integer.toString(i), slot);
        }
        return root;
    }

    public void load(CompoundTag root) {
        for (int i = 0; i < SIZE; i++) {
            CompoundTag slot = root.m_128469_(Integer.toString(i));
            String id = slot.getString("id");
            Item item = !slot.m_128441_("id") ? null : Items.byId(id);
            ItemStack stack = item == null ? empty() : new ItemStack(item, slot.m_128451_("Count"));
            if (slot.m_128441_("tag")) {
                CompoundTag tag = slot.m_128469_("tag"), into = stack.m_41784_();
                for (String key : tag.getAllKeys()) into.m_128365_(key, tag.get(key));
            }
            items.set(i, stack);
        }
    }

    private static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && Objects.equals(a.getTag(), b.getTag());
    }
}
