/* Stand-in for the game's Mob: equipment, persistence, a home and conversion; no AI, no spawn rolls. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private boolean persistenceRequired;
    private BlockPos home;
    private int homeRadius = -1;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Rolls nothing: stand-in mobs start plain, unmounted and without gear. */
    public void finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable Object data) { }
    /** Stand-in mobs are never babies. */
    public void setBaby(boolean baby) { }
    /** Nothing picks up or drops gear here. */
    public void setCanPickUpLoot(boolean canPickUp) { }
    /**
     * The chance is ignored here, whereas the game keeps it for each slot and uses it for drops
     * when the mob dies.
     */
    public void setDropChance(EquipmentSlot slot, float chance) { }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (stack.isEmpty()) equipment.remove(slot);
        else equipment.put(slot, stack);
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setHomeTo(BlockPos pos, int radius) { home = pos; homeRadius = radius; }
    public boolean hasHome() { return homeRadius != -1; }
    public BlockPos getHomePosition() { return home; }
    public int getHomeRadius() { return homeRadius; }

    /** Stand-in: a new mob of the type at this one's position, with its name and persistence; not added. */
    @Nullable
    public <T extends Mob> T convertTo(EntityType<T> type) {
        T mob = type.create(level(), EntitySpawnReason.CONVERSION);
        if (mob == null) return null;
        Vec3 at = position();
        mob.snapTo(at.x, at.y, at.z, 0.0F, 0.0F);
        mob.setCustomName(getCustomName());
        if (persistenceRequired) mob.setPersistenceRequired();
        return mob;
    }

    @Override
    public String describe() {
        StringBuilder line = new StringBuilder(super.describe());
        if (persistenceRequired) line.append(" persistent");
        if (hasHome()) line.append(" home=").append(home.getX()).append(',').append(home.getY()).append(',')
                .append(home.getZ()).append('/').append(homeRadius);
        equipment.forEach((slot, stack) -> {
            line.append(' ').append(slot.name().toLowerCase(Locale.ROOT)).append('=')
                    .append(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            if (stack.get(DataComponents.UNBREAKABLE) != null) line.append(",unbreakable");
            DyedItemColor dye = stack.get(DataComponents.DYED_COLOR);
            if (dye != null) line.append(String.format(",dyed=#%06x", dye.rgb() & 0xFFFFFF));
        });
        return line.toString();
    }
}
