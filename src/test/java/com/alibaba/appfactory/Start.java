/*
 * Optionally points the app at a URL by writing it to the app-specific Downloads file the activity
 * reads, and optionally removes the active network, before launching. It then prints the loaded
 * URL and whether the error view is showing, and draws the window's decor view into a PNG.
 */
package com.alibaba.appfactory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.appfactory.p3530039.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: launches AppFactoryMainActivity under Robolectric, the app's host here, and prints what the
 * screen shows; the screen is saved as target/screen.png. Not a test: run it with
 * mvn -B test -Dtest=Start [-Durl=http://...] [-Doffline=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        // An absent or empty url property leaves the default URL in place.
        if (url != null && !url.isEmpty()) {
            File downloads = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            Files.write(new File(downloads, "appfactory_url.txt").toPath(), url.getBytes(StandardCharsets.UTF_8));
        }
        // Boolean.getBoolean is true only when the system property is set to "true", ignoring
        // case.
        if (Boolean.getBoolean("offline")) {
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        AppFactoryMainActivity activity = Robolectric.buildActivity(AppFactoryMainActivity.class).setup().get();
        System.out.println("URL loaded: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        TextView error = activity.findViewById(R.id.error_textview);
        // The error text view may be absent when nothing failed, hence the null check before
        // reading its parent's visibility.
        boolean shown = error != null && ((View) error.getParent()).getVisibility() == View.VISIBLE;
        System.out.println("Error view: " + (shown ? "shown, \"" + error.getText() + "\"" : "not shown"));

        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view; NATIVE graphics mode makes draw put real
        // pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path resolves against the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
