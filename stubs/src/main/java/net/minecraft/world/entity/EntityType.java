// Stand-in for the host, not the real class.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", (type, level) -> null, 0.6f, 1.8f);
    public static final EntityType<Boat> BOAT = vanilla("boat", Boat::new, 1.375f, 0.5625f);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, 0.25f, 0.25f);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, MobCategory.MISC, EntityDimensions.m_20395_(width, height));
        return ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    public EntityDimensions m_20680_() { return dimensions; }
    public MobCategory m_20674_() { return category; }
    @Override public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        /**
         * The argument is ignored here and the builder comes back unchanged, unlike Minecraft,
         * whose builder keeps the value for the type it builds.
         */
        public Builder<T> m_20702_(int range) { return this; }
        /**
         * The argument is ignored here too, while Minecraft's builder stores it.
         */
        public Builder<T> m_20717_(int interval) { return this; }
        /**
         * The id is not used in this stub, unlike Minecraft, which looks up the entity's
         * data-fixer type by it.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions); }
    }
}
