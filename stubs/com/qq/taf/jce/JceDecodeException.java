// Stand-in for the outside JCE serialization runtime, written from this project's callers.
package com.qq.taf.jce;

/** Thrown when encoded data is malformed, of the wrong type, or lacks a required tag. */
public class JceDecodeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JceDecodeException(String message) {
        super(message);
    }

    public JceDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
