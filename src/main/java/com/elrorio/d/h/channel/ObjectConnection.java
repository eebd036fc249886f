package com.elrorio.d.h.channel;

import com.elrorio.netaddr.Endpoint;
import com.elrorio.stream.StreamCodec;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Sends and receives messages over a byte channel, each written and read by a codec.
 */
public class ObjectConnection<M> implements Connection {

    private final ByteChannel connection;
    private final StreamCodec<M> codec;
    private final InputStream input;
    private final OutputStream output;

    public ObjectConnection(ByteChannel connection, StreamCodec<M> codec) {
        NotNull.check(connection);
        this.connection = connection;
        NotNull.check(codec);
        this.codec = codec;
        this.input = new ChannelInputStream();
        this.output = new ChannelOutputStream();
    }

    public ByteChannel getConnection() {
        return connection;
    }

    public void send(M message) throws IOException {
        synchronized (output) {
            codec.writeTo(message, output);
            output.flush();
        }
    }

    public M receive() throws IOException {
        synchronized (input) {
            return codec.readFrom(input);
        }
    }

    public long getByteCount() {
        return connection.getByteCount();
    }

    public Endpoint getLocalAddress() {
        return connection.getLocalAddress();
    }

    public Endpoint getRemoteAddress() {
        return connection.getRemoteAddress();
    }

    public Map<Object, Object> getProperties() {
        return connection.getProperties();
    }

    public boolean isClosed() {
        return connection.isClosed();
    }

    public void close() {
        connection.close();
    }

    private static IOException toIOException(ChannelException exception) {
        Throwable cause = exception.getCause();
        return cause instanceof IOException ? (IOException) cause : new IOException(cause);
    }

    private class ChannelInputStream extends InputStream {

        public int read() throws IOException {
            try {
                return connection.readByte();
            } catch (ChannelException exception) {
                throw toIOException(exception);
            }
        }

        public int read(byte[] bytes, int offset, int length) throws IOException {
            try {
                return connection.readBytes(bytes, offset, length);
            } catch (ChannelException exception) {
                throw toIOException(exception);
            }
        }
    }

    private class ChannelOutputStream extends OutputStream {

        public void write(int value) throws IOException {
            try {
                connection.write((byte) value);
            } catch (ChannelException exception) {
                throw toIOException(exception);
            }
        }

        public void write(byte[] bytes, int offset, int length) throws IOException {
            try {
                connection.writeBytes(bytes, offset, length);
            } catch (ChannelException exception) {
                throw toIOException(exception);
            }
        }

        public void flush() throws IOException {
            try {
                connection.flush();
            } catch (ChannelException exception) {
                throw toIOException(exception);
            }
        }
    }
}
