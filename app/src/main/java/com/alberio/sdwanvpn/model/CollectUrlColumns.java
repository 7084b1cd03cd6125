/*
 * Names the table that stores collected URL entries and its columns: company and user name, plus
 * an entry's id, org, name, URL, auth id and name, color type, UUID and icon. Implementing
 * BaseColumns also brings the standard _ID and _COUNT column names.
 */
package com.alberio.sdwanvpn.model;

import android.provider.BaseColumns;

public class CollectUrlColumns implements BaseColumns {
    public static final String TABLE_NAME = "collect_url_source";
    public static final String COMPANY_NAME = "company_name";
    public static final String USER_NAME = "user_name";
    public static final String SOURCE_ID = "source_id";
    public static final String ORG_ID = "org_id";
    public static final String SOURCE_NAME = "source_name";
    public static final String INDEX_URL = "index_url";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_NAME = "auth_name";
    public static final String COLOR_TYPE = "color_type";
    public static final String URL_UUID = "url_uuid";
    public static final String URL_ICON = "url_icon";
}
