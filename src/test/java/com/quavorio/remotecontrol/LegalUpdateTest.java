/*
 * Checks how the licence and privacy documents are refreshed from a release list when the app
 * starts. The version rule is reached by reflection on the private isVerChanged. The flow test
 * serves a release list and a licence text from a local HttpServer, bound where the
 * legal.release.url system property points. It then restarts the app process, reruns the
 * application's onCreate, and waits on saved prefs and on LegalUpdater's private listData before
 * checking the consent dialog and the shown licence text. The "LEGAL_PERSIST" pref holds whether
 * consent stands.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrol.legal.EulaDialog;
import com.quavorio.remotecontrol.legal.LegalData;
import com.quavorio.remotecontrol.legal.LegalUpdater;
import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.protocol.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LegalUpdateTest {

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
    }

    @Test
    public void onlyAStrictlyNewerVersionCountsAsChanged() throws Exception {
        // isVerChanged(new, old) is private, so it is fetched by reflection and invoked on the
        // LegalUpdater.INSTANCE singleton.
        Method changed = LegalUpdater.class.getDeclaredMethod("isVerChanged", String.class, String.class);
        changed.setAccessible(true);
        assertTrue((Boolean) changed.invoke(LegalUpdater.INSTANCE, "1.2.0", "1.1.9"));
        // Segments compare as numbers, not text: 10 is above 9, so 1.10.0 counts as newer even
        // though it sorts lower as a string.
        assertTrue((Boolean) changed.invoke(LegalUpdater.INSTANCE, "1.10.0", "1.9.0"));
        assertTrue((Boolean) changed.invoke(LegalUpdater.INSTANCE, "2.0.0", "1.9.9"));
        assertFalse((Boolean) changed.invoke(LegalUpdater.INSTANCE, "1.0.0", "1.0.0"));
        assertFalse((Boolean) changed.invoke(LegalUpdater.INSTANCE, "1.0.0", "1.2.0"));
        // A version with fewer segments, or with a segment that is not a number, is not counted as
        // changed. The call returns false rather than throwing, because a thrown exception would
        // make invoke fail the test.
        assertFalse((Boolean) changed.invoke(LegalUpdater.INSTANCE, "1.0", "1.0.0"));
        assertFalse((Boolean) changed.invoke(LegalUpdater.INSTANCE, "1.x.0", "1.0.0"));
    }

    /**
     * Answers every request on the path with status 200, the fixed body as UTF-8, and its exact
     * byte length.
     */
    private static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void aNewerLicenceAsksForConsentAgainWithTheUpdatedWordingAndShowsTheNewText() throws Exception {
        // The first start finds no release list and keeps the bundled documents.
        RemoteControlDeviceListActivity first = AppHost.launch();
        AppHost.acceptLicence(first);
        assertTrue(Prefs.getBoolean("LEGAL_PERSIST"));

        URI release = URI.create(System.getProperty("legal.release.url"));
        String base = "http://" + release.getHost() + ":" + release.getPort();
        // Binds exactly where the app's release url points, so the app's request at start-up
        // reaches this server.
        HttpServer server = HttpServer.create(new InetSocketAddress(release.getHost(), release.getPort()), 0);
        serve(server, release.getPath(), "<Releases>"
                + "<Release name=\"EULA_MusicLife\" version=\"1.1.0\">" + base + "/eula.txt</Release>"
                + "<Release name=\"PrivacyPolicy\" version=\"1.0.0\">" + base + "/privacy.txt</Release>"
                + "</Releases>");
        // Only the licence text is served here.
        serve(server, "/eula.txt", "Licence agreement, version 1.1.0");
        server.start();
        try {
            // The next start of the app reads the release list, which now has a newer licence.
            AppHost.newProcess();
            // onCreate is called by hand so the new process runs its start-up update.
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(AppHost.waitFor(() -> "1.1.0".equals(Prefs.getString("EULA_MusicLife"))));
            // The version is saved before the document is downloaded: wait for the whole list.
            assertTrue(AppHost.waitFor(LegalUpdateTest::releaseListRead));
            // The newer licence version cleared the consent flag, so the next launch must ask
            // again.
            assertFalse(Prefs.getBoolean("LEGAL_PERSIST"));

            RemoteControlDeviceListActivity next = AppHost.launch();
            EulaDialog licence = AppHost.licenceDialog(next);
            assertTrue(AppHost.isShowing(licence));
            // The dialog title carries the updated-terms wording rather than the first-start
            // title.
            assertEquals(next.getString(R.string.legal_updated_title),
                    ((TextView) licence.getView().findViewById(R.id.legal_landing_title_tv)).getText().toString());
            AppHost.acceptLicence(next);

            assertEquals("Licence agreement, version 1.1.0", licenceText(next));

            // A later start finds the same versions on the server and still shows the accepted text.
            AppHost.newProcess();
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(AppHost.waitFor(LegalUpdateTest::releaseListRead));
            RemoteControlDeviceListActivity later = AppHost.launch();
            // Versions equal to the saved ones do not count as changed, so the consent given above
            // stands and no dialog shows.
            assertFalse(AppHost.isShowing(AppHost.licenceDialog(later)));
            assertEquals("Licence agreement, version 1.1.0", licenceText(later));
        } finally {
            // Stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** True once the update has taken the server's entries, whose urls are the server's. */
    private static boolean releaseListRead() {
        try {
            Field field = LegalUpdater.class.getDeclaredField("listData");
            field.setAccessible(true);
            for (Object entry : (List<?>) field.get(LegalUpdater.INSTANCE)) {
                // The check relies on bundled entries having urls that do not start with http, so
                // an http url shows the server's list was taken.
                if (((LegalData) entry).getUrl().startsWith("http")) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a renamed field, fails the test at once instead of
            // returning false until the wait times out.
            throw new AssertionError(e);
        }
    }

    private static String licenceText(RemoteControlDeviceListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.remote_control_dashbord_rc_view);
        // Tapping the licence row opens the text in a dialog; idling lets that dialog appear
        // before the latest dialog is read.
        AppHost.rowWithText(list, "Licence agreement").performClick();
        AppHost.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
