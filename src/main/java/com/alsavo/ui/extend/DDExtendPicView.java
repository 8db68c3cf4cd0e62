/*
 * Builds a horizontal row holding an optional icon-and-label TextView followed by a fixed-size
 * image, sized, padded and backgrounded from a DDExtendFeild config. getExtendFieldView must run
 * first: it stores the config and location, creates both children and assigns RelativeLayout
 * params for placing the row in a parent RelativeLayout. setValue later parses a JSON image value,
 * decides visibility, writes the label and hands the image URL to DDImageLoader with a corner
 * transform. getParams takes view ids from static counters in DDExtendViewId, so each built view
 * gets the next id for its location and is anchored next to the view that got the previous one.
 */
package com.alsavo.ui.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendViewId;
import com.alsavo.context.DDApplication;
import com.alsavo.image.DDImageLoader;
import com.alsavo.log.MLog;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.utils.DDJsonUtils;
import com.alsavo.utils.DDStringUtils;

public class DDExtendPicView extends LinearLayout {
    private Context mContext;
    private TextView mTvIconText;
    private ImageView mIvValue;
    private DDExtendFeild mExtendFeildConfig;
    private int mLocation;
    /**
     * Visibility applied whenever setValue finds nothing to show; it is GONE unless
     * setEmptyGoneOrInvisiable changes it before setValue runs.
     */
    private int mEmptyVisibility = View.GONE;

