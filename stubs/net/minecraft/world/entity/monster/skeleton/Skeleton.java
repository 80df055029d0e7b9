/* Stand-in for the game's Skeleton: a plain mob; it has no goals to reassess. */
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Skeleton extends Mob {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    /** No AI here, so there is no weapon goal to pick. */
    public void reassessWeaponGoal() {
    }
}
