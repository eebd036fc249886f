/*
 * Declares a two-way conversion between byte arrays and strings.
 */
package com.elrorio.util;

public interface ByteFormat {

    String format(byte[] bytes);

    byte[] parse(String s);
}
