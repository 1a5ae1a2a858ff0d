/*
 * Builds a book item stack whose NBT holds a fixed title, author and thirteen plain-text pages,
 * and hands it to a player once, guarded by a flag. giveOnce checks and sets that flag in the same
 * theoneoutside persistent compound PlayerHauntingData uses, while createBook can also be called
 * on its own for extra copies.
 */
package com.pelsavel.theoneoutside.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TheOneOutsideLoreBook {
    /**
     * Must match the root key in PlayerHauntingData, since both classes share that compound.
     */
    private static final String DATA_ROOT = "theoneoutside";
    private static final String LORE_BOOK_GIVEN_KEY = "banishing_lore_book_given";

    private TheOneOutsideLoreBook() {
    }

    /**
     * The flag is set only after the book is handed over, whether it went into the inventory or
     * through the m_36176_ fallback when the inventory add reports failure; as the flag sits under
     * the root that PlayerHauntingData.copyToRespawnedPlayer transfers, a respawn handled by that
     * method gives no second book.
     */
    public static void giveOnce(ServerPlayer player) {
        CompoundTag data = modData(player);
        if (data.m_128471_(LORE_BOOK_GIVEN_KEY)) {
            return;
        }

        ItemStack book = createBook();
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        data.m_128379_(LORE_BOOK_GIVEN_KEY, true);
    }

    /**
     * Each call builds a new stack, with pages stored in the same order as the pages() array.
     */
    public static ItemStack createBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        book.m_41784_().m_128359_("title", "Outside Notes");
        book.m_41784_().m_128359_("author", "Unknown");

        ListTag pages = new ListTag();
        for (String page : pages()) {
            // Pages are stored as serialized component JSON rather than bare text, so each string
            // is wrapped as a literal component before serializing.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        book.m_41784_().m_128365_("pages", pages);
        return book;
    }

    /**
     * Returns a new array of thirteen entries on each call; adding, editing or reordering strings
     * changes the book's pages in the same way.
     */
    private static String[] pages() {
        return new String[] {
                "It cannot be killed. I watched blades pass through the thing outside the glass. Fire only made it angry. Running only taught it where doors are.",
                "There is a pale ore in ordinary stone caves, not in the black deepslate below. It appears rarely, one block at a time, as if the rock tried to hide it.",
                "Use an iron pickaxe or better. Blessed Ore breaks into a Sanctified Shard unless the tool is touched by Silk. Do not waste the shard.",
                "A temporary cross can be made from iron and wood. Three iron ingots across the top. Sanctified Shard in the center. Stick below it.",
                "Do not right-click the Blessed Cross. Hold it in your main hand when The One Outside is chasing you. It will burn cold, vanish from your hand, and force the thing back once.",
                "The Blessed Cross is mercy, not an ending. It does not destroy The One Outside forever. It buys breath. The Seal is still the true answer.",
                "There is one ending written in older hands than mine. Three pieces were scattered where the world is thinnest: ash, blight, and void.",
                "The Ashen Relic sleeps in old Overworld places. Look where cities fell, mansions rot, libraries hide underground, and forgotten tunnels hold their breath.",
                "The Blighted Core waits in the Nether. Bastion treasure and fortress chests are the places I would search first, if I had enough courage left.",
                "The Void Sigil belongs to the End. End City treasure rooms are the clearest sign. Do not stare too long into the empty parts of the sky.",
                "Bind the relics with a Nether Star and a Diamond. Blighted Core above. Ashen Relic left. Void Sigil right. Diamond below. The Banishing Seal is the result.",
                "Place the Seal. Lure The One Outside within four blocks. When it is trapped, the Seal will become unstable. You have thirty seconds.",
                "Break the trapped Seal before the count ends. Lightning means the world remembers the banishment. If the Seal is not broken in time, it fails, and everyone nearby dies."
        };
    }

    /**
     * Unlike PlayerHauntingData.modData this does not write data_version; that method adds it
     * later, since it stamps the version whenever the stored one reads zero or less.
     */
    private static CompoundTag modData(ServerPlayer player) {
        CompoundTag persistentData = player.getPersistentData();
        if (!persistentData.m_128441_(DATA_ROOT)) {
            persistentData.m_128365_(DATA_ROOT, new CompoundTag());
        }
        return persistentData.m_128469_(DATA_ROOT);
    }
}
