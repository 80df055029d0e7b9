/* Stand-in for the game's Util: the shuffling helper the mod calls. */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public final class Util {
    private Util() {
    }

    /** A new mutable list of the stream's elements, Fisher-Yates shuffled with the given random. */
    public static <T> List<T> toShuffledList(Stream<T> stream, RandomSource random) {
        List<T> list = new ArrayList<>(stream.toList());
        for (int i = list.size() - 1; i > 0; i--) {
            Collections.swap(list, i, random.nextInt(i + 1));
        }
        return list;
    }
}
