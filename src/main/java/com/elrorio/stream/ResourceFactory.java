/*
 * Turns a resource description of type T into a StreamSource; release frees whatever the factory
 * holds.
 */
package com.elrorio.stream;

public interface ResourceFactory<T> {

    StreamSource open(T resource) throws TransformException;

    void release();

}
