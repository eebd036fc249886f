package com.elrorio.util;

import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Copies {@code length} bytes of {@code src} from {@code srcPos} into {@code dst} at {@code dstPos}.
     *
     * @return {@code dst}
     */
    public static byte[] copyInto(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
        return dst;
    }

    public static byte[] copyRange(byte[] src, int from, int to) {
        return Arrays.copyOfRange(src, from, to);
    }
}
