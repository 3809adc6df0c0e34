/*
 * Holds a mutable enabled flag, on by default, next to constants: load and show timeouts of 10,000
 * each and a retry count of 5.
 */
package com.umeng.union.internal;

public class TimeoutConfig {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getLoadTimeout() {
        return 10_000;
    }

    public int getShowTimeout() {
        return 10_000;
    }

    public int getRetryCount() {
        return 5;
    }
}
