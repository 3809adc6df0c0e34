/*
 * Persists ad settings in a KeyValueStore whose keys carry the prefix "ads", exposed through a
 * double-checked-locking singleton. Setters write straight to the store, and getters read back
 * with defaults, some clamped to minimums. The blocked Activity list is also cached in memory.
 * setBlockedActivities writes both the store and the cache under the instance lock, and
 * isActivityBlocked fills the cache from the store on first use.
 */
package com.umeng.union.internal;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdSettings2 {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdSettings2 instance;

    private final KeyValueStore store;

    private AdSettings2() {
        store = new KeyValueStore("ads");
    }

    public static AdSettings2 getInstance() {
        if (instance == null) {
            synchronized (AdSettings2.class) {
                if (instance == null) {
                    instance = new AdSettings2();
                }
            }
        }

        return instance;
    }

    public void setAuto(boolean v) {
        store.putBoolean(autoKey, v);
    }

    public void setRes(String et) {
        store.putString(resKey, et);
    }

    public void setDelay(long delay) {
        // Zero or negative values are ignored, leaving the earlier stored delay in place.
        if (delay <= 0) {
            return;
        }

        store.putLong(delayKey, delay);
    }

    public void setInterval(long interval) {
        if (interval <= 0) {
            return;
        }

        store.putLong(intervalKey, interval);
    }

    public long getDelay() {
        // Defaults to 7 when nothing is stored and never returns less than 5; a stored 3 yields 5.
        final long delay = Math.max(store.getLong(delayKey, 7L), 5L);
        return delay;
    }

    // 存储单位为秒，返回毫秒，最小 60 秒
    public long getInterval() {
        // The default 300 gives 300000; a stored 30 gives 30000, which is raised to 60000.
        final long interval = Math.max(store.getLong(intervalKey, 300L) * 1000L, 60000L);
        return interval;
    }

    public void setRequestTime(long requestTime) {
        store.putLong(reqKey, requestTime);
    }

    public long getRequestTime() {
        return store.getLong(reqKey, 0);
    }

    public String getRes() {
        return store.getString(resKey, "");
    }

    public String getEt() {
        return store.getString(etKey, "");
    }

    public boolean isAsEnabled() {
        // Only a stored 1 counts as enabled; a missing or unparseable value reads as 0 and so
        // false.
        return store.getInt(asKey, 0) == 1;
    }

    public boolean isAuto() {
        return store.getBoolean(autoKey, false);
    }

    private void saveBlockedNames(Set<String> blockedActivityNames) {
        store.putStringSet(blKey, blockedActivityNames);
    }

    private Set<String> loadBlockedNames() {
        return store.getStringSet(blKey, new HashSet<>());
    }

    public void setAlertUpdateTime(long time) {
        store.putLong(aluKey, time);
    }

    public void setEt(String et) {
        store.putString(etKey, et);
    }

    public long getAlertUpdateTime() {
        return store.getLong(aluKey, 0L);
    }

    public void setBlockedActivities(List<Class<? extends Activity>> activities) {
        final Set<String> blockedActivityNames = new HashSet<>();

        // Null entries are skipped; a null or empty list stores an empty set, which leaves no
        // Activity blocked.
        if (activities != null && !activities.isEmpty()) {
            for (Class<? extends Activity> activity : activities) {
                if (activity != null) {
                    blockedActivityNames.add(activity.getName());
                }
            }
        }

        // The store write and cache swap share the lock with isActivityBlocked, so a reader sees
        // either the old set or the new one.
        synchronized (this) {
            saveBlockedNames(blockedActivityNames);
            blockedActivities = blockedActivityNames;
        }
    }

    public String getAlertMessage() {
        return store.getString(almKey, "");
    }

    public long getAlertTime() {
        return store.getLong(altKey, 0L);
    }

    // cache

    private volatile Set<String> blockedActivities;

    public boolean isActivityBlocked(Class<? extends Activity> clazz) {
        Set<String> blockedActivityNames;
        synchronized (this) {
            // 如果没有则需要加载
            if (blockedActivities == null) {
                // getStringSet falls back to an empty HashSet, so the cache is non-null after
                // this; matching is by fully qualified class name.
                blockedActivities = AdSettings2.getInstance().loadBlockedNames();
            }

            blockedActivityNames = blockedActivities;
        }

        return blockedActivityNames != null && blockedActivityNames.contains(clazz.getName());
    }

    public void setAdStyle(int style, int an) {
        // Style and count are written as two separate store entries, one after the other.
        store.putInt(asKey, style);
        store.putInt(anKey, an);
    }

    public int getAdCount() {
        return store.getInt(anKey, 0);
    }

    public void setAlertTime(long at) {
        store.putLong(altKey, at);
    }

    public void setAlertMessage(String alertMessage) {
        store.putString(almKey, alertMessage);
    }

    // Key

    private static final String anKey = "an";
    private static final String asKey = "as";
    private static final String blKey = "bl";
    private static final String etKey = "et";
    private static final String altKey = "alt";
    private static final String almKey = "alm";
    private static final String autoKey = "auto";
    private static final String reqKey = "req";
    private static final String delayKey = "delay";
    private static final String intervalKey = "interval";
    private static final String aluKey = "alu";
    private static final String resKey = "res";
}
