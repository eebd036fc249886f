/*
 * A checked exception with four constructors: none, a message, a message with a cause, and a cause
 * alone.
 */
package com.elrorio.stream;

public class TransformException extends Exception {
    public TransformException() {
    }

    public TransformException(String message) {
        super(message);
    }

    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransformException(Throwable cause) {
        super(cause);
    }
}
