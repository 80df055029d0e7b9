/* Stand-in for the game's Parrot: a plain mob (no flight or perching). */
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Parrot extends Mob {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }
}
