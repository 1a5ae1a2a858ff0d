// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** An entity type: factory and size; named by the registry that binds its key. */
public class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();

    public static final EntityType<LightningBolt> f_20465_ =
            vanilla("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<ItemEntity> ITEM =
            vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<ServerPlayer> PLAYER =
            vanilla("player", Builder.<ServerPlayer>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width, height;
    private final String name;
    private ResourceLocation vanillaKey;
    private Holder.Reference<EntityType<?>> holder;

    private EntityType(EntityFactory<T> factory, float width, float height, String name) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        type.vanillaKey = new ResourceLocation("minecraft", name);
        VANILLA.put(type.vanillaKey, type);
        return type;
    }

    /** The id this type is registered under (the mod's types through the Forge registry), or null. */
    public ResourceLocation getKey() { return vanillaKey != null ? vanillaKey : ForgeRegistries.ENTITY_TYPES.getKey(this); }

    public Holder.Reference<EntityType<?>> m_204041_() {
        // The holder is built on first call here and throws for an unregistered type; the host
        // creates its holder along with the type.
        if (holder == null) {
            ResourceLocation key = getKey();
            if (key == null) throw new IllegalStateException("Entity type " + name + " is not registered");
            holder = new Holder.Reference<>(ResourceKey.create(ForgeRegistries.Keys.ENTITY_TYPES, key), this, Set.of());
        }
        return holder;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }

    /** Recreates a saved entity from the "id" its save wrote. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = new ResourceLocation(tag.getString("id"));
        EntityType<?> type = VANILLA.containsKey(id) ? VANILLA.get(id) : ForgeRegistries.ENTITY_TYPES.getValue(id);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) return Optional.empty();
        entity.load(tag);
        return Optional.of(entity);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override
    public String toString() { return getKey() != null ? getKey().toString() : name; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here; the host's type keeps it.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The tracking range is ignored here; the host stores it for entity tracking.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, width, height, name);
        }
    }
}
