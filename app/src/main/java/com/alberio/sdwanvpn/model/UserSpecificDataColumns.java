/*
 * Names the table and columns for stored per-user content, tagged by category, user and company.
 * It declares its own id column.
 */
package com.alberio.sdwanvpn.model;

public class UserSpecificDataColumns {
    public static final String TABLE_NAME = "user_specific_data";
    public static final String ID = "id";
    public static final String CATEGORY = "category";
    public static final String CONTENT = "content";
    public static final String USER_NAME = "user_name";
    public static final String COMPANY_NAME = "company_name";
}
