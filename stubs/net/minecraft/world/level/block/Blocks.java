/*
 * Stand-in for the game's Blocks: every block of the stand-in, registered in BuiltInRegistries.BLOCK
 * under its game id when the class loads. Colour groups give one block per colour that is called.
 */
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.Block.*;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers every block once, when the class first loads. Unlike the game's Blocks, the dyed kinds
 * are grouped in Colours objects with seven colours each, where the game has one field per block
 * for all sixteen dye colours, such as WHITE_WOOL.
 */
public final class Blocks {
    public static final Block AIR = reg("air", new Block(0, 0, 0));
    // Terrain and building blocks.
    public static final Block GRASS_BLOCK = cube("grass_block");
    public static final Block DIRT = cube("dirt");
    public static final Block STONE = cube("stone");
    public static final Block GRAVEL = cube("gravel");
    public static final Block SAND = cube("sand");
    public static final Block STONE_BRICKS = cube("stone_bricks");
    public static final Block MOSSY_STONE_BRICKS = cube("mossy_stone_bricks");
    public static final Block CRACKED_STONE_BRICKS = cube("cracked_stone_bricks");
    public static final Block CHISELED_STONE_BRICKS = cube("chiseled_stone_bricks");
    public static final Block COBBLESTONE = cube("cobblestone");
    public static final Block MOSSY_COBBLESTONE = cube("mossy_cobblestone");
    public static final Block OAK_PLANKS = cube("oak_planks");
    public static final Block DARK_OAK_PLANKS = cube("dark_oak_planks");
    public static final Block OBSIDIAN = cube("obsidian");
    public static final Block CRYING_OBSIDIAN = reg("crying_obsidian", new Block(FULL, 1, 10));
    public static final Block NETHERRACK = cube("netherrack");
    public static final Block GLASS = cube("glass");
    public static final Block BOOKSHELF = cube("bookshelf");
    public static final Block SPAWNER = cube("spawner");
    public static final Block TERRACOTTA = cube("terracotta");
    public static final Block OAK_LEAVES = reg("oak_leaves", new Block(FULL | LEAVES, 1, 0));
    public static final Block JUNGLE_LEAVES = reg("jungle_leaves", new Block(FULL | LEAVES, 1, 0));
    public static final Block COBWEB = reg("cobweb", new Block(0, 0, 0));
    public static final Block WATER = reg("water", new Block(Block.WATER, 0, 0));
    public static final Block LAVA = reg("lava", new Block(Block.LAVA, 0, 15));
    // Doors, fences, bars and chains.
    public static final Block OAK_DOOR = reg("oak_door", new DoorBlock());
    public static final Block IRON_DOOR = reg("iron_door", new DoorBlock());
    public static final Block OAK_FENCE = fence("oak_fence", 1.5);
    public static final Block DARK_OAK_FENCE = fence("dark_oak_fence", 1.5);
    /**
     * Iron bars carry the same CONNECTS flag as the fences, so here bars and wooden fences join
     * each other, which the game's bars and fences do not.
     */
    public static final Block IRON_BARS = fence("iron_bars", 1);
    /**
     * The gate has no CONNECTS flag and no sturdy face, so fences here never join it, unlike the
     * game, where fences connect to fence gates.
     */
    public static final Block OAK_FENCE_GATE = reg("oak_fence_gate", new Block(0, 1.5, 0, HORIZONTAL_FACING, OPEN));
    public static final Block IRON_CHAIN = reg("iron_chain", new Block(CENTER, 1, 0));
    // Lights.
    public static final Block TORCH = reg("torch", new Block(0, 0, 14));
    public static final Block LANTERN = reg("lantern", new LanternBlock(15));
    public static final Block SOUL_LANTERN = reg("soul_lantern", new LanternBlock(10));
    // Furniture and decoration.
    public static final Block CHEST = reg("chest", new ChestBlock());
    public static final Block BARREL = reg("barrel", new BarrelBlock());
    public static final Block BELL = reg("bell", new BellBlock());
    public static final Block CAULDRON = reg("cauldron", new Block(0, 1, 0));
    public static final Block WATER_CAULDRON = reg("water_cauldron", new LayeredCauldronBlock());
    public static final Block END_PORTAL_FRAME = reg("end_portal_frame", new EndPortalFrameBlock());
    public static final Block RED_MUSHROOM = reg("red_mushroom", new MushroomBlock(0));
    public static final Block BROWN_MUSHROOM = reg("brown_mushroom", new MushroomBlock(1));
    public static final Block POTTED_OXEYE_DAISY = pot("oxeye_daisy");
    public static final Block POTTED_ALLIUM = pot("allium");
    public static final Block POTTED_AZURE_BLUET = pot("azure_bluet");
    public static final Block POTTED_RED_TULIP = pot("red_tulip");
    public static final Block POTTED_BLUE_ORCHID = pot("blue_orchid");
    public static final Block POTTED_WHITE_TULIP = pot("white_tulip");
    public static final Block POTTED_POPPY = pot("poppy");
    public static final Block POTTED_DANDELION = pot("dandelion");
    public static final Colours WOOL = new Colours("wool", () -> new Block(FULL, 1, 0));
    public static final Colours CARPET = new Colours("carpet", () -> new Block(0, 0.0625, 0));
    public static final Colours DYED_TERRACOTTA = new Colours("terracotta", () -> new Block(FULL, 1, 0));
    public static final Colours BED = new Colours("bed", BedBlock::new);
    // Job sites.
    public static final Block CARTOGRAPHY_TABLE = cube("cartography_table");
    public static final Block BREWING_STAND = reg("brewing_stand", new Block(0, 0.875, 1));
    public static final Block LECTERN = reg("lectern", new Block(0, 0.9375, 0, HORIZONTAL_FACING));
    public static final Block STONECUTTER = reg("stonecutter", new Block(0, 0.5625, 0, HORIZONTAL_FACING));
    public static final Block COMPOSTER = reg("composter", new Block(0, 1, 0));
    public static final Block LOOM = reg("loom", new Block(FULL, 1, 0, HORIZONTAL_FACING));

    private Blocks() {
    }

    private static Block reg(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), block);
    }

    private static Block cube(String id) {
        return reg(id, new Block(FULL, 1, 0));
    }

    private static Block fence(String id, double height) {
        return reg(id, new Block(CENTER | CONNECTS, height, 0, NORTH, EAST, SOUTH, WEST));
    }

    private static Block pot(String flower) {
        return reg("potted_" + flower, new Block(0, 0.375, 0));
    }

    /** One block per colour ("<colour>_<kind>"), for the colours that are called. */
    public static final class Colours {
        private static final String[] NAMES = {"white", "light_gray", "gray", "black", "red", "green", "blue"};
        private final Block[] blocks = new Block[NAMES.length];

        private Colours(String kind, Supplier<Block> make) {
            for (int i = 0; i < NAMES.length; i++) blocks[i] = reg(NAMES[i] + "_" + kind, make.get());
        }

        public Block white() {
            return blocks[0];
        }

        public Block lightGray() {
            return blocks[1];
        }

        public Block gray() {
            return blocks[2];
        }

        public Block black() {
            return blocks[3];
        }

        public Block red() {
            return blocks[4];
        }

        public Block green() {
            return blocks[5];
        }

        public Block blue() {
            return blocks[6];
        }
    }
}
