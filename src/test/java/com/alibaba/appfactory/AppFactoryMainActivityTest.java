/*
 * Robolectric tests of the main activity as a WebView host. They cover which URL it loads at
 * launch, the error view shown offline or on a load error and its retry and settings buttons, and
 * back-key handling. They also cover the progress indicators while a page loads and the handing of
 * links and downloads to other apps. Each test launches the activity itself, after any setup such
 * as going offline or writing a URL file, because the results checked right after launch depend on
 * that setup.
 */
package com.alibaba.appfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.appfactory.p3530039.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppFactoryMainActivityTest {

    private AppFactoryMainActivity activity;
    private WebView webView;

    private void launch() {
        // setup() runs create, start and resume, so the initial URL has already been loaded when
        // this returns.
        activity = Robolectric.buildActivity(AppFactoryMainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    private void setOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network, getActiveNetworkInfo returns null, which is the offline
        // case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void assertProgress(int visibility) {
        assertEquals(visibility, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.progressimg).getVisibility());
    }

    private int errorViewVisibility() {
        // The check reads the visibility of the error text's parent container, not of the text
        // view itself.
        return ((View) activity.findViewById(R.id.error_textview).getParent()).getVisibility();
    }

    private String errorText() {
        return ((TextView) activity.findViewById(R.id.error_textview)).getText().toString();
    }

    @Test
    public void launchLoadsDefaultUrlElseTheOneInDownloads() throws Exception {
        launch();
        assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
        // When the network is up and nothing has failed, the error text view is not in the view
        // hierarchy at all.
        assertNull(activity.findViewById(R.id.error_textview));

        // the shared Downloads folder is any app's to write: only the app's own one counts
        for (String type : new String[] {"shared", "own"}) {
            // Both files are written before the second launch, and only the one in the
            // app-specific Downloads folder decides the loaded URL.
            File downloads = type.equals("own") ? activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloads.mkdirs();
            Files.write(new File(downloads, "appfactory_url.txt").toPath(), ("https://localhost/" + type).getBytes());
        }
        launch();
        assertEquals("https://localhost/own", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineLaunchShowsErrorViewAndRetryWaitsForNetwork() {
        setOffline();
        // Going offline before launch makes the activity show the no-network message at once and
        // set the WebView INVISIBLE.
        launch();
        assertEquals(View.VISIBLE, errorViewVisibility());
        assertEquals(activity.getString(R.string.no_net_str), errorText());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Retry while still offline neither reloads the page nor hides the error view.
        activity.findViewById(R.id.v5_no_net_try_txt).performClick();
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, errorViewVisibility());
    }

    @Test
    public void backGoesBackInHistoryElseFinishes() {
        launch();
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory("http://localhost:8080/a");
        shadow.pushEntryToHistory("http://localhost:8080/b");
        // With history to go back to, the back key goes back one page and returns true, and the
        // activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        launch();
        // A fresh activity has no history. The key-up is sent as well because the framework's
        // default back handling acts on key up, which here finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLoadingShowsProgressAndLoadErrorShowsErrorView() {
        launch();
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageStarted(webView, "http://localhost:8080/", null);
        assertProgress(View.VISIBLE);
        shadow.getWebViewClient().onPageFinished(webView, "http://localhost:8080/");
        assertProgress(View.GONE);
        assertEquals(View.VISIBLE, webView.getVisibility());

        // Progress below 90 shows the indicators and 90 or more hides them, so 89 shows them and
        // 90 hides them.
        shadow.getWebChromeClient().onProgressChanged(webView, 89);
        assertProgress(View.VISIBLE);
        shadow.getWebChromeClient().onProgressChanged(webView, 90);
        assertProgress(View.GONE);

        // A load error shows the reported description as the error text.
        loadError("net::ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, errorViewVisibility());
        assertEquals("net::ERR_CONNECTION_REFUSED", errorText());
        // A page finishing after an error does not make the WebView visible again.
        shadow.getWebViewClient().onPageFinished(webView, "http://localhost:8080/");
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void errorViewRetryReloadsAndSettingsOpensWifiSettings() {
        launch();
        loadError("net::ERR_TIMED_OUT");
        // With the network up, retry reloads the WebView once and sets the error view to GONE.
        activity.findViewById(R.id.v5_no_net_try_txt).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.GONE, errorViewVisibility());

        // The settings button opens the system Wi-Fi settings screen.
        activity.findViewById(R.id.v5_net_set).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadLinkAndOtherSitesOpenOutsideTheApp() {
        launch();
        // A download link opens outside the app as an ACTION_VIEW intent for its URL.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost:8080/file.zip", "UA", "", "application/zip", 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost:8080/file.zip"), intent.getData());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A URL on the app's own host loads in the WebView; another site returns true and goes out
        // as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/"));
        assertEquals(Uri.parse("http://example.com/"), shadowOf(activity).getNextStartedActivity().getData());

        // a link that no installed app opens does not crash the app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an activity that nothing resolves throws, so this
        // call passing shows the app catches that case.
        shadowOf(webView).getDownloadListener().onDownloadStart("x-none://file.zip", "UA", "", "application/zip", 10);
    }

    /** A main-frame load error, as the WebView reports it. */
    private void loadError(final String description) {
        // isForMainFrame returns true so the error counts as one for the page itself; the other
        // methods return fixed values that the interface requires.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost:8080/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return description; }
        };
        // This calls the newer onReceivedError overload, which takes request and error objects,
        // not the deprecated one that takes a description string.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
    }
}
