/*
 * Text view that shows an extended field as a label followed by a value, each with its own size
 * and color from a DDExtendFeild config, with spaces trimmed from both ends. Radius, stroke width
 * and stroke color are held in fields set through setters and read only by getBackgroundSelector,
 * so they must be set before the selector is built. With the one-argument constructor the config
 * stays null. setValues then reaches getFeildConfig() inside each span's try, so the spans are
 * skipped with logged errors and the plain text is still shown.
 */
package com.alsavo.ui.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.log.MLog;

/**
 * 扩展字段(TextView)基类
 */
public class DDExtendTextViewBase extends TextView {
    protected Context mContext;
    private DDExtendFeild mFeildConfig;
    private int mRadius;
    private int mStrokeWidth;
    private DDColor mStrokeColor;

    public DDExtendTextViewBase(Context context) {
        super(context);
        mContext = context;
    }

    public DDExtendTextViewBase(Context context, DDExtendFeild feildConfig) {
        super(context);
        mContext = context;
        mFeildConfig = feildConfig;
    }

    public void setRadius(int r) {
        mRadius = r;
    }

    public void setStrokeColor(DDColor c) {
        mStrokeColor = c;
    }

    public void setStrokeWidth(int w) {
        mStrokeWidth = w;
    }

    public DDExtendFeild getFeildConfig() {
        return mFeildConfig;
    }

    /**
     * Uses the same state order as the picture row's selector: preBg for pressed and selected, and
     * the empty state set added last as the fallback. Any exception returns null.
     */
    public StateListDrawable getBackgroundSelector(DDColor norBg, DDColor preBg) {
        StateListDrawable drawable = null;
        try {
            drawable = new StateListDrawable();
            Drawable dnormal = norBg.getDrawable(mContext, mStrokeColor, mStrokeWidth, mRadius);
            Drawable dpress = preBg.getDrawable(mContext, mStrokeColor, mStrokeWidth, mRadius);
            drawable.addState(new int[]{android.R.attr.state_pressed}, dpress);
            drawable.addState(new int[]{android.R.attr.state_selected}, dpress);
            // 默认状态
            drawable.addState(new int[]{}, dnormal);

        } catch (Exception e) {
            drawable = null;
        }

        return drawable;
    }

    public View getView() {
        return this;
    }

    /**
     * An invalid label becomes empty. An invalid value also trims the label, so a label with
     * nothing after it loses its spaces at both ends.
     */
    public void setValues(String extendText, String extendValue) {
        if (isInValid(extendText)) {
            extendText = "";
        }
        if (isInValid(extendValue)) {
            extendValue = "";
            extendText = extendText.trim();
        }
        // Nothing is set when both parts are empty, so any earlier text stays on screen.
        if (!TextUtils.isEmpty(extendText) || !TextUtils.isEmpty(extendValue)) {
            String extendFeildValue = extendText + extendValue;
            SpannableString msp = new SpannableString(extendFeildValue);
            if (!TextUtils.isEmpty(extendText)) {
                try {
                    msp.setSpan(new AbsoluteSizeSpan(Integer.parseInt(getFeildConfig().textSize), true), 0, extendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("exendfeild setValues-extendText-AbsoluteSizeSpan error");
                }
                try {
                    msp.setSpan(new ForegroundColorSpan(getFeildConfig().textColor.getColor()), 0, extendText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("exendfeild setValues-extendText-ForegroundColorSpan error");
                }
            }

            if (!TextUtils.isEmpty(extendValue)) {
                try {
                    // The value span covers the characters after the label, e.g. label "Price: "
                    // and value "12" give a label span of 0–7 and a value span of 7–9.
                    msp.setSpan(new AbsoluteSizeSpan(Integer.parseInt(getFeildConfig().valueSize), true), TextUtils.isEmpty(extendText) ? 0 : extendText.length(), TextUtils.isEmpty(extendText) ? extendValue.length() : extendText.length() + extendValue.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("exendfeild setValues-extendValue-AbsoluteSizeSpan error");
                }
                try {
                    msp.setSpan(new ForegroundColorSpan(getFeildConfig().valueColor.getColor()), TextUtils.isEmpty(extendText) ? 0 : extendText.length(), TextUtils.isEmpty(extendText) ? extendValue.length() : extendText.length() + extendValue.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    MLog.logE("exendfeild setValues-extendValue-ForegroundColorSpan error");
                }
            }
            // 去掉左右两边的空格: spans are set on the untrimmed text, and subSequence keeps them.
            String trimmed = extendFeildValue.trim();
            // indexOf finds where the trimmed text starts, e.g. " 12" trims to "12" at offset 1,
            // so the kept range skips the leading spaces.
            int start = extendFeildValue.indexOf(trimmed);
            setText(msp.subSequence(start, start + trimmed.length()));
        }
    }

    /**
     * Treats null, empty strings and the literal placeholders "null", "[]" and "{}" as having no
     * value.
     */
    private static boolean isInValid(String s) {
        return TextUtils.isEmpty(s) || s.length() <= 0 || TextUtils.equals("null", s) || TextUtils.equals("[]", s) || TextUtils.equals("{}", s);
    }
}
