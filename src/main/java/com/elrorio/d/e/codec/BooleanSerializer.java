package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanSerializer implements StreamCodec<Boolean> {

    public static void writeBoolean(boolean value, OutputStream s) throws IOException {
        int output = value ? 1 : 0;
        if (!IntegerSerializer.flag) {
            output = output != 0 ? 1 : 0;
        }
        s.write(output);
    }

    public static boolean readBoolean(InputStream s) throws IOException {
        int read = IoUtils.readUnsignedByte(s);
        if (!IntegerSerializer.flag) {
            read = read != 0 ? 1 : 0;
        }
        return (read & 1) != 0;
    }

    /**
     * Write a boolean value to stream.
     *
     * @param value the value
     * @param s     the stream to write to
     * @throws IOException if there are I/O errors
     */
    public void write(Boolean value, OutputStream s) throws IOException {
        writeBoolean(value, s);
    }

    /**
     * Read a boolean value from stream.
     *
     * @param s the stream to read from
     * @return the value.
     * @throws IOException if there are I/O errors
     */
    public Boolean readFrom(InputStream s) throws IOException {
        return readBoolean(s) ? true : false;
    }
}
