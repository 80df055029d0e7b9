/*
 * Maps a numeric key and an index to a name from one of two fixed pools, with no stored state. The
 * key fixes a start position and the index walks on from there in strides of STEP, so one key
 * always yields the same sequence, with distinct names until the pool wraps.
 */
package com.garnorio.newtenants.tenant;

import java.util.List;

/** Tenant names drawn from small built-in pools, chosen deterministically from a key, so the same key
 *   always yields the same names without any stored registry. */
public final class TenantNames {

    /** Names for tenants. */
    private static final List<String> NAMES = List.of(
            "Alder", "Briar", "Cedar", "Dale", "Ember", "Fern", "Gale", "Harbor",
            "Indigo", "Juniper", "Kestrel", "Linden", "Marlow", "Nettle", "Onyx", "Pike",
            "Quill", "Rowan", "Sage", "Thorne", "Umber", "Vesper", "Wren", "Yarrow");

    /** Names for pets. */
    private static final List<String> PET_NAMES = List.of(
            "Biscuit", "Button", "Clover", "Ginger", "Misty", "Mittens", "Muffin", "Nutmeg",
            "Patches", "Pebble", "Pepper", "Pumpkin", "Shadow", "Smudge", "Socks", "Sooty",
            "Tabby", "Tigger", "Velvet", "Whiskers");

    /** Stride between consecutive indices across a name pool — coprime with every pool length here,
     *   so successive indices walk the whole pool without repeats. */
    private static final int STEP = 7;

    private TenantNames() {
    }

    /** The tenant name at {@code index} for {@code key}: a hashed start position in the pool, advanced
     *   by {@link #STEP} per index. */
    public static String pick(long key, int index) {
        return pick(NAMES, key, index);
    }

    /** The pet name at {@code index} for {@code key}, drawn from {@link #PET_NAMES}. */
    public static String pickPet(long key, int index) {
        return pick(PET_NAMES, key, index);
    }

    private static String pick(List<String> names, long key, int index) {
        // The key is multiplied by a fixed 64-bit constant and the high 32 bits are XORed into the
        // low ones (>>> binds tighter than ^); floorMod then maps the mix into [0, size) even when
        // it is negative.
        int base = Math.floorMod(key * -7046029254386353131L >>> 32 ^ key * -7046029254386353131L, names.size());
        // Example with the 24 tenant names: base 5, index 3 gives (5 + 21) % 24 = 2, "Cedar".
        // Since STEP is coprime with 24 and 20, indices 0 to size - 1 give all-distinct names and
        // index size repeats index 0.
        return names.get((base + index * STEP) % names.size());
    }
}
