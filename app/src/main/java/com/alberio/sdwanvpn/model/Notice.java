/*
 * A notice with an id, title, content and timestamp, all fixed at construction. The read flag
 * starts false and is the only mutable field, changed through setRead.
 */
package com.alberio.sdwanvpn.model;

public class Notice {
    private final String id;
    private final String title;
    private final String content;
    private final long time;
    private boolean read = false;

    /**
     * Parameters come in the order id, title, time, content, which differs from the field order,
     * so callers pass time before content.
     */
    public Notice(String id, String title, long time, String content) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
