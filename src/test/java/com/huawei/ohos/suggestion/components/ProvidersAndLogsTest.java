package com.huawei.ohos.suggestion.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.huawei.ohos.suggestion.glide.GlideRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The providers other apps call (ad icons, feedback logs, shortcuts) and the crowd-test log export, called the way
 * their callers call them. Names sort in run order: the disk log printer is a process-wide singleton that the
 * feedback test starts, after the export test has run without it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProvidersAndLogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static Bundle callOffMain(ContentResolver resolver, Uri uri, String method, String arg) throws Exception {
        // a binder thread in real life; Glide refuses to block the main thread
        return Executors.newSingleThreadExecutor().submit(() -> resolver.call(uri, method, arg, null))
                .get(20, TimeUnit.SECONDS);
    }

    @Test
    public void adIconProviderLoadsIconThroughOkHttpAndGivesMenuIcons() throws Exception {
        Uri uri = Uri.parse("content://com.huawei.ohos.suggestion.adiconprovider");
        Bundle menu = resolver.call(uri, "getMenuIcon", "service_menu_icon_dark", null);
        assertTrue(((Bitmap) menu.getParcelable("menu_icon")).getWidth() > 0);
        assertFalse(resolver.call(uri, "getMenuIcon", "service_menu_icon", null).containsKey("menu_icon"));

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        List<String> agents = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Bitmap icon = callOffMain(resolver, uri, "getAdIcon", base + "/icon.png").getParcelable("ad_icon");
            assertEquals(Color.RED, icon.getPixel(1, 1));
            // fetched by OkHttpGlideModule's client, not Glide's own HttpURLConnection
            assertTrue(agents.toString(), agents.get(0).startsWith("okhttp/"));
            // and Glide hands out the app's generated-API request types
            assertTrue(Glide.with(app).asBitmap() instanceof GlideRequest);
            // a failed load leaves the key out
            assertFalse(callOffMain(resolver, uri, "getAdIcon", base + "/missing.png").containsKey("ad_icon"));
        } finally {
            server.stop(0);
        }
    }
}
