/*
 * Robolectric tests for the page's JavaScript alerts and the app's download handling. Each test
 * launches the main activity fresh. The helpers raise an alert through the WebView's chrome
 * client, read the dialog it shows and record how its JsResult was answered. An alert's message
 * may be plain text or JSON with dialog labels. JSON with an updateUrl, sent from the app's own
 * page, becomes an update flow that starts, reports on, installs or restarts a download through
 * DownloadCenter and the system DownloadManager.
 */
package com.alibaba.appfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.appfactory.download.DownloadCenter;
import com.alibaba.appfactory.p3530039.R;
import com.alibaba.appfactory.widget.AppFactoryDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertAndDownloadTest {

    private static final String APK = "http://localhost:8080/app-2.apk";
    /**
     * Update JSON: the message fills the dialog, and updateTitle and updateDescription become the
     * download request's title and description.
     */
    private static final String UPDATE = "{\"message\":\"有新版本\",\"updateUrl\":\"" + APK
            + "\",\"updateTitle\":\"更新\",\"updateDescription\":\"版本2\"}";

    private AppFactoryMainActivity activity;
    private WebView webView;
    private DownloadManager downloadManager;
    /**
     * The JsResult of the most recent alert, which answer() inspects.
     */
    private JsResult result;
    /**
     * Every JsResult confirmed so far; each alert's JsResult is built with this list's add as its
     * callback.
     */
    private final List<JsResult> confirmed = new ArrayList<>();

    @Before
    public void launch() {
        // the app's process holds one DownloadCenter; each test is a new process
        ReflectionHelpers.setStaticField(DownloadCenter.class, "downloadCenter", null);
        // setup() takes the activity through create, start and resume, so its views and WebView
        // clients exist.
        activity = Robolectric.buildActivity(AppFactoryMainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private Dialog alert(String message) {
        return alert("http://localhost:8080/", message);
    }

    /**
     * Returns the dialog that the alert newly showed, or null if none was shown; comparing with
     * the latest dialog from before the call tells a new dialog from an old one.
     */
    private Dialog alert(String pageUrl, String message) {
        Dialog before = ShadowDialog.getLatestDialog();
        result = new JsResult(confirmed::add);
        // onJsAlert must return true, meaning the app handles the alert itself instead of the
        // WebView's default.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, pageUrl, message, result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    /** A view of the dialog's own layout (the window's content frame has android.R.id.content too). */
    private View view(Dialog dialog, int id) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).findViewById(id);
    }

    /** How the last alert's JsResult was answered (Robolectric's JsResult records a cancel itself). */
    private String answer() {
        // The answer "none" means the JsResult was left unanswered, as happens after the activity
        // has finished.
        return confirmed.contains(result) ? "confirmed" : shadowOf(result).wasCancelled() ? "cancelled" : "none";
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private void click(Dialog dialog, int id) {
        view(dialog, id).performClick();
        // Idling the main looper runs any work the click posted, such as dismissing the dialog,
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        // Looks up a request by the download id the DownloadManager shadow assigned. Ids count up
        // from 0 and are not reused after a removal, so a second request is id 1 even when the
        // first is gone.
        return shadowOf(shadowOf(downloadManager).getRequest(id));
    }

    @Test
    public void alertShowsDialogWithDefaultsOrJsonLabels() {
        // A plain-text message gets the default title and the default confirm and cancel labels.
        Dialog dialog = alert("你好");
        assertTrue(dialog instanceof AppFactoryDialog);
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, android.R.id.title));
        assertEquals("你好", text(dialog, android.R.id.content));
        assertEquals("确定", text(dialog, android.R.id.button1));
        assertEquals("取消", text(dialog, android.R.id.button2));
        click(dialog, android.R.id.button1);
        assertEquals("confirmed", answer());
        assertFalse(dialog.isShowing());

        // An empty okLabel falls back to the default label, while a non-empty cancelLabel replaces
        // it.
        dialog = alert("{\"title\":\"标题\",\"message\":\"内容\",\"okLabel\":\"\",\"cancelLabel\":\"不要\"}");
        assertEquals("标题", text(dialog, android.R.id.title));
        assertEquals("内容", text(dialog, android.R.id.content));
        assertEquals("确定", text(dialog, android.R.id.button1));
        assertEquals("不要", text(dialog, android.R.id.button2));
        click(dialog, android.R.id.button2);
        assertEquals("cancelled", answer());

        // JSON without a message hides the message view instead of showing empty text.
        dialog = alert("{\"okLabel\":\"好\"}");
        assertEquals("提示", text(dialog, android.R.id.title));
        assertEquals("好", text(dialog, android.R.id.button1));
        assertEquals(View.GONE, view(dialog, android.R.id.content).getVisibility());
        // The close button cancels the JsResult, just as the cancel button does.
        click(dialog, android.R.id.closeButton);
        assertEquals("cancelled", answer());
        assertFalse(dialog.isShowing());

        // Once the activity is finishing, no dialog appears and the JsResult stays unanswered.
        activity.finish();
        assertNull(alert("你好"));
        assertEquals("none", answer());
    }

    @Test
    public void updateAlertDownloadsThenReportsInstallsOrRetries() {
        // a page of another site gets a plain dialog and no download
        click(alert("http://example.com/", UPDATE), android.R.id.button1);
        assertEquals(0, shadowOf(downloadManager).getRequestCount());

        // From the app's page, confirming the update alert enqueues one download of updateUrl.
        click(alert(UPDATE), android.R.id.button1);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = request(0);
        assertEquals(Uri.parse(APK), request.getUri());
        assertEquals("更新", request.getTitle().toString());
        assertEquals("版本2", request.getDescription().toString());

        // While that download is running, a repeated update alert shows no dialog; it toasts that
        // downloading is in progress and confirms the JsResult.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        assertNull(alert(UPDATE));
        assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
        assertEquals("confirmed", answer());

        // Once the download has succeeded, the alert starts the package installer on the
        // downloaded file's URI, with the same action and type that Utils.installApk sets.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertNull(alert(UPDATE));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(request.getDestination(), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("confirmed", answer());

        // For a failed download the alert shows again and the old request is removed before any
        // click; confirming then enqueues a fresh request with id 1.
        request.setStatus(DownloadManager.STATUS_FAILED);
        Dialog dialog = alert(UPDATE);
        assertEquals("有新版本", text(dialog, android.R.id.content));
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        click(dialog, android.R.id.button1);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals(Uri.parse(APK), request(1).getUri());
    }

    @Test
    public void downloadCenterDownloadsQueriesAndCancels() throws Exception {
        // instance returns the single DownloadCenter that launch() resets beforehand.
        DownloadCenter center = DownloadCenter.instance(activity);
        // Without a title and description, the request uses the app name and the URL's last path
        // segment.
        center.download(APK);
        assertEquals(activity.getString(R.string.app_name), request(0).getTitle().toString());
        assertEquals("app-2.apk", request(0).getDescription().toString());

        request(0).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request(0).setTotalSize(2048);
        request(0).setBytesSoFar(2048);
        // Querying by URL reads the DownloadManager entry into a DownloadItem holding sizes,
        // status and local URI.
        DownloadCenter.DownloadItem item = center.query(APK);
        assertEquals(2048, item.totalSizeBytes);
        assertEquals(2048, item.downloadedSoFar);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, item.downloadStatus);
        assertEquals(request(0).getDestination().toString(), item.localUri);
        assertEquals(item.localUri, center.query(0).localUri);
        // An id with no download behind it gives null.
        assertNull(center.query(42));

        // finished, but its file is gone: downloaded again
        center.download("标题", "说明", APK);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals("标题", request(1).getTitle().toString());
        // The finished request 0 was removed when its missing file caused a new download, so the
        // count stays at 1.
        assertNull(center.query(0));

        // finished and its file is there: kept
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File file = new File(request(1).getDestination().getPath());
        file.getParentFile().mkdirs();
        // The destination file must exist so the next download call sees a finished download whose
        // file is present.
        assertTrue(file.createNewFile());
        center.download(APK);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, center.query(APK).downloadStatus);

        // cancel returns true only if a download for the URL was there to remove, so the second
        // call returns false.
        assertTrue(center.cancel(APK));
        assertNull(center.query(APK));
        assertFalse(center.cancel(APK));
    }
}
