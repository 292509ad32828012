package testsupport;

import android.content.Context;

import app.helpers.AppSharedPrefs;

import com.google.gson.Gson;
import com.telsaza.telsaza.models.UserProfile;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The tests' way to the server stand-in. The first use starts it (once per JVM, on a free loopback
 * port) and sets the system property "server.url" that AppConstants reads when it loads, so touch
 * this class (e.g. TestServer.reset() in @Before) before any app code runs.
 */
public final class TestServer {
    public static final String ROOT;

    /** Seed users: email and password. */
    public static final String ASHA = "asha@example.com", ASHA_PASSWORD = "asha123";
    public static final String BEN = "ben@example.com", BEN_PASSWORD = "ben123";

    static {
        String url = System.getProperty("server.url");
        if (url == null) {
            url = StubServer.start();
            System.setProperty("server.url", url);
        }
        ROOT = url;
    }

    private TestServer() {
    }

    /** Puts the server's store back to its seed data. */
    public static void reset() {
        post("test/reset", "{}");
    }

    /** Signs a seed user in and stores the profile the way the sign-in screen does. */
    public static UserProfile signIn(Context context, String email, String password) {
        String body = post("api/v1/login/", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        UserProfile profile = new Gson().fromJson(body, UserProfile.class);
        AppSharedPrefs.saveProfile(context, profile);
        return profile;
    }

    public static UserProfile signIn(Context context) {
        return signIn(context, ASHA, ASHA_PASSWORD);
    }

    /** Runs the main looper until done holds (the server's answers arrive there), for at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("No answer within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static String post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ROOT + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() >= 300) throw new AssertionError(path + " answered " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                return buffer.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
