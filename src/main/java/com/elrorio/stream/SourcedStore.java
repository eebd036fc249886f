/*
 * A ReadWriteChannel that can produce a counterpart bound to a different StreamSource through
 * withSource.
 */
package com.elrorio.stream;

public interface SourcedStore<T> extends ReadWriteChannel<T> {
    public abstract SourcedStore<T> withSource(StreamSource file);
}
