/* Stand-in for the game's BoundingBox: an inclusive box of block coordinates, equal by value. */
package net.minecraft.world.level.levelgen.structure;

import java.util.Iterator;
import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * Stores the six values as given; the game's constructor swaps inverted min and max values, which
 * this stub does not.
 */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public static BoundingBox fromCorners(BlockPos a, BlockPos b) {
        return new BoundingBox(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
            Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** The smallest box holding all the boxes; empty when there are none. */
    public static Optional<BoundingBox> encapsulatingBoxes(Iterable<BoundingBox> boxes) {
        Iterator<BoundingBox> it = boxes.iterator();
        if (!it.hasNext()) {
            return Optional.empty();
        }
        BoundingBox all = it.next();
        while (it.hasNext()) {
            BoundingBox b = it.next();
            all = new BoundingBox(Math.min(all.minX, b.minX), Math.min(all.minY, b.minY), Math.min(all.minZ, b.minZ),
                Math.max(all.maxX, b.maxX), Math.max(all.maxY, b.maxY), Math.max(all.maxZ, b.maxZ));
        }
        return Optional.of(all);
    }

    public boolean isInside(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
            && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public BoundingBox inflatedBy(int d) {
        return new BoundingBox(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public BlockPos getCenter() {
        return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
    }

    public int getXSpan() {
        return maxX - minX + 1;
    }

    public int getYSpan() {
        return maxY - minY + 1;
    }

    public int getZSpan() {
        return maxZ - minZ + 1;
    }
}
