/*
 * Robolectric tests of the JavaScript bridge that the activity registers on its WebView as
 * _wingNative. They call its methods directly, as page script would. The first tests cover app
 * info, contact creation, key-value storage and toasts. The rest add native APIs by class or by
 * name and run them synchronously, on the UI thread or in the background, with answers and events
 * reaching the page as javascript: URLs.
 */
package com.alibaba.appfactory.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.alibaba.appfactory.AppFactoryMainActivity;
import com.alibaba.appfactory.p3530039.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeImplTest {

    /** A native API as an embedding app writes one: answers its parameters joined, or throws on "boom". */
    public static class EchoAPI implements JSNativeInterface {
        /**
         * Records the thread of the most recent handler call; volatile, so a write from a
         * background thread is visible to the test.
         */
        static volatile Thread lastThread;

        @Override
        public JSNativeResult handler(JSBridgeContext context, String... params) {
            lastThread = Thread.currentThread();
            if (params.length > 0 && params[0].equals("boom")) {
                throw new IllegalStateException("坏了");
            }
            JSNativeResult result = new JSNativeResult();
            result.message = String.join(",", params);
            return result;
        }

        @Override
        public String getAPIName() {
            return "echo";
        }
    }

    private AppFactoryMainActivity activity;
    private WebView webView;
    private JSBridge bridge;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppFactoryMainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        // The bridge is taken from the WebView's registered JavaScript interfaces and cast, so its
        // methods can be called directly.
        bridge = (JSBridge) shadowOf(webView).getJavascriptInterface("_wingNative");
    }

    private String lastUrl() {
        // Idling the main looper first runs any loads posted to the UI thread, so the last loaded
        // URL is current.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void bridgeAnswersAppInfoContactsStorageAndToast() {
        assertEquals("{\"versionCode\":1,\"packageInfo\":\"1.0\",\"appId\":\"3530039\"}", bridge.getAppInfo());

        bridge.createContact("{\"name\":\"张三\",\"phoneMobile\":13800000000,\"phoneHome\":\"010-1234\","
                + "\"company\":\"公司\",\"email\":\"z@localhost\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, intent.getData());
        assertEquals("张三", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // A numeric phoneMobile reaches the intent as its digits, because the JSON parser keeps
        // numbers as they were written.
        assertEquals("13800000000", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("010-1234", intent.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("公司", intent.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("z@localhost", intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // A JSON array instead of an object starts no activity.
        bridge.createContact("[{\"name\":\"张三\"}]");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.putLocalStorge("token", "abc");
        assertEquals("abc", bridge.getLocalStorge("token"));
        // removeLocalStorge returns true only when the key was present, so the second call returns
        // false.
        assertTrue(bridge.removeLocalStorge("token"));
        assertFalse(bridge.removeLocalStorge("token"));
        assertNull(bridge.getLocalStorge("token"));

        bridge.tooltip("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeApisRunSyncAsyncOnUiAndEventsReachThePage() throws Exception {
        bridge.addNativeAPI(EchoAPI.class);
        EchoAPI named = new EchoAPI();
        // By name, the given instance is registered under that name; by class, the bridge creates
        // an instance and registers it under getAPIName.
        bridge.addNativeAPI("echo2", named);
        assertTrue(bridge.getBridge("echo") instanceof EchoAPI);
        assertSame(named, bridge.getAllJSBridge().get("echo2"));

        // syncHandler returns the result's JSON at once, and errorCode keeps its default of 0.
        assertEquals("{\"errorCode\":0,\"message\":\"a,b\"}", bridge.syncHandler("echo2", "a", "b"));

        bridge.uiHandler(3, "echo", "x");
        // uiHandler ran the API on the test's own thread, which is the main thread under
        // Robolectric.
        assertSame(Thread.currentThread(), EchoAPI.lastThread);

        // asyncHandler answers the page later through _wingClient.call with the callback id; the
        // loop polls for up to about 5 seconds (500 tries of 10 ms).
        bridge.asyncHandler(7, "echo", "x");
        String expected = "javascript:_wingClient.call(7,{\"errorCode\":0,\"message\":\"x\"});";
        for (int i = 0; i < 500 && !expected.equals(lastUrl()); i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, lastUrl());

        // An empty payload becomes an empty object with a space after the comma, while a given
        // payload is inserted with no space.
        bridge.fireEvent("resume", "");
        assertEquals("javascript:window.Wing.fireDocumentEvent('resume', {});", lastUrl());
        bridge.fireEvent("resume", "{\"a\":1}");
        assertEquals("javascript:window.Wing.fireDocumentEvent('resume',{\"a\":1});", lastUrl());
    }

    @Test
    public void syncHandlerReportsAThrowingApiAndNoneForAnUnknownOne() {
        bridge.addNativeAPI(EchoAPI.class);
        // A throwing API is still answered with errorCode 0 and the exception's message as its
        // message.
        assertEquals("{\"errorCode\":0,\"message\":\"坏了\"}", bridge.syncHandler("echo", "boom"));
        // An unregistered API name gives null, not a JSON result.
        assertNull(bridge.syncHandler("nothing", "a"));
    }
}
