/*
 * Treats each resource string as a file path through FileSource; release has nothing to free.
 */
package com.elrorio.stream;

public class FileSourceFactory implements ResourceFactory<String> {
    public StreamSource open(String resource) throws TransformException { return new FileSource(resource); }
    public void release() { }
}
