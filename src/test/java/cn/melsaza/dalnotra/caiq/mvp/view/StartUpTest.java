/*
 * Runs the launcher screen GuideActivity against the server that StandIn.fresh() resets for each
 * test, and checks which screen it starts next. The cases are: no stored login, a version string
 * that is not a whole number, a stored login, failed authorisation with a retry, and a newer
 * catalogue version. The stored-login case also checks the codes the start-up writes into
 * AppConstant and what the server records for the device.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.widget.UpSelectAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Catalogue;
import server.StandInServer;
import server.State;

/** The start-up job: the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so catalogue edits made before the launcher is built
        // apply only to that test.
        server = StandIn.fresh();
    }

    @Test
    public void noStoredLoginReachesLogin() {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        Intent next = StandIn.nextStarted(c.get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with a default of false, so this passes only if the launcher sets it
        // to true.
        assertTrue(next.getBooleanExtra("isFromGuide", false));
    }

    @Test
    public void unreadableVersionStillReachesLogin() {
        // "1.0.1" is not a whole number, unlike the String.valueOf(int) value the upgrade test
        // uses; start-up must still fall through to Login.
        server.getCatalogue().upgrade.versionSeq = "1.0.1";
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        Intent next = StandIn.nextStarted(c.get());
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The whole start with a stored login: codes into AppConstant, version and power-on reported, Home opened. */
    @Test
    public void storedLoginReachesHome() throws Exception {
        StandIn.login("13800000001");
        // The launcher parses the member code from the stored token itself.
        AppConstant.hqhy_memberCode = "";
        // This and the next field are blanked for the same reason as the member code, so the
        // equality checks below hold only if the start-up wrote them.
        AppConstant.userCode = "";
        AppConstant.serviceGroupCode = "";

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        State state = server.getState();
        // The device record is looked up by the MAC address the app holds, which ties the server's
        // entry to this run.
        State.Device device = state.device(AppConstant.macAddress);
        assertEquals(device.userCode, AppConstant.userCode);
        assertEquals(server.getCatalogue().serviceGroupCode, AppConstant.serviceGroupCode);
        assertEquals(state.memberByPhone("13800000001").code, AppConstant.hqhy_memberCode);
        // The version report can land after Home has started, so this waits on a condition instead
        // of checking once.
        assertTrue(StandIn.idleUntil(() -> device.versionCode == AppConstant.versionCode));
        // With member code 123, for example, the report must contain "\"userCode\":\"M123\"" as
        // well as type PON.
        String member = "\"userCode\":\"M" + AppConstant.hqhy_memberCode + "\"";
        assertTrue(StandIn.idleUntil(() -> state.reports().stream()
                .anyMatch(r -> r.contains("\"type\":\"PON\"") && r.contains(member))));
    }

    @Test
    public void failedAuthShowsRetryThatStartsAgain() throws Exception {
        // Stopping the server before launch makes authorisation fail, so the permission panel with
        // its retry button appears.
        StandIn.stop();
        // A connected network, as AAAService's connectivity receiver records it on a device.
        AppConstant.netState = 1;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> guide.findViewById(R.id.permission_rl) != null
                && guide.findViewById(R.id.permission_rl).getVisibility() == View.VISIBLE));
        View retry = guide.findViewById(R.id.retry_btn);
        assertEquals(View.VISIBLE, retry.getVisibility());

        StandIn.server();
        // Without this, the app's tap guard could drop the retry tap because of an earlier tap
        // time.
        StandIn.forgetLastClick();
        retry.performClick();
        Intent next = StandIn.nextStarted(guide);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A successful retry hides the panel again as well as moving on to Login.
        assertEquals(View.GONE, guide.findViewById(R.id.permission_rl).getVisibility());
    }

    @Test
    public void newerVersionOffersUpgradeDialog() {
        Catalogue.Upgrade upgrade = server.getCatalogue().upgrade;
        // One above the installed code, e.g. versionCode 12 gives "13", so the catalogue offers a
        // newer version.
        upgrade.versionSeq = String.valueOf(AppConstant.versionCode + 1);
        upgrade.urgentStatus = 0;
        Robolectric.buildActivity(GuideActivity.class).setup();
        // The dialog is shown after the version check answers, hence the wait.
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpSelectAppDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