    public DDExtendPicView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Children are added in order, label first and image second, so the label sits left of the
     * image in the default horizontal LinearLayout. Calling this twice would add a second pair of
     * children and take another id from the static counters.
     */
    public View getExtendFieldView(DDExtendFeild config, int location) {
        this.mExtendFeildConfig = config;
        this.mLocation = location;
        // icon
        mTvIconText = new TextView(mContext);
        setTextViewIcon();
        addView(mTvIconText, getTextParams());
        // value
        mIvValue = new ImageView(mContext);
        mIvValue.setPadding(mExtendFeildConfig.strokeWidth, mExtendFeildConfig.strokeWidth, mExtendFeildConfig.strokeWidth, mExtendFeildConfig.strokeWidth);
        mIvValue.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIvValue, getValueImageParams());
        // bg
        setBackground();
        // padding
        setPadding(DDScreenUtils.to320(mExtendFeildConfig.paddingLeft), DDScreenUtils.to320(mExtendFeildConfig.paddingTop), DDScreenUtils.to320(mExtendFeildConfig.paddingRight), DDScreenUtils.to320(mExtendFeildConfig.paddingBottom));
        setLayoutParams(getParams());
        return this;
    }

    private LinearLayout.LayoutParams getTextParams() {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        return textParams;
    }

    // set the text view icon
    private void setTextViewIcon() {
        if (!DDStringUtils.isEmpty(mExtendFeildConfig.icon)) {
            // Config sizes are strings, and Integer.valueOf throws on non-numeric text. Two units
            // are subtracted before scaling, e.g. iconHeight "20" becomes to320(18). Width is
            // (int)(scaled height × whScale), so a scaled height of 18 with whScale 1.5 gives 27.
            int iconHeight = DDScreenUtils.to320(Integer.valueOf(mExtendFeildConfig.iconHeight) - 2);
            int iconWidth = mExtendFeildConfig.whScale > 0 ? (int) (iconHeight * mExtendFeildConfig.whScale) : iconHeight;
            Drawable drawable = DDApplication.getDrawable(mExtendFeildConfig.icon, DDConfig.appConfig.appInfo.guid);
            if (drawable != null) {
                // Negative sizes are clamped to 0 here, because setCompoundDrawables uses the
                // bounds set just before it as the drawable's size.
                iconWidth = iconWidth < 0 ? 0 : iconWidth;
                iconHeight = iconHeight < 0 ? 0 : iconHeight;
                drawable.setBounds(0, 0, iconWidth, iconHeight);
                mTvIconText.setCompoundDrawables(drawable, null, null, null);
                // The gap between icon and label follows the same minus-two rule, and a negative
                // result becomes 0.
                int iconTextSpace = DDScreenUtils.to320(Integer.valueOf(mExtendFeildConfig.iconTextSpace) - 2);
                mTvIconText.setCompoundDrawablePadding(iconTextSpace >= 0 ? iconTextSpace : 0);
            }
        }
    }

    private LinearLayout.LayoutParams getValueImageParams() {
        // valueSize is parsed outside the try, so a non-numeric value throws here and aborts
        // getExtendFieldView.
        int height = DDScreenUtils.to320(Integer.parseInt(mExtendFeildConfig.valueSize));
        int width = 0;
        try {
            // picHWScale is height over width. For example, height 60 with scale 1.5 gives width
            // 40. Width falls back to height when the scale is not positive or the result
            // truncates to 0.
            width = mExtendFeildConfig.picHWScale > 0 ? (int) (height / mExtendFeildConfig.picHWScale) : 0;
        } catch (Exception e) {
        }
        if (width == 0) {
            width = height;
        }
        LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(width, height);
        picLayoutParams.gravity = Gravity.CENTER;
        return picLayoutParams;
    }

    // 设置背景
    private void setBackground() {
        try {
            // getBackgroundSelector returns null on failure, which leaves the row with no
            // background; any other exception is printed and ignored.
            setBackgroundDrawable(getBackgroundSelector(mExtendFeildConfig.layoutNorBg, mExtendFeildConfig.layoutPreBg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each rejection path (no config, placeholder value, unparsable JSON, empty URL) applies
     * mEmptyVisibility and loads no image.
     */
    public void setValue(String value) {
        if (mExtendFeildConfig == null) {
            setVisibility(mEmptyVisibility);
        } else if (isInValid(value)) {
            setVisibility(mEmptyVisibility);
        } else {
            DDImage imgBean = DDJsonUtils.parseBean(value, DDImage.class);
            if (imgBean == null) {
                setVisibility(mEmptyVisibility);
                return;
            }
            String imgUrl = imgBean.getImageUrl(100);
            if (TextUtils.isEmpty(imgUrl)) {
                setVisibility(mEmptyVisibility);
            } else {
                String fieldTextStr = getFieldTextByConfig(mExtendFeildConfig);
                // Without appendValue only the label is handled: the row is hidden when neither
                // label text nor icon is configured, otherwise visibility is left as it was and no
                // image is loaded. With appendValue the row is forced visible, the label is set
                // and the image is loaded.
                if (TextUtils.isEmpty(mExtendFeildConfig.appendValue)) {
                    /*文本和icon都没值,就隐藏该条信息*/
                    if (TextUtils.isEmpty(fieldTextStr) && TextUtils.isEmpty(mExtendFeildConfig.icon)) {
                        setVisibility(mEmptyVisibility);
                    } else if (!TextUtils.isEmpty(fieldTextStr)) {
                        setText(fieldTextStr);
                    }
                } else {
                    setVisibility(VISIBLE);
                    setText(fieldTextStr);
                    // The corner radius is scaled with to320 like the other config sizes before
                    // the transform is built and passed to the loader together with the image
                    // view.
                    Transformation<Bitmap> transform = DDImageLoader.getCornerTransform(mContext, DDScreenUtils.to320(mExtendFeildConfig.picCornerRadius));
                    DDImageLoader.loadImage(mContext, imgUrl, mIvValue, transform);
                }
            }
        }
    }

    /**
     * Empty or placeholder strings leave the previous label untouched. Each span is tried on its
     * own, so a bad textSize or a null textColor only drops that span and logs an error. The size
     * is in dp because the second AbsoluteSizeSpan argument is true.
     */
    private void setText(String textStr) {
        if (!isInValid(textStr)) {
            SpannableString msp = new SpannableString(textStr);
            try {
                msp.setSpan(new AbsoluteSizeSpan(Integer.parseInt(mExtendFeildConfig.textSize), true), 0, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                MLog.logE("exendfeild setValues-extendText-AbsoluteSizeSpan error");
            }
            try {
                msp.setSpan(new ForegroundColorSpan(mExtendFeildConfig.textColor.getColor()), 0, textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                MLog.logE("exendfeild setValues-extendText-ForegroundColorSpan error");
            }
            mTvIconText.setText(msp);
        }
    }

    /**
     * Margins come from string config values and are scaled with to320. Whether a view is pinned
     * to the parent or placed next to a sibling depends only on the current value of the static
     * counter for its location.
     */
    public RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams normalLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        normalLp.leftMargin = DDScreenUtils.to320(Integer.valueOf(mExtendFeildConfig.marginLeft));
        normalLp.rightMargin = DDScreenUtils.to320(Integer.valueOf(mExtendFeildConfig.marginRight));
        normalLp.alignWithParent = true;
        // location: 0 = left, 2 = right, 1 = center
        if (mLocation == 0) {
            setId(DDExtendViewId.LEFT_ID);
            int dcount = DDExtendViewId.LEFT_ID;
            // When the left counter equals 400, the view is pinned to the parent's left edge.
            // Otherwise it goes right of id dcount - 1, e.g. id 402 sits right of 401.
            if (dcount == 400) {
                normalLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                normalLp.addRule(RelativeLayout.RIGHT_OF, dcount - 1);
            }
            // The counter is static and advanced on every call, so the next left view built
            // anywhere gets the next id and anchors to this one.
            DDExtendViewId.LEFT_ID = DDExtendViewId.LEFT_ID + 1;
        } else if (mLocation == 2) {
            setId(DDExtendViewId.Right_ID);
            int dcount = DDExtendViewId.Right_ID;
            if (dcount == 500) {
                normalLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                // Right-side views chain leftwards: 500 is pinned to the parent's right edge, and
                // 502 sits left of 501.
                normalLp.addRule(RelativeLayout.LEFT_OF, dcount - 1);
            }
            DDExtendViewId.Right_ID = DDExtendViewId.Right_ID + 1;
        } else if (mLocation == 1) {
            setId(DDExtendViewId.CENTER_ID);
            int dcount = DDExtendViewId.CENTER_ID;
            if (dcount == 600) {
                // Center views chain like left ones, starting from 600 at the parent's left edge.
                normalLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                normalLp.addRule(RelativeLayout.RIGHT_OF, dcount - 1);
            }
            DDExtendViewId.CENTER_ID = DDExtendViewId.CENTER_ID + 1;
        }
        // Every location is vertically centered, including values other than 0, 1 and 2, which get
        // no id and no horizontal rule.
        normalLp.addRule(RelativeLayout.CENTER_VERTICAL);
        return normalLp;
    }

    // 是否在没值的时候隐藏或者消失
    public void setEmptyGoneOrInvisiable(int visibility) {
        // The stored value is later passed straight to setVisibility each time setValue has
        // nothing to show.
        mEmptyVisibility = visibility;
    }

    public int getEmptyGoneOrInvisiable() {
        return mEmptyVisibility;
    }

    /**
     * Treats null, empty strings and the literal placeholders "null", "[]" and "{}" as having no
     * value.
     */
    private static boolean isInValid(String s) {
        return TextUtils.isEmpty(s) || s.length() <= 0 || TextUtils.equals("null", s) || TextUtils.equals("[]", s) || TextUtils.equals("{}", s);
    }

    /**
     * 文本控件的dingdone文本配置
     */
    private static String getFieldTextByConfig(DDExtendFeild fieldConfig) {
        // Examples: text "Size" with no indexContent gives "Size " (a trailing space), empty text
        // with indexContent "M" gives "M", and text "Size" with indexContent "M" gives "SizeM".
        return (TextUtils.isEmpty(fieldConfig.text) ? "" : fieldConfig.text) + (!TextUtils.isEmpty(fieldConfig.text) && TextUtils.isEmpty(fieldConfig.indexContent) ? " " : (TextUtils.isEmpty(fieldConfig.indexContent) ? "" : fieldConfig.indexContent));
    }

    /**
     * Pressed and selected share the pressed drawable. The empty state set is added last because
     * StateListDrawable uses the first entry that matches, and an empty set matches every state.
     * Any exception, such as a null DDColor, yields null.
     */
    public StateListDrawable getBackgroundSelector(DDColor norBg, DDColor preBg) {
        StateListDrawable drawable = null;
        try {
            drawable = new StateListDrawable();
            Drawable dnormal = norBg.getDrawable(mContext, mExtendFeildConfig.strokeColor, mExtendFeildConfig.strokeWidth, mExtendFeildConfig.cornerRadius);
            Drawable dpress = preBg.getDrawable(mContext, mExtendFeildConfig.strokeColor, mExtendFeildConfig.strokeWidth, mExtendFeildConfig.cornerRadius);
            drawable.addState(new int[]{android.R.attr.state_pressed}, dpress);
            drawable.addState(new int[]{android.R.attr.state_selected}, dpress);
            // 默认状态
            drawable.addState(new int[]{}, dnormal);
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }
}
