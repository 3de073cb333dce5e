/*
 * Base class for the Robolectric tests. Each test gets the manifest's MainApp and may start a
 * MockWebServer, which HttpUtil then uses through the muyu.api property. After each test, the
 * pools, the server, the property, three singletons and the event bus map are reset. The server
 * answers each path from the answers map and queues every request, so a test can both script
 * replies and wait for calls. Helpers drive the main looper, reach the WebView's shadow and its JS
 * bridge, and decode the last callJs message. WidgetHost makes provider-wide widget updates reach
 * each widget.
 */
package com.zenbevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.zenbevan.sp.SharedPreferencesHelper;
import com.zenbevan.task.ParamManager;
import com.zenbevan.utils.PlayUtils;
import com.zenbevan.web.CommonJSFunction;
import com.zenbevan.web.TencentWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app as Robolectric creates it from the manifest, a local API server on demand, and a reset
 * of the process-wide state (singletons, event bus, pools) that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.WidgetHost.class)
public abstract class AppTestBase {
    /**
     * Robolectric creates this and runs its start-up before each test, so tests begin after
     * MainApp's own setup.
     */
    protected MainApp app;
    protected MockWebServer server;
    /** Path to the data of the code-0 answer; any other path answers code 404. */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Filled on the server's dispatcher thread and drained by takeRequest, hence a blocking queue.
     */
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    /**
     * The property's value before the test; it is put back in tearDown so later tests use the same
     * base address.
     */
    private String apiProperty;

    @Before
    public void setUpApp() {
        app = (MainApp) RuntimeEnvironment.getApplication();
        apiProperty = System.getProperty("muyu.api");
    }

    @After
    public void tearDownApp() throws Exception {
        // shutdownNow drops queued tasks and interrupts running ones, so none of them outlive the
        // test.
        app.getSchedulePool().shutdownNow();
        app.getThreadPool().shutdownNow();
        if (server != null) server.shutdown();
        System.setProperty("muyu.api", apiProperty);
        // Robolectric keeps static fields from one test to the next, so these instances are nulled
        // and rebuilt from the next test's application.
        for (Class<?> single : new Class<?>[]{PlayUtils.class, SharedPreferencesHelper.class, ParamManager.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        ((Map<?, ?>) ReflectionHelpers.getField(LiveEventBusCore.get(), "bus")).clear();
    }

    protected void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before the answer is built, so takeRequest sees every call, whatever
                // its path.
                requests.add(request);
                String data = answers.get(request.getPath());
                // An unknown path still gets HTTP 200, so HttpUtil reports it as onError(404,
                // "unknown path") rather than as a failed call.
                return new MockResponse().setBody(data == null ? "{\"code\":404,\"msg\":\"unknown path\"}"
                        : "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        // server.url("/") ends in a slash, so HttpUtil's base plus a path like
        // mogeapi/muyu-param/get forms the full address.
        System.setProperty("muyu.api", server.url("/").toString());
    }

    /** The next request to path, or null after 10 s. */
    protected RecordedRequest takeRequest(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = requests.poll(100, TimeUnit.MILLISECONDS);
            // Requests to other paths are taken off the queue and dropped while waiting.
            if (request != null && request.getPath().equals(path)) return request;
        }
        return null;
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper, which is where HttpUtil posts its
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, failing after timeoutMs. */
    protected static void idleUntil(long timeoutMs, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The looper is idled before each check, because the awaited callback can only run there;
        // the 50 ms sleep gives the network thread time to post it.
        for (idle(); !done.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    protected SharedPreferencesHelper sp() {
        return SharedPreferencesHelper.getInstance(app);
    }

    protected static ShadowWebView web(TencentWebView view) {
        return shadowOf((WebView) view.getView());
    }

    protected static CommonJSFunction bridge(TencentWebView view) {
        // The bridge is the object added to the web view under the JavaScript name android.
        return (CommonJSFunction) web(view).getJavascriptInterface("android");
    }

    /** The message of the page's last callJs("Base64 of JSON"). */
    protected static JSONObject lastCallJs(TencentWebView view) {
        String url = web(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:callJs(\""));
        // Strips the prefix and the closing quote and parenthesis, two characters, so
        // javascript:callJs("QUJD") leaves QUJD to decode.
        String base64 = url.substring("javascript:callJs(\"".length(), url.length() - 2);
        return JSON.parseObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
    }

    /** The launcher's host: an update by provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array overload with every id bound to the provider, so each of
            // those widgets receives the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
