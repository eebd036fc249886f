package com.elrorio.ssl;

import javax.net.ssl.SSLEngine;
import java.nio.ByteBuffer;

/**
 * Buffers sized for an SSLEngine's application data or network packets.
 */
enum SslBuffers {
    ApplicationBuffer {
        int sizeFor(SSLEngine engine) {
            return engine.getSession().getApplicationBufferSize();
        }
    },
    NetworkBuffer {
        int sizeFor(SSLEngine engine) {
            return engine.getSession().getPacketBufferSize();
        }
    };

    abstract int sizeFor(SSLEngine engine);

    /**
     * @return an empty buffer in write mode
     */
    ByteBuffer createBuffer(SSLEngine engine) {
        return ByteBuffer.allocate(sizeFor(engine));
    }

    /**
     * @return a larger buffer in write mode holding the remaining bytes of {@code buffer}
     */
    ByteBuffer copyBuffer(SSLEngine engine, ByteBuffer buffer) {
        ByteBuffer copy = ByteBuffer.allocate(buffer.capacity() + sizeFor(engine));
        copy.put(buffer);
        return copy;
    }

    ByteBuffer expandBuffer(SSLEngine engine, ByteBuffer buffer) {
        return copyBuffer(engine, buffer);
    }
}
