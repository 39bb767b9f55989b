package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource update of an app with UPDATEINFO: fetch the server's version list, merge it into
 * the local list, download what changed and record each download.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameResVersionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void updateMergesListsDownloadsChangesAndRecordsThem() throws Exception {
        final Map<String, String> files = new HashMap<String, String>();
        files.put("/update.xml", "<update_info><file path=\"a.png\" version=\"2\" date=\"d\"/>"
                + "<file path=\"b.png\" version=\"1\" date=\"d\"/></update_info>");
        files.put("/a.png", "A2");
        files.put("/b.png", "B1");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String body = files.get(ex.getRequestURI().getPath());
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MOMLContext ctx = MOMLContextManager.getInstance().findMomlContext(new MOMLView(activity));
        MOMLApplication app = ctx.getApplicationInfo();
        String dataPath = tmp.getRoot().getAbsolutePath() + "/";
        set(app, "dataPath", dataPath);
        set(app, "baseUrl", "http://localhost:" + server.getAddress().getPort() + "/");
        set(app, "updateInfoUrl", "update.xml");

        ResFileManager manager = ctx.getResFileManager();
        ResVersionInfo info = manager.getResVersionInfo();
        // The local list knows a.png at version 1 and c.png, which the server no longer lists.
        write(info.getMergedFilePath(), "<application_info><update_list/>"
                + "<file path=\"a.png\" version=\"1\" date=\"d\" needs_update=\"false\"/>"
                + "<file path=\"c.png\" version=\"1\" date=\"d\" needs_update=\"false\"/></application_info>");
        write(info.getResDir() + "a.png", "A1");
        write(info.getResDir() + "c.png", "C1");

        manager.startApplication();
        File merged = new File(info.getMergedFilePath());
        for (int i = 0; i < 300 && !(read(merged).contains("b.png") && !read(merged).contains("\"true\"")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals("A2", read(new File(info.getResDir() + "a.png")));
        assertEquals("B1", read(new File(info.getResDir() + "b.png")));
        assertFalse(new File(info.getResDir() + "c.png").exists());
        String list = read(merged);
        assertTrue(list, list.matches("(?s).*<file[^>]*path=\"a\\.png\"[^>]*version=\"2\".*"));
        assertFalse(list, list.contains("c.png") || list.contains("\"true\""));
        ResVersionManager versions = manager.getResVersionManager();
        assertFalse(versions.checkResourceUpdate("a.png"));
        assertFalse(versions.hasResource("c.png"));
        assertEquals(info.getResDir() + "b.png", versions.resolveLocalPath("b.png"));
    }

    private static void set(Object target, String name, String value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void write(String path, String text) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
