/*
 * Mutable record of one download: its URL, target path, state, byte range from begin to end and
 * bytes done so far, with an id derived from state and URL.
 */
package com.umeng.union.internal;

public class DownloadInfo {
    private int id;
    private int state;
    private String url;
    private String path;

    private long begin;
    private long end;
    private long progress;


    public DownloadInfo(int state, String url, String path, long begin, long end) {
        // id is state plus the URL's hash code in int arithmetic, which wraps on overflow; a null
        // url throws here. Changing state later does not change id.
        this.id = state + url.hashCode();
        this.state = state;
        this.url = url;
        this.path = path;
        this.begin = begin;
        this.end = end;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Leaves every field at zero or null.
     */
    public DownloadInfo() {
    }

    public int getId() {
        return this.id;
    }

    public long getProgress() {
        return progress;
    }

    public long getBegin() {
        return begin;
    }

    public int getState() {
        return state;
    }

    public String getPath() {
        return path;
    }

    /**
     * Finished once progress covers end - begin + 1, as end is inclusive. With begin 0 and end 1000,
     * it is finished at progress 1001. An object from the no-arg constructor counts as finished after one byte.
     */
    public boolean isFinished() {
        return progress > end - begin;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * progress counts bytes done from begin, since isFinished compares it with end - begin.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }
}
