/* Stand-in for DataFixerUpper's DynamicOps: only the operations the stand-in's codecs use. */
package com.mojang.serialization;

import java.util.stream.IntStream;

public interface DynamicOps<T> {
    T createIntList(IntStream values);

    DataResult<IntStream> getIntStream(T input);

    /** The same data in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
