package com.elrorio.d.h.channel;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.NotNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * An object connection whose reads can run on an executor.
 */
public class ThreadedObjectChannel<M> extends ObjectConnection<M> {

    private final ExecutorService executorService;

    public ThreadedObjectChannel(ByteChannel connection, StreamCodec<M> codec, ExecutorService executorService) {
        super(connection, codec);
        NotNull.check(executorService);
        this.executorService = executorService;
    }

    /**
     * @return the next message, read on the executor
     */
    public Future<M> receiveLater() {
        return executorService.submit(this::receive);
    }
}
