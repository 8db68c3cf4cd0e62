/*
 * Tests the picture field view under Robolectric. It checks how getExtendFieldView sizes the label
 * icon, picture and background from one config, and how ids and RelativeLayout rules chain per
 * location. It also checks how setValue loads a rounded picture from a local server, and when
 * setValue hides the view. Each test starts from fresh id counters and an icon file written where
 * the app's icons are looked up.
 */
package com.alsavo.ui.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendViewId;
import com.alsavo.utils.DDJsonUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DDExtendPicViewTest {
    /**
     * One config that touches every field: icon 22 high at whScale 1.5, picture 60 high at
     * picHWScale 1.5, stroke 2, corner radius 4, paddings 1 to 4 and margins 5 and 7.
     */
    private static final String CONFIG = "{text:'Photo',indexContent:'1',textSize:'12',textColor:{color:'#FF0000'},"
            + "icon:'icon.png',iconHeight:'22',whScale:1.5,iconTextSpace:'6',valueSize:'60',picHWScale:1.5,appendValue:'1',"
            + "picCornerRadius:8,layoutNorBg:{color:'#FFFFFF'},layoutPreBg:{color:'#000000'},strokeColor:{color:'#00FF00'},"
            + "strokeWidth:2,cornerRadius:4,paddingLeft:1,paddingTop:2,paddingRight:3,paddingBottom:4,marginLeft:'5',marginRight:'7'}";
    private static final int BLUE = 0xFF0000FF;
    private Activity mActivity;
    private RelativeLayout mRow;

    @Before
    public void setUp() throws Exception {
        // The counters are static fields, so each test resets them to their bases to know which
        // ids to expect.
        DDExtendViewId.LEFT_ID = 400;
        DDExtendViewId.Right_ID = 500;
        DDExtendViewId.CENTER_ID = 600;
        mActivity = Robolectric.setupActivity(Activity.class);
        mRow = new RelativeLayout(mActivity);
        mActivity.setContentView(mRow);
        DDConfig.appConfig = DDJsonUtils.parseBean("{appInfo:{guid:'app1'}}", DDConfig.class);
        File icons = new File(mActivity.getFilesDir(), "app1");
        icons.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(icons, "icon.png"))) {
            out.write(png());
        }
    }

    @Test
    public void getExtendFieldViewBuildsLabelImageAndBackground() {
        DDExtendPicView view = add(config(), 0);
        TextView label = (TextView) view.getChildAt(0);
        ImageView image = (ImageView) view.getChildAt(1);
        // A 20 high icon at whScale 1.5 gives the expected 30 wide bounds.
        assertEquals(new Rect(0, 0, 30, 20), label.getCompoundDrawables()[0].getBounds());
        assertEquals(4, label.getCompoundDrawablePadding());
        // picHWScale is height over width, so a 60 high picture at 1.5 is expected to be 40 wide.
        assertEquals(Arrays.asList(40, 60), Arrays.asList(image.getLayoutParams().width, image.getLayoutParams().height));
        assertEquals(Arrays.asList(2, 2, 2, 2), padding(image));
        assertEquals(Arrays.asList(1, 2, 3, 4), padding(view));
        // Pressed state takes layoutPreBg, black, with cornerRadius 4; the empty state falls back
        // to layoutNorBg, white.
        StateListDrawable background = (StateListDrawable) view.getBackground();
        background.setState(new int[]{android.R.attr.state_pressed});
        GradientDrawable pressed = (GradientDrawable) background.getCurrent();
        assertEquals(0xFF000000, pressed.getColor().getDefaultColor());
        assertEquals(4f, pressed.getCornerRadius(), 0f);
        background.setState(new int[]{});
        assertEquals(0xFFFFFFFF, ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void buildFallsBackWithoutIconFileOrPicScale() {
        DDExtendFeild config = config();
        // No file named missing.png exists in the icon folder, so the label is expected to have no
        // left drawable.
        config.icon = "missing.png";
        // With no picHWScale the picture is expected to be square, 60 by 60; a scale of 0, checked
        // next, is also expected to keep width 60.
        config.picHWScale = null;
        DDExtendPicView view = add(config, 0);
        assertNull(((TextView) view.getChildAt(0)).getCompoundDrawables()[0]);
        ImageView image = (ImageView) view.getChildAt(1);
        assertEquals(Arrays.asList(60, 60), Arrays.asList(image.getLayoutParams().width, image.getLayoutParams().height));
        config.picHWScale = 0f;
        image = (ImageView) add(config, 0).getChildAt(1);
        assertEquals(60, image.getLayoutParams().width);
    }

    @Test
    public void getParamsChainsEachLocationFromItsCounter() {
        List<DDExtendPicView> views = new ArrayList<>();
        // Locations 0, 1 and 2 each own a counter. Location 0 starts at 400 left-aligned and
        // chains RIGHT_OF, 2 starts at 500 right-aligned and chains LEFT_OF, 1 starts at 600
        // left-aligned and chains RIGHT_OF, and 3 gets no id.
        for (int location : new int[]{0, 0, 2, 2, 1, 1, 3}) {
            views.add(add(config(), location));
        }
        assertChain(views.get(0), 400, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        assertChain(views.get(1), 401, RelativeLayout.RIGHT_OF, 400);
        assertChain(views.get(2), 500, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        assertChain(views.get(3), 501, RelativeLayout.LEFT_OF, 500);
        assertChain(views.get(4), 600, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        assertChain(views.get(5), 601, RelativeLayout.RIGHT_OF, 600);
        assertEquals(View.NO_ID, views.get(6).getId());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(Arrays.asList(5, 7), Arrays.asList(params.leftMargin, params.rightMargin));
        // The first view carries marginLeft 5, marginRight 7 and vertical centring in the row.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_VERTICAL]);
    }

    @Test
    public void setValueLoadsRoundedPictureFromUrl() throws Exception {
        final byte[] png = png();
        // Records each request's query string so the width parameter sent can be checked.
        final List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            DDExtendPicView view = add(config(), 0);
            // Starting from GONE shows that a loaded value makes the view visible again.
            view.setVisibility(View.GONE);
            view.setValue("{url:'http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png'}");
            ImageView image = (ImageView) view.getChildAt(1);
            // Glide answers on the main looper, which runs only when Robolectric idles it; this
            // waits up to about 10 seconds.
            for (int i = 0; i < 1000 && image.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Bitmap bitmap = ((GlideBitmapDrawable) image.getDrawable()).getBitmap();
            // Pixel 10,10 is inside the blue picture, while 0,0 falls in the corner cut off by
            // picCornerRadius 8 and stays transparent.
            assertEquals(BLUE, bitmap.getPixel(10, 10));
            assertEquals(0, bitmap.getPixel(0, 0));
            // Exactly one request is expected, carrying w=100 as appended by DDImage.getImageUrl.
            assertEquals(Arrays.asList("w=100"), queries);
            assertEquals(View.VISIBLE, view.getVisibility());
            Spanned label = (Spanned) ((TextView) view.getChildAt(0)).getText();
            // The label joins text and indexContent, 'Photo' plus '1', coloured with textColor
            // red.
            assertEquals("Photo1", label.toString());
            assertEquals(0xFFFF0000, label.getSpans(0, 6, ForegroundColorSpan.class)[0].getForegroundColor());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void setValueHidesEmptyValues() {
        // A view never built by getExtendFieldView hides itself even for a valid url.
        DDExtendPicView unbuilt = new DDExtendPicView(mActivity);
        unbuilt.setValue("{url:'http://127.0.0.1/pic.png'}");
        assertEquals(View.GONE, unbuilt.getVisibility());
        DDExtendPicView view = add(config(), 0);
        // Null, empty, literal 'null', an empty array or object, bad JSON and an empty url are
        // each expected to hide the view; resetting to VISIBLE first keeps each case independent.
        for (String value : new String[]{null, "", "null", "[]", "{}", "not json", "{url:''}"}) {
            view.setVisibility(View.VISIBLE);
            view.setValue(value);
            assertEquals(value, View.GONE, view.getVisibility());
        }
        // The hiding visibility can be switched from GONE to INVISIBLE.
        view.setEmptyGoneOrInvisiable(View.INVISIBLE);
        view.setValue("null");
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void setValueWithoutAppendValueSetsLabelOnly() {
        DDExtendFeild config = config();
        config.appendValue = null;
        DDExtendPicView view = add(config, 0);
        view.setValue("{url:'http://127.0.0.1/pic.png'}");
        assertEquals("Photo1", ((TextView) view.getChildAt(0)).getText().toString());
        // Without appendValue no picture load starts; Glide keeps a started request in the view's
        // tag, so the tag stays null.
        assertNull(((ImageView) view.getChildAt(1)).getTag());
        // With no text, index or icon the label would be empty, and the view is expected to hide.
        config.text = config.indexContent = config.icon = null;
        view.setValue("{url:'http://127.0.0.1/pic.png'}");
        assertEquals(View.GONE, view.getVisibility());
    }

    private DDExtendFeild config() {
        return DDJsonUtils.parseBean(CONFIG, DDExtendFeild.class);
    }

    private DDExtendPicView add(DDExtendFeild config, int location) {
        DDExtendPicView view = new DDExtendPicView(mActivity);
        mRow.addView(view.getExtendFieldView(config, location));
        return view;
    }

    private static List<Integer> padding(View view) {
        return Arrays.asList(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    private static void assertChain(View view, int id, int rule, int anchor) {
        assertEquals(id, view.getId());
        // getRules() is indexed by rule verb, and the stored anchor is either the sibling id or
        // RelativeLayout.TRUE.
        assertEquals(anchor, ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[rule]);
    }

    /**
     * A 20 by 20 solid blue PNG, used both as the icon file and as the served picture.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
