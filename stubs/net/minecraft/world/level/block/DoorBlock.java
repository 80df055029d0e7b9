/* Stand-in for the game's DoorBlock: a door half with its facing and whether it is open. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.HALF;

    DoorBlock() {
        super(0, 1, 0, BlockStateProperties.HORIZONTAL_FACING, HALF, BlockStateProperties.OPEN);
    }
}
