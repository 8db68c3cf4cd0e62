package com.alsavo.commons.config;

/**
 * Next view id of each extend field chain in a row. Callers reset them before each row.
 */
public class DDExtendViewId {
    /**
     * Mutable statics shared by every row, so a row that is not reset continues from the last id
     * given.
     */
    public static int LEFT_ID = 400;
    public static int Right_ID = 500;
    public static int CENTER_ID = 600;
}
