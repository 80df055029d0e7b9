/* Stand-in for the game's MushroomBlock: a small mushroom, with no collision. */
package net.minecraft.world.level.block;

public class MushroomBlock extends Block {
    MushroomBlock(int light) {
        super(0, 0, light);
    }
}
