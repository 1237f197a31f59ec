package com.dorreto;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorreto.activity.MainActivityFragmentTabHost;
import com.dorreto.constants.DorreToConstants;
import com.dorreto.utils.SpUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inspiration tab. The feed's host is this machine: the test serves Inspiration.json
 * and the pictures, and OkHttpUtils' client sends the feed's request here.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the server's handler thread and read by the test thread, so additions synchronize
     * on the list.
     */
    private final List<String> requests = new ArrayList<>();
    private final File json = new File(DorreToConstants.PT_PLIST_PATH, "Inspiration.json");
    private HttpServer server;
    /**
     * The number of feed requests still to answer with status 500. It is volatile because the
     * server thread decrements it.
     */
    private volatile int failures;
    /**
     * Set after the /cut/ handler has closed its short response, so a test can wait for the
     * truncated download to have happened.
     */
    private volatile boolean cut;
    private byte[] png;
    private String base;

    @Before
    public void setUp() throws Exception {
        png = Files.readAllBytes(Paths.get("src/main/res/drawable/show_two.png"));
        // Port 0 lets the system choose a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(path);
            }
            byte[] body = path.endsWith(".json") ? feed().getBytes(StandardCharsets.UTF_8) : png;
            // The decrement runs only for .json paths because && short-circuits. With failures = 1
            // the first feed request gets 500 and later ones get 200. The body is written either
            // way.
            exchange.sendResponseHeaders(path.endsWith(".json") && failures-- > 0 ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The handler announces the full PNG length but writes only half of it. It then polls up
        // to 500 times at 20 ms, about 10 seconds, until the partial ann.png has bytes in the
        // cache, and closes the exchange, leaving the download short.
        server.createContext("/cut/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png, 0, png.length / 2);
            exchange.getResponseBody().flush();
            File part = new File(DorreToConstants.PT_CACHE_PATH, "ann.png");
            for (int i = 0; i < 500 && part.length() == 0; i++) {
                LockSupport.parkNanos(20_000_000L);
            }
            exchange.close();
            cut = true;
        });
        server.start();
        int port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        // The app's own feed URL is kept apart from its host, so its path reaches the server
        // unchanged.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request.newBuilder()
                    .url(request.url().newBuilder().host("127.0.0.1").port(port).build()).build());
        }).build());
        for (String dir : new String[]{DorreToConstants.PT_PLIST_PATH, DorreToConstants.PT_CACHE_PATH}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Restores a plain client so later tests do not send requests to a stopped server.
        OkHttpUtils.initClient(new OkHttpClient());
    }

    private String feed() {
        return "{\"inspirelist\":[" + entry("ann", "Ann Lee") + "," + entry("bo", "Bo Chen") + "]}";
    }

    private String entry(String user, String name) {
        // Picture and profile URLs point at base/pics/, so the app fetches them from the local
        // server too.
        return "{\"imageUrl\":\"" + base + "/pics/" + user + ".png\",\"profilePicUrl\":\"" + base + "/pics/" + user
                + "_face.png\",\"fullName\":\"" + name + "\",\"userName\":\"" + user + "\"}";
    }

    @Test
    public void feedIsDownloadedParsedAndListedBeforeTheBundledPictures() throws Exception {
        MainActivityFragmentTabHost first = openIdeaTab();
        // The feed is ASCII, so its character length equals the stored file's byte length once the
        // download is complete.
        AlbumTest.waitFor(() -> json.length() == feed().length());
        assertEquals("/store/pt/Inspiration/Inspiration_android.json", requests.get(0));
        // Before the pictures arrive, the list holds only the four bundled entries.
        assertEquals(4, list(first).getAdapter().getCount());

        for (String name : new String[]{"ann.png", "ann_face.png", "bo.png", "bo_face.png"}) {
            File pic = new File(DorreToConstants.PT_CACHE_PATH, name);
            AlbumTest.waitFor(() -> pic.length() == png.length);
        }
        // Switching tabs away and back rebuilds the list: 2 feed entries plus 4 bundled entries
        // make 6. The 5 requests are one feed plus four pictures.
        tab(first, 0);
        tab(first, 2);
        ListView list = list(first);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Ann Lee", name(list, 0));
        assertEquals("Bo Chen", name(list, 1));
        assertEquals(app.getString(R.string.app_name), name(list, 2));
        assertEquals(5, requests.size());

        // The link intent's URI ends in the entry's userName, and its package is set, so the
        // profile opens in that app.
        list.getAdapter().getView(1, null, list).findViewById(R.id.inspiration_connect_instagram).performClick();
        Intent profile = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals(Uri.parse("http://instagram.com/_u/bo"), profile.getData());
        assertEquals("com.instagram.android", profile.getPackage());
    }

    @Test
    public void aFailedFeedDownloadIsTriedAgainOnTheNextOpen() throws Exception {
        // The first open gets one failing request. The second open must request the feed again and
        // store it.
        failures = 1;
        openIdeaTab();
        AlbumTest.waitFor(() -> requests.size() == 1);
        openIdeaTab();
        AlbumTest.waitFor(() -> json.length() == feed().length());
    }

    @Test
    public void aPictureCutOffMidwayIsNotKept() throws Exception {
        // A current timestamp makes the stored feed fresh, so only the missing pictures are
        // requested, and one of them is served cut off.
        SpUtils.putLong(app, "currentTime", System.currentTimeMillis());
        write(json, feed().replace("/pics/ann.png", "/cut/ann.png"));
        openIdeaTab();
        File ann = new File(DorreToConstants.PT_CACHE_PATH, "ann.png");
        AlbumTest.waitFor(() -> cut && !ann.exists());
    }

    @Test
    public void withinADayTheStoredFeedAndCachedPicturesAreListedWithoutDownloading() throws Exception {
        // One hour ago is within a day, so the stored feed and cached pictures are listed as they
        // are.
        SpUtils.putLong(app, "currentTime", System.currentTimeMillis() - 60 * 60 * 1000);
        write(json, feed());
        new File(DorreToConstants.PT_CACHE_PATH).mkdirs();
        for (String name : new String[]{"ann.png", "ann_face.png", "bo.png", "bo_face.png"}) {
            Files.write(new File(DorreToConstants.PT_CACHE_PATH, name).toPath(), png);
        }
        ListView list = list(openIdeaTab());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Ann Lee", name(list, 0));
        // The pause gives any background download time to reach the server before the zero-request
        // check.
        Thread.sleep(200);
        assertEquals(0, requests.size());
    }

    @Test
    public void aFeedThatFailsToParseOrIsEmptyLeavesTheBundledPictures() throws Exception {
        // The inputs are a truncated JSON, an empty list and an empty file. Each must leave only
        // the four bundled rows, with the bundled profile link on row 0.
        for (String content : new String[]{"{\"inspirelist\":[{\"imageUrl\":", "{\"inspirelist\":[]}", ""}) {
            SpUtils.putLong(app, "currentTime", System.currentTimeMillis());
            write(json, content);
            MainActivityFragmentTabHost host = openIdeaTab();
            ListView list = list(host);
            assertEquals(4, list.getAdapter().getCount());
            assertEquals(app.getString(R.string.app_name), name(list, 0));
            list.getAdapter().getView(0, null, list).findViewById(R.id.inspiration_connect_instagram).performClick();
            assertEquals(Uri.parse("http://instagram.com/_u/textsonpictures"),
                    shadowOf(host).getNextStartedActivity().getData());
        }
        assertEquals(0, requests.size());
    }

    private MainActivityFragmentTabHost openIdeaTab() {
        // Each call builds a new activity. Tab index 2 holds the fragment tagged "tab3".
        MainActivityFragmentTabHost host = Robolectric.buildActivity(MainActivityFragmentTabHost.class).setup().get();
        tab(host, 2);
        return host;
    }

    private static void tab(MainActivityFragmentTabHost host, int index) {
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(MainActivityFragmentTabHost host) {
        return host.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.show_lv);
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.insprision_text_tv)).getText().toString();
    }

    private static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
