/*
 * Response model for URL entries grouped by category: a result code and message wrap a list of
 * groups, and each group has an id, a name and its entries. Every level implements Serializable so
 * the whole tree serializes together, and plain setters let a deserializer fill it. BlUrlMessage
 * adds copyFrom and differsFrom, which cover the same nine fields and both leave out the collect
 * flag. A caller can therefore detect a changed entry and refresh it in place while keeping its
 * collected state.
 */
package com.alberio.sdwanvpn.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BlUrlResponse implements Serializable {
    private int code;
    private String message;
    private List<BlUrlGroup> groups;

    public List<BlUrlGroup> getGroups() {
        return groups;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setGroups(List<BlUrlGroup> groups) {
        this.groups = groups;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One named group of entries; urls stays null until setUrls stores a list.
     */
    public static class BlUrlGroup implements Serializable {
        private long id;
        private String name;
        private List<BlUrlMessage> urls;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<BlUrlMessage> getUrls() {
            return urls;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrls(List<BlUrlMessage> urls) {
            this.urls = urls;
        }

        /**
         * A single URL entry; the collect flag is kept apart from the nine fields that describe
         * the entry itself.
         */
        public static class BlUrlMessage implements Serializable {
            private long id;
            private long orgId;
            private String name;
            private String indexUrl;
            private String icon;
            private long authId;
            private String authName;
            private String urlUuid;
            private int colorType;
            private boolean collect;

            /**
             * Overwrites the nine descriptive fields with the other entry's values but leaves
             * collect untouched, so an entry marked as collected stays collected after a refresh.
             * A null argument throws NullPointerException.
             */
            public void copyFrom(BlUrlMessage other) {
                this.id = other.id;
                this.orgId = other.orgId;
                this.authId = other.authId;
                this.colorType = other.colorType;
                this.name = other.name;
                this.icon = other.icon;
                this.authName = other.authName;
                this.urlUuid = other.urlUuid;
                this.indexUrl = other.indexUrl;
            }

            public long getAuthId() {
                return authId;
            }

            public String getAuthName() {
                return authName;
            }

            public int getColorType() {
                return colorType;
            }

            public String getIcon() {
                return icon;
            }

            public long getId() {
                return id;
            }

            public String getIndexUrl() {
                return indexUrl;
            }

            public String getName() {
                return name;
            }

            public long getOrgId() {
                return orgId;
            }

            public String getUrlUuid() {
                return urlUuid;
            }

            public boolean isCollect() {
                return collect;
            }

            /**
             * Returns true when any of the nine fields handled by copyFrom differ; collect is
             * ignored, so two entries that differ only in collect count as equal. The same
             * reference gives false and a null argument gives true. Strings are compared with
             * TextUtils.equals, which treats two nulls as equal but null and "" as different.
             */
            public boolean differsFrom(BlUrlMessage other) {
                if (this == other) return false;
                if (other == null) return true;
                return id != other.id
                        || orgId != other.orgId
                        || authId != other.authId
                        || colorType != other.colorType
                        || !TextUtils.equals(name, other.name)
                        || !TextUtils.equals(indexUrl, other.indexUrl)
                        || !TextUtils.equals(authName, other.authName)
                        || !TextUtils.equals(icon, other.icon)
                        || !TextUtils.equals(urlUuid, other.urlUuid);
            }

            public void setAuthId(long authId) {
                this.authId = authId;
            }

            public void setAuthName(String authName) {
                this.authName = authName;
            }

            public void setCollect(boolean collect) {
                this.collect = collect;
            }

            public void setColorType(int colorType) {
                this.colorType = colorType;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setIndexUrl(String indexUrl) {
                this.indexUrl = indexUrl;
            }

            public void setName(String name) {
                this.name = name;
            }


            /**
             * The text is labelled BlUrlMsgVoListBean and, unlike differsFrom, includes the
             * collect flag.
             */
            @Override
            public String toString() {
                return "BlUrlMsgVoListBean{" +
                        "id=" + id +
                        ", orgId=" + orgId +
                        ", name='" + name + '\'' +
                        ", indexUrl='" + indexUrl + '\'' +
                        ", icon='" + icon + '\'' +
                        ", authId=" + authId +
                        ", authName='" + authName + '\'' +
                        ", urlUuid='" + urlUuid + '\'' +
                        ", colorType=" + colorType +
                        ", isCollect=" + collect +
                        '}';
            }

            public void setOrgId(long orgId) {
                this.orgId = orgId;
            }

            public void setUrlUuid(String urlUuid) {
                this.urlUuid = urlUuid;
            }


        }
    }
}
