/*
 * Stand-in for the game's MinecraftServer: a run directory with one overworld and one player,
 * "Player", and the console of STANDIN.md. The constructor resets the loaders' hooks for this run
 * (so the entry point runs after it); run posts command registration, then reads one command a line
 * until `stop` or the end of input, and saves. Output goes to the given stream; no static state.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionPieces;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Unlike the game's server, which loads its levels from a save and runs a fixed-rate tick loop,
 * this stub holds one level and one player and advances time only on a tick step command.
 */
public class MinecraftServer {
    private final Path runDir;
    private final ServerAdvancementManager advancements;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * The game's constructor takes the save storage, packs and other services; this one takes only
     * a directory and bootstraps the registries itself.
     */
    public MinecraftServer(Path runDir) {
        BuiltInRegistries.bootstrap();
        LoaderEvents.reset(runDir);
        this.runDir = runDir;
        advancements = new ServerAdvancementManager();
        level = new ServerLevel(this, runDir.resolve("world").resolve("data"));
        player = new ServerPlayer(level, "Player");
        player.snapTo(0.5, 64, 0.5, 0, 0);
        level.addPlayer(player);
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Path getWorldPath(LevelResource resource) {
        return runDir.resolve("world").resolve(resource.id()).normalize();
    }

    public ServerLevel overworld() {
        return level;
    }

    public void run(InputStream input, PrintStream out) throws IOException {
        LoaderEvents.registerCommands(dispatcher);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            out.println("> " + line);
            if (line.equals("stop")) break;
            try {
                execute(line.split("\\s+"), line, out);
            } catch (RuntimeException e) {
                out.println("Error: " + e.getMessage());
            }
        }
        // Only the data storage is saved here, while the game's stop also saves chunks and
        // players.
        level.getDataStorage().saveAll();
    }

    @SuppressWarnings("unchecked")
    private void execute(String[] a, String line, PrintStream out) {
        // Commands such as op, tp, setblock and fill are matched by hand before the dispatcher, so
        // none of them checks the permission level that the game's versions require.
        String command = a.length > 1 && (a[0].equals("time") || a[0].equals("tick")) ? a[0] + " " + a[1] : a[0];
        switch (command) {
            case "op" -> player.setPermissionLevel(4);
            case "deop" -> player.setPermissionLevel(0);
            // Only absolute numbers work here, while the game's tp also takes relative ~ or local
            // ^ coordinates and entity targets.
            case "tp" -> player.snapTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), 0, 0);
            // Only survival and spectator are known here; the game also has creative and
            // adventure.
            case "gamemode" -> player.setSpectator(switch (a[1]) {
                case "survival" -> false;
                case "spectator" -> true;
                default -> throw new IllegalArgumentException("Unknown game mode " + a[1]);
            });
            case "difficulty" -> level.setDifficulty(Difficulty.valueOf(a[1].toUpperCase(Locale.ROOT)));
            // Only a tick count works here, while the game also accepts day, noon, night, midnight
            // and values with d, s or t units.
            case "time set" -> level.setDayTime(Long.parseLong(a[2]));
            case "tick step" -> {
                for (int i = Integer.parseInt(a[2]); i > 0; i--) {
                    level.advanceTime();
                    LoaderEvents.levelTick(level);
                }
            }
            case "setblock" -> level.setBlock(pos(a, 1), BlockState.parse(a[4]), Block.UPDATE_CLIENTS);
            case "fill" -> fill(box(a, 1), BlockState.parse(a[7]), a.length > 8 && a[8].equals("hollow"));
            case "structure" -> {
                var structure = BuiltInRegistries.STRUCTURE.getValue(Identifier.parse(a[1]));
                if (structure == null) throw new IllegalArgumentException("Unknown structure " + a[1]);
                level.startStructure(structure, ChunkPos.containing(new BlockPos(Integer.parseInt(a[2]), 0, Integer.parseInt(a[3]))));
            }
            case "piece" -> piece(a);
            case "summon" -> {
                Entity entity = entityType(a[1]).create(level, EntitySpawnReason.EVENT);
                entity.snapTo(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0, 0);
                if (a.length > 5) entity.setCustomName(Component.literal(String.join(" ", Arrays.copyOfRange(a, 5, a.length))));
                if (entity instanceof Mob mob) mob.setPersistenceRequired();
                // A loader's listener may keep it out, by cancelling its joining or by discarding it on load.
                out.println(level.addFreshEntity(entity) && !entity.isRemoved() ? "Summoned " + entity.describe() : "Not added: " + a[1]);
            }
            case "kill", "attack" -> {
                if (!(target(a, a.length) instanceof LivingEntity living)) throw new IllegalArgumentException("Not a living entity");
                living.die(new DamageSource(a[0].equals("attack") ? player : null));
            }
            case "use" -> LoaderEvents.used(player, target(a, a.length));
            case "convert" -> {
                if (!(target(a, a.length - 1) instanceof Mob mob)) throw new IllegalArgumentException("Not a mob");
                Mob converted = mob.convertTo((EntityType<? extends Mob>) entityType(a[a.length - 1]));
                if (converted == null) throw new IllegalArgumentException("Cannot convert to " + a[a.length - 1]);
                level.addFreshEntity(converted);
                LoaderEvents.converted(mob, converted);
                mob.discard();
            }
            case "entities" -> level.getAllEntities().forEach(entity -> out.println(entity.describe()));
            case "blocks" -> blocks(box(a, 1), a.length > 7 ? a[7] : "", out);
            case "open" -> {
                if (!(level.getBlockEntity(pos(a, 1)) instanceof RandomizableContainerBlockEntity container)) {
                    throw new IllegalArgumentException("No container there");
                }
                container.unpackLootTable(level.getRandom());
                out.println(container.describe());
            }
            case "advancements" -> player.getAdvancements().earned().forEach(out::println);
            case "save-all" -> {
                level.getDataStorage().saveAll();
                out.println("Saved");
            }
            default -> {
                try {
                    dispatcher.execute(line, new CommandSourceStack(player, out));
                } catch (CommandSyntaxException e) {
                    out.println("Unknown command");
                }
            }
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static BoundingBox box(String[] a, int i) {
        return BoundingBox.fromCorners(pos(a, i), pos(a, i + 3));
    }

