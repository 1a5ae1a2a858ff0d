/*
 * Stores a single boolean, the permanent-banishment flag, as saved data for the server. get(level)
 * forwards to get(server), which always looks the data up through m_129783_'s storage under one
 * fixed name, so all levels share one instance. load builds an instance from a stored tag, and
 * m_7176_ writes the flag back into the tag it is given.
 */
package com.pelsavel.theoneoutside.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TheOneOutsideWorldData extends SavedData {
    private static final String DATA_NAME = "theoneoutside_banishment";
    private static final String PERMANENTLY_BANISHED_KEY = "permanently_banished";

    private boolean permanentlyBanished;

    public static TheOneOutsideWorldData get(ServerLevel level) {
        return get(level.m_7654_());
    }

    public static TheOneOutsideWorldData get(MinecraftServer server) {
        // Passes load for data that already exists and the constructor for a new instance, whose
        // flag starts as false.
        return server.m_129783_().m_8895_().m_164861_(
                TheOneOutsideWorldData::load,
                TheOneOutsideWorldData::new,
                DATA_NAME
        );
    }

    public static TheOneOutsideWorldData load(CompoundTag tag) {
        TheOneOutsideWorldData data = new TheOneOutsideWorldData();

        data.permanentlyBanished = tag.m_128471_(PERMANENTLY_BANISHED_KEY);

        return data;
    }

    public boolean isPermanentlyBanished() {
        return permanentlyBanished;
    }

    public void setPermanentlyBanished(boolean permanentlyBanished) {
        // m_77762_ is called only when the value really changes, so setting true twice calls it
        // once.
        if (this.permanentlyBanished != permanentlyBanished) {
            this.permanentlyBanished = permanentlyBanished;
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // This uses the same key that load reads, so the flag survives a save and a reload.
        tag.m_128379_(PERMANENTLY_BANISHED_KEY, permanentlyBanished);
        return tag;
    }
}
