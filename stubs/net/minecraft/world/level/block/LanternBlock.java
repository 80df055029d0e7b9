/* Stand-in for the game's LanternBlock: hangs under, or stands on, a block that supports its centre. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    LanternBlock(int light) {
        // The lantern has only HANGING; the game's lantern also has a WATERLOGGED property.
        super(0, 0.5625, light, HANGING);
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return state.getValue(HANGING) ? canSupportCenter(level, pos.above(), Direction.DOWN)
                : canSupportCenter(level, pos.below(), Direction.UP);
    }
}
