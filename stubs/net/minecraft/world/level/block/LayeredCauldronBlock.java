/* Stand-in for the game's LayeredCauldronBlock: a cauldron filled to a level of 1..3. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    LayeredCauldronBlock() {
        super(0, 1, 0, LEVEL);
    }
}
