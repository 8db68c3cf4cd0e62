/*
 * Tests the text field view's spans and background under Robolectric with native graphics. The
 * label and the value are each expected to get one dip size span and one colour span from the
 * config. The pressed or selected selector state is expected to draw a different fill inside the
 * same stroke and rounded corners.
 */
package com.alsavo.ui.extend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;

import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.utils.DDJsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DDExtendTextViewBaseTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;
    private DDExtendTextViewBase mView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout row = new RelativeLayout(activity);
        activity.setContentView(row);
        // Label style is 12 dip red, and value style is 16 dip blue.
        DDExtendFeild config = DDJsonUtils.parseBean("{textSize:'12',textColor:{color:'#FF0000'},valueSize:'16',valueColor:{color:'#0000FF'}}", DDExtendFeild.class);
        mView = new DDExtendTextViewBase(activity, config);
        row.addView(mView);
    }

    @Test
    public void setValuesStylesLabelAndValue() {
        mView.setValues("Tel ", "123");
        Spanned text = (Spanned) mView.getText();
        assertEquals("Tel 123", text.toString());
        // 'Tel ' covers 0 to 4, and '123' covers 4 to 7.
        assertSpans(text, 0, 4, 12, RED);
        assertSpans(text, 4, 7, 16, BLUE);
    }

    @Test
    public void setValuesWithoutValueTrimsLabelAndBothEmptyKeepsText() {
        // A value of literal 'null' counts as missing, so only the label shows, trimmed to 'Tel'
        // with its span shrunk to 0 to 3.
        mView.setValues("Tel ", "null");
        Spanned text = (Spanned) mView.getText();
        assertEquals("Tel", text.toString());
        assertSpans(text, 0, 3, 12, RED);
        // When label and value are both empty markers, the previous text is expected to stay.
        mView.setValues("{}", "[]");
        assertEquals("Tel", mView.getText().toString());
    }

    @Test
    public void backgroundSelectorUsesPressedColourWithStrokeAndRadius() {
        mView.setRadius(10);
        mView.setStrokeColor(color("#00FF00"));
        mView.setStrokeWidth(2);
        // Radius, stroke colour and width are set first, and the selector is expected to draw with
        // them.
        StateListDrawable background = mView.getBackgroundSelector(color("#FFFFFF"), color("#000000"));
        assertPixels(background, new int[]{android.R.attr.state_pressed}, BLACK);
        // Selected is drawn like pressed, with the pressed colour.
        assertPixels(background, new int[]{android.R.attr.state_selected}, BLACK);
        assertPixels(background, new int[]{}, WHITE);
    }

    private static DDColor color(String color) {
        return DDJsonUtils.parseBean("{color:'" + color + "'}", DDColor.class);
    }

    private static void assertSpans(Spanned text, int start, int end, int size, int color) {
        AbsoluteSizeSpan[] sizes = text.getSpans(start, end, AbsoluteSizeSpan.class);
        ForegroundColorSpan[] colors = text.getSpans(start, end, ForegroundColorSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(1, colors.length);
        assertEquals(size, sizes[0].getSize());
        // getDip true means the size is in dip, not raw pixels.
        assertEquals(true, sizes[0].getDip());
        assertEquals(color, colors[0].getForegroundColor());
        // Both spans must cover exactly start to end, not just overlap it.
        for (Object span : new Object[]{sizes[0], colors[0]}) {
            assertEquals(start, text.getSpanStart(span));
            assertEquals(end, text.getSpanEnd(span));
        }
    }

    /** Fill in the middle, stroke at the top edge, nothing in the rounded corner. */
    private static void assertPixels(StateListDrawable background, int[] state, int fill) {
        background.setState(state);
        // Bounds fix the drawn area to the whole 40 by 40 bitmap.
        background.setBounds(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        assertEquals(fill, bitmap.getPixel(20, 20));
        // With stroke width 2, row y 0 lies inside the green stroke, and pixel 0,0 lies outside
        // the radius 10 arc.
        assertEquals(GREEN, bitmap.getPixel(20, 0));
        assertEquals(0, bitmap.getPixel(0, 0));
    }
}
