// Stand-in for the TAF/JCE serialization library: thrown when bytes do not decode.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
