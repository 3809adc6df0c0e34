/*
 * A single start entry point for tasks that can be started.
 */
package com.umeng.union.internal;

public interface Startable {
    void start();
}
