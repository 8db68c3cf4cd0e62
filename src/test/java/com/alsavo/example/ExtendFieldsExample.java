/*
 * Builds one list row as the app would and prints what each field shows. It parses the app config
 * and the field configs from JSON, puts an icon file where the picture fields look it up, and
 * serves a picture from a local HTTP server. It then adds a styled text field, a left picture
 * field and a right picture field to a RelativeLayout. The picture views are built with
 * getExtendFieldView before setValue, and the id counters are reset before the row's first
 * picture.
 */
package com.alsavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDExtendFeild;
import com.alsavo.commons.config.DDExtendViewId;
import com.alsavo.ui.extend.DDExtendPicView;
import com.alsavo.ui.extend.DDExtendTextViewBase;
import com.alsavo.utils.DDJsonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

/**
 * Example: one list row with a text field and two picture fields, as an app builds it. Run it with
 * mvn -B test -Dtest=ExtendFieldsExample; Robolectric is the Android host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtendFieldsExample {
    /** The row's field configs, as in the app's JSON config. */
    private static final String FIELDS = "[{textSize:'12',textColor:{color:'#333333'},valueSize:'14',valueColor:{color:'#0066CC'},"
            + "layoutNorBg:{color:'#FFFFFF'},layoutPreBg:{color:'#DDDDDD'},strokeColor:{color:'#999999'}},"
            + "{text:'Photo',icon:'camera.png',iconHeight:'16',iconTextSpace:'4',textSize:'12',textColor:{color:'#333333'},"
            + "valueSize:'40',appendValue:'1',picCornerRadius:6,marginLeft:'8',marginRight:'0'},"
            + "{text:'Logo',textSize:'12',textColor:{color:'#333333'},valueSize:'30',picHWScale:0.5,appendValue:'1',marginLeft:'0',marginRight:'8'}]";

    @Test
    public void showRow() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout row = new RelativeLayout(activity);
        activity.setContentView(row);
        // The app's config and its downloaded icons.
        DDConfig.appConfig = DDJsonUtils.parseBean("{appInfo:{guid:'demo'}}", DDConfig.class);
        // One solid PNG serves both as the downloaded icon and as every HTTP response.
        final byte[] png = png();
        // Icons are read from a folder named by the config's guid under the files dir, so this
        // folder name must match guid 'demo'.
        File icons = new File(activity.getFilesDir(), "demo");
        icons.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(icons, "camera.png"))) {
            out.write(png);
        }
        // A picture server on this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            // Closing the exchange ends the response; the handler answers every path with the same
            // bytes.
            exchange.close();
        });
        server.start();
        // The server was bound to port 0, so the system picked a free port; it is read back here
        // to build the picture url.
        String image = "{url:'http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png'}";

        DDExtendFeild[] fields = DDJsonUtils.parseBean(FIELDS, DDExtendFeild[].class);
        DDExtendTextViewBase tel = new DDExtendTextViewBase(activity, fields[0]);
        tel.setRadius(4);
        tel.setStrokeColor(fields[0].strokeColor);
        tel.setStrokeWidth(1);
        // The selector is built only after radius, stroke colour and width are set, the same order
        // the text view test uses.
        tel.setBackgroundDrawable(tel.getBackgroundSelector(fields[0].layoutNorBg, fields[0].layoutPreBg));
        tel.setValues("Tel ", "123");
        row.addView(tel);
        // Each new row starts its id chains again.
        DDExtendViewId.LEFT_ID = 400;
        DDExtendViewId.Right_ID = 500;
        DDExtendPicView left = new DDExtendPicView(activity);
        // Location 0 takes the next left id, 400, aligned to the parent's left; location 2 below
        // takes 500, aligned to its right.
        row.addView(left.getExtendFieldView(fields[1], 0));
        left.setValue(image);
        DDExtendPicView right = new DDExtendPicView(activity);
        row.addView(right.getExtendFieldView(fields[2], 2));
        right.setValue(image);

        // Glide loads off the main thread and delivers on the main looper, which Robolectric runs
        // only when idled; up to 1000 rounds of 10 ms wait about 10 seconds for both pictures.
        for (int i = 0; i < 1000 && (picture(left) == null || picture(right) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("text field id " + tel.getId() + ": \"" + tel.getText() + "\"");
        for (DDExtendPicView pic : new DDExtendPicView[]{left, right}) {
            Drawable drawable = picture(pic);
            System.out.println("picture field id " + pic.getId() + ": \"" + ((TextView) pic.getChildAt(0)).getText() + "\", image "
                    + (drawable == null ? "not loaded" : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()));
        }
        server.stop(0);
    }

    /**
     * Child 1 of a picture field is its ImageView, and child 0 is its label.
     */
    private static Drawable picture(DDExtendPicView pic) {
        return ((ImageView) pic.getChildAt(1)).getDrawable();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
