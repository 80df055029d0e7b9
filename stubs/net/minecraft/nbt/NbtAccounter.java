/* Stand-in for the game's NbtAccounter: the stand-in reads without a size limit, so it only exists to be passed. */
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
