package com.alsavo.commons.bean;

import android.text.TextUtils;

/**
 * An image value, parsed from the field's JSON.
 */
public class DDImage {
    public String url;

    /**
     * The url asking for an image of the given width, or "" when there is no url.
     */
    public String getImageUrl(int width) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width;
    }
}
