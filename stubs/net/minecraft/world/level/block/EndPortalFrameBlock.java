/* Stand-in for the game's EndPortalFrameBlock: a frame block facing a horizontal way, with or without an eye. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class EndPortalFrameBlock extends Block {
    public static final BooleanProperty HAS_EYE = BlockStateProperties.HAS_EYE;

    EndPortalFrameBlock() {
        super(0, 0.8125, 0, BlockStateProperties.HORIZONTAL_FACING, HAS_EYE);
    }
}
