/*
 * Unchecked exception that carries only a message string.
 */
package com.umeng.union.common;

/**
 * @desc 异常
 */

public class UMUnionException extends RuntimeException {
    public UMUnionException(String msg) {
        super(msg);
    }
}
