package com.alsavo.context;

import android.app.Application;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The app's Application, kept once it is created.
 */
public class DDApplication extends Application {
    private static DDApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the static getDrawable, which throws NullPointerException if it runs before
        // onCreate.
        mInstance = this;
    }

    /**
     * The icon file name in the folder guid under the app's files dir, or null when it is not
     * there.
     */
    public static Drawable getDrawable(String name, String guid) {
        File file = new File(new File(mInstance.getFilesDir(), guid), name);
        // isFile is false for a missing file or a folder, and either gives null.
        return file.isFile() ? Drawable.createFromPath(file.getPath()) : null;
    }
}
