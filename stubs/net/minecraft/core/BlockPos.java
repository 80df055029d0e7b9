/* Stand-in for the game's BlockPos: a block position with the helpers the mod calls, packed into a long as x 26 bits, z 26 bits, y 12 bits. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 pos) {
        return containing(pos.x, pos.y, pos.z);
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** The packed position one step from a packed position. */
    public static long offset(long packed, Direction dir) {
        return asLong((int) (packed >> 38) + dir.getStepX(), (int) (packed << 52 >> 52) + dir.getStepY(),
            (int) (packed << 26 >> 38) + dir.getStepZ());
    }

    /** Every block of the box, x fastest, then y, then z, through one reused mutable position. */
    public static Stream<BlockPos> betweenClosedStream(BoundingBox box) {
        return between(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ());
    }

    /** Every block the box reaches into, from the floor of its minimum to the floor of its maximum. */
    public static Stream<BlockPos> betweenClosedStream(AABB box) {
        return between((int) Math.floor(box.minX), (int) Math.floor(box.minY), (int) Math.floor(box.minZ),
            (int) Math.floor(box.maxX), (int) Math.floor(box.maxY), (int) Math.floor(box.maxZ));
    }

    private static Stream<BlockPos> between(int x0, int y0, int z0, int x1, int y1, int z1) {
        long sx = Math.max(0, x1 - x0 + 1);
        long sy = Math.max(0, y1 - y0 + 1);
        long sz = Math.max(0, z1 - z0 + 1);
        MutableBlockPos cursor = new MutableBlockPos();
        return LongStream.range(0, sx * sy * sz)
            .mapToObj(i -> cursor.set(x0 + (int) (i % sx), y0 + (int) (i / sx % sy), z0 + (int) (i / sx / sy)));
    }

    /** The cube of radius r around pos; callers keep what lies within their Manhattan distance. */
    public static Iterable<BlockPos> withinManhattan(BlockPos pos, int r) {
        // Unlike the game's withinManhattan, which yields only positions within the Manhattan
        // distance, nearest first, through one reused mutable position, this lists every position
        // of the cube as a new object, with dz changing fastest.
        List<BlockPos> cube = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    cube.add(pos.offset(dx, dy, dz));
                }
            }
        }
        return cube;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public long asLong() {
        return asLong(x, y, z);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(BlockPos by) {
        return offset(by.getX(), by.getY(), by.getZ());
    }

    public BlockPos relative(Direction dir) {
        return relative(dir, 1);
    }

    public BlockPos relative(Direction dir, int n) {
        return offset(dir.getStepX() * n, dir.getStepY() * n, dir.getStepZ() * n);
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    public BlockPos below() {
        return below(1);
    }

    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.getX();
        double dy = y - other.getY();
        double dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(BlockPos other) {
        return Math.abs(x - other.getX()) + Math.abs(y - other.getY()) + Math.abs(z - other.getZ());
    }

    /** Strictly closer than distance (Euclidean). */
    public boolean closerThan(BlockPos other, double distance) {
        return distSqr(other) < distance * distance;
    }

    public BlockPos immutable() {
        return this;
    }

    public MutableBlockPos mutable() {
        return new MutableBlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && x == p.getX() && y == p.getY() && z == p.getZ();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** A position that moves in place; immutable() copies it. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos move(Direction dir) {
            return move(dir.getStepX(), dir.getStepY(), dir.getStepZ());
        }

        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
