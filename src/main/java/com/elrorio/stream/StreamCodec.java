/*
 * Combines StreamWriter and StreamReader so one object both writes and reads T values.
 */
package com.elrorio.stream;

public interface StreamCodec<T> extends StreamWriter<T>, StreamReader<T> {
}
