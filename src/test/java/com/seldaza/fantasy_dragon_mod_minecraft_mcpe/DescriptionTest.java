/*
 * Checks the HTML the details screen puts in its WebView, served from a temporary folder by a stub
 * started once per class in its own JVM. Each test writes or skips the file at a mod's description
 * url path, opens the mod, waits for the spinner to hide and reads the last loadDataWithBaseURL
 * call.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.source.ModsRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The details screen's description, fetched from stubs/DescriptionServer.java, which the build's
 * settings put behind the description host.
 */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {
    @ClassRule
    public static TemporaryFolder descriptions = new TemporaryFolder();

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the stub as a source file with the same Java that runs the tests, giving it the
        // folder to serve and the port; stderr is merged so that a startup error becomes the first
        // line read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/DescriptionServer.java",
                descriptions.getRoot().getPath(), "443").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("Serving"));
    }

    @AfterClass
    public static void stopServer() {
        server.destroyForcibly();
    }

    @Test
    public void descriptionFromTheServerFollowsTheStyleBlock() throws Exception {
        String body = "<p>Tame and ride dragons – ✓</p>";
        // The body lands at the url's path under the served root, and its dash and check mark must
        // come through unchanged as UTF-8.
        File file = new File(descriptions.getRoot(),
                Uri.parse(ModsRepository.getItems().get(0).getDescriptionUrl()).getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));

        ShadowWebView.LoadDataWithBaseURL loaded = openAndWaitForDescription(0);
        assertTrue(loaded.data.startsWith("<style type=\"text/css\">"));
        assertTrue(loaded.data.endsWith("</style>" + body));
        assertEquals("text/html", loaded.mimeType);
    }

    @Test
    public void missingDescriptionHidesTheSpinnerAndLoadsNothing() throws Exception {
        // No file is written for mod 1, so the screen must still hide the spinner and load nothing
        // into the WebView.
        assertNull(openAndWaitForDescription(1));
    }

    private static ShadowWebView.LoadDataWithBaseURL openAndWaitForDescription(int position) throws Exception {
        MainActivity activity = Screens.start();
        Screens.openMod(activity, position);
        View spinner = activity.findViewById(R.id.progressBarWeb);
        // Up to 100 rounds of 100 ms, about ten seconds, because the response comes on another
        // thread and reaches the views only when the main looper runs.
        for (int i = 0; i < 100 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            Screens.settle();
        }
        assertEquals(View.GONE, spinner.getVisibility());
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    }
}
