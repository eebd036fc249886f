package com.elrorio.d.h.channel;

/**
 * A connection carrying bytes.
 */
public interface ByteChannel extends Connection {

    /**
     * @return the next byte (0-255), or -1 at the end of the stream
     */
    int readByte() throws ChannelException;

    /**
     * @return the number of bytes read, or -1 at the end of the stream
     */
    int readBytes(byte[] bytes, int position, int length) throws ChannelException;

    void write(byte value) throws ChannelException;

    void writeBytes(byte[] bytes, int position, int length) throws ChannelException;

    void flush() throws ChannelException;
}
