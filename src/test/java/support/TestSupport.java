package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrarel.ads.EvraRel;

import config.AdConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Reads what the ad server stand-in printed, and waits on the main looper for work that Volley
 * does on its own threads.
 */
public final class TestSupport {

    private TestSupport() {}

    public static String serverLog() {
        try {
            return Files.exists(AdServerListener.LOG) ? Files.readString(AdServerListener.LOG) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits for a line that the server prints after the mark (serverLog().length() before). */
    public static String awaitRequest(int mark, String fragment) {
        waitFor(() -> requestLine(mark, fragment) != null);
        return requestLine(mark, fragment);
    }

    private static String requestLine(int mark, String fragment) {
        for (String line : serverLog().substring(mark).split("\n")) {
            if (line.contains(fragment)) {
                return line;
            }
        }
        return null;
    }

    /** Loads the stand-in's ads as the app does, and waits for them and their icons. */
    public static void loadAds(Activity activity) {
        AdConfig.ads = null;
        AdConfig.getBitmapHashMap().clear();
        EvraRel.init(activity, "dev-test");
        waitFor(() -> AdConfig.ads != null && AdConfig.getBitmapHashMap().size() == AdConfig.ads.size());
    }

    /** Runs the main looper until the condition holds, for up to 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
