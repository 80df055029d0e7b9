/* Stand-in for the game's EntityTypes: the types the mod, the console and the tests use, registered by id. */
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityTypes {
    private static final float MOB_W = 0.6F, MOB_H = 1.95F;

    public static final EntityType<Cat> CAT = register("cat", Cat::new, 0.6F, 0.7F);
    public static final EntityType<Evoker> EVOKER = register("evoker", Evoker::new, MOB_W, MOB_H);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new, 0.5F, 0.5F);
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new, 0.5F, 0.9F);
    /**
     * Made as a plain AbstractIllager here, not as the game's Pillager class.
     */
    public static final EntityType<AbstractIllager> PILLAGER = register("pillager", AbstractIllager::new, MOB_W, MOB_H);
    public static final EntityType<Player> PLAYER = register("player", (type, level) -> null, 0.6F, 1.8F);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MOB_W, MOB_H);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MOB_W, MOB_H);
    public static final EntityType<Vindicator> VINDICATOR = register("vindicator", Vindicator::new, MOB_W, MOB_H);
    public static final EntityType<Witch> WITCH = register("witch", Witch::new, MOB_W, MOB_H);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MOB_W, MOB_H);
    /**
     * Makes a plain Zombie in this stub, whereas the game makes a ZombieVillager for this type.
     */
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = register("zombie_villager", Zombie::new, MOB_W, MOB_H);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = register("zombified_piglin", ZombifiedPiglin::new, MOB_W, MOB_H);

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), type);
        return type;
    }
}
