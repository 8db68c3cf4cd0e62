package com.alsavo.commons.config;

/**
 * 扩展字段配置: one extend field of a list item, as read from the app's JSON config.
 */
public class DDExtendFeild {
    public String text;
    public String indexContent;
    public String icon;
    /**
     * Sizes, spaces and margins are numbers kept as strings, as the JSON has them, such as "16".
     */
    public String iconHeight;
    public String iconTextSpace;
    public String textSize;
    public String valueSize;
    public String appendValue;
    public String marginLeft;
    public String marginRight;
    public DDColor textColor;
    public DDColor valueColor;
    public DDColor layoutNorBg;
    public DDColor layoutPreBg;
    public DDColor strokeColor;
    /**
     * Int fields are 0 when the JSON leaves them out.
     */
    public int strokeWidth;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int picCornerRadius;
    public int cornerRadius;
    /** Icon width over height. */
    public float whScale;
    /** Picture height over width; null when the config has none. */
    public Float picHWScale;
}
