/*
 * Stand-in for the game's Block: an id (its key in BuiltInRegistries.BLOCK), a collision height
 * (0 none, 1 full cube, or a partial height), centre support, light emission, fluid, leaves, and
 * properties with defaults. Only full cubes have sturdy faces.
 */
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class Block {
    public static final int UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32;
    /** Kind flags: a full cube; centre support without a full cube; connects like fences and bars; fluids; leaves. */
    static final int FULL = 1, CENTER = 2, CONNECTS = 4, WATER = 8, LAVA = 16, LEAVES = 32;
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    private static final BooleanProperty[] SIDE_PROPERTIES = {BlockStateProperties.NORTH, BlockStateProperties.EAST,
            BlockStateProperties.SOUTH, BlockStateProperties.WEST};

    private final int flags;
    /** Stand-in data read by BlockState. */
    public final VoxelShape shape;
    public final boolean full;
    public final int light;
    public final FluidState fluid;
    private final BlockState defaultState;

    Block(int flags, double height, int light, Property<?>... properties) {
        this.flags = flags;
        this.shape = new VoxelShape(height);
        this.full = (flags & FULL) != 0;
        this.light = light;
        this.fluid = (flags & WATER) != 0 ? FluidState.WATER : (flags & LAVA) != 0 ? FluidState.LAVA : FluidState.EMPTY;
        this.defaultState = new BlockState(this, List.of(properties));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Stand-in: the flag the NO_LEAVES heightmap skips. */
    public boolean isLeaves() {
        return (flags & LEAVES) != 0;
    }

    /** Other blocks always survive; LanternBlock overrides. */
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    /** Stand-in: the block entity a new block of this kind gets, or null. */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** Full cubes, fences, bars and chains support the centre of a face. */
    public static boolean canSupportCenter(Level level, BlockPos pos, Direction side) {
        return (level.getBlockState(pos).getBlock().flags & (FULL | CENTER)) != 0;
    }

    /** Connects fences and bars to fences, bars and sturdy faces around them; other blocks stay as they are. */
    public static BlockState updateFromNeighbourShapes(BlockState state, Level level, BlockPos pos) {
        if ((state.getBlock().flags & CONNECTS) == 0) return state;
        for (int i = 0; i < SIDES.length; i++) {
            BlockPos next = pos.relative(SIDES[i]);
            BlockState other = level.getBlockState(next);
            boolean connects = (other.getBlock().flags & CONNECTS) != 0
                    || other.isFaceSturdy(level, next, SIDES[i].getOpposite());
            state = state.setValue(SIDE_PROPERTIES[i], connects);
        }
        return state;
    }
}