    private static EntityType<?> entityType(String id) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id));
        if (type == null) throw new IllegalArgumentException("Unknown entity type " + id);
        return type;
    }

    /** The entity named by the words a[1..end): exact custom name, UUID, or its first 8 characters. */
    private Entity target(String[] a, int end) {
        String target = String.join(" ", Arrays.copyOfRange(a, 1, end));
        for (Entity entity : level.getAllEntities()) {
            String uuid = entity.getUUID().toString();
            if (entity.hasCustomName() && entity.getCustomName().getString().equals(target)
                    || uuid.equals(target) || target.length() == 8 && uuid.startsWith(target)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("No entity " + target);
    }

    /** The whole box, or with hollow its shell around air. */
    private void fill(BoundingBox box, BlockState state, boolean hollow) {
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    boolean shell = x == box.minX() || x == box.maxX() || y == box.minY() || y == box.maxY()
                            || z == box.minZ() || z == box.maxZ();
                    level.setBlock(new BlockPos(x, y, z), shell || !hollow ? state : air, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** piece <type> <box> [facing] [template]: added to the newest start; facing defaults to south. */
    private void piece(String[] a) {
        StructureStart start = level.newestStart();
        if (start == null) throw new IllegalArgumentException("No structure started");
        StructurePieceType type = StructurePieceType.byName(a[1]);
        Direction given = a.length > 8 ? Arrays.stream(Direction.values())
                .filter(d -> d.name().equalsIgnoreCase(a[8])).findFirst().orElse(null) : null;
        Direction facing = given == null ? Direction.SOUTH : given;
        int t = given == null ? 8 : 9;
        String template = a.length > t ? a[t] : null;
        if (type == StructurePieceType.WOODLAND_MANSION_PIECE) {
            if (template == null) throw new IllegalArgumentException("A woodland_mansion_piece takes a template");
            start.addPiece(new WoodlandMansionPieces.WoodlandMansionPiece(box(a, 2), facing, template));
        } else {
            start.addPiece(new StructurePiece(type, box(a, 2), facing));
        }
    }

    /** One line per non-air block whose id holds the text: x y z state, and a container's contents. */
    private void blocks(BoundingBox box, String text, PrintStream out) {
        for (int y = box.minY(); y <= box.maxY(); y++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                for (int x = box.minX(); x <= box.maxX(); x++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || !BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString().contains(text)) continue;
                    out.println(x + " " + y + " " + z + " " + state
                            + (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity c ? " " + c.describe() : ""));
                }
            }
        }
    }
}
