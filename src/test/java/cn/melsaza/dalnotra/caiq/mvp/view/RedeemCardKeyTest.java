/*
 * Robolectric tests for redeeming a card key. They cover reaching the conversion screen from a
 * home tab, the key field's formatting and local checks before sending, and the select and price
 * screens. Each path that reaches the card server ends in the refusal toast. setUp resets StandIn
 * and marks the network as connected. Tests that skip the guide build screens through open, which
 * sets the app status first, and build their extras from a VerificationData parsed by Gson.
 * lastToast reads the latest toast's text from its custom layout.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.manager.AppStatusManager;

import com.google.gson.Gson;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Redeem a card key. The stand-in's card server knows no valid key, so a key is refused; the
 * choice screens behind the check are opened with the extras the conversion screen hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCardKeyTest {

    /**
     * All three server-bound tests wait for this text. It is compared with equals, so it must
     * match the app's message exactly.
     */
    private static final String REFUSED = "兑换码输入错误，请输入正确的兑换码";

    @Before
    public void setUp() throws Exception {
        StandIn.fresh();
        StandIn.forgetLastClick();
        // A connected network, as the connectivity receiver records it on a device.
        AppConstant.netState = 1;
    }

    @Test
    public void keyFromMyPageIsRefusedByTheCardServerWithItsMessage() throws Exception {
        StandIn.login("13700000001");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Tab 2 holds the rl_card entry. The 600 idle lets the tab switch settle before the direct
        // click.
        home.setSelectTab(2);
        StandIn.idleFor(600);
        home.findViewById(R.id.rl_card).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseConversionActivity.class.getName(), next.getComponent().getClassName());

        CourseConversionActivity conversion = Robolectric.buildActivity(CourseConversionActivity.class, next).setup().get();
        EditText field = conversion.findViewById(R.id.et_course);
        field.setText("abcd1234efgh5678");
        // Text set directly keeps its case and gets a dash after every fourth character. The typed
        // keys in the next test come out upper case instead.
        assertEquals("abcd-1234-efgh-5678", field.getText().toString());
        View send = conversion.findViewById(R.id.tv_course);
        View loading = conversion.findViewById(R.id.hindview);
        send.performClick();
        // While the request is out, the send button is disabled and the hindview overlay is shown.
        // After the refusal both are restored, and the screen neither finishes nor starts another
        // activity.
        assertFalse(send.isClickable());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(StandIn.idleUntil(() -> REFUSED.equals(lastToast())));
        assertTrue(send.isClickable());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(conversion.isFinishing());
        assertNull(shadowOf(conversion).getNextStartedActivity());
    }

    @Test
    public void keyNotOfSixteenLettersOrDigitsIsNotSent() throws Exception {
        // Null extras mean open skips putExtras, so the screen starts with no key data.
        CourseConversionActivity conversion = open(CourseConversionActivity.class, null);
        EditText field = conversion.findViewById(R.id.et_course);
        View send = conversion.findViewById(R.id.tv_course);

        // An empty field is refused locally with its own toast, before any request is made.
        send.performClick();
        assertEquals("请输入兑换码", lastToast());

        // Typed: the dash is no key of the field, so 15 characters arrive, grouped by four.
        field.requestFocus();
        // Each character maps to a key code by offset: digits from KEYCODE_0, letters from
        // KEYCODE_A and '-' to KEYCODE_MINUS. For example, 'e' gives KEYCODE_A + 4 and '3' gives
        // KEYCODE_0 + 3.
        for (char c : "abcd-efgh1234xyz".toCharArray()) {
            int key = Character.isDigit(c) ? KeyEvent.KEYCODE_0 + c - '0'
                    : c == '-' ? KeyEvent.KEYCODE_MINUS : KeyEvent.KEYCODE_A + c - 'a';
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Typed letters are upper-cased, and the 15 characters group as 4, 4, 4 and 3.
        assertEquals("ABCD-EFGH-1234-XYZ", field.getText().toString());
        send.performClick();
        // Fifteen characters, one short of 16, draw the incomplete-key message.
        assertEquals("请输入完整兑换码", lastToast());

        // Seventeen characters, one past 16, draw a different message from the one for too few.
        field.setText("ABCD1234EFGH56789");
        send.performClick();
        assertEquals("请输入正确兑换码", lastToast());
        // None of these checks sent a request, so the button stays clickable and the overlay stays
        // hidden.
        assertTrue(send.isClickable());
        assertEquals(View.GONE, conversion.findViewById(R.id.hindview).getVisibility());
    }

    @Test
    public void courseChosenOnTheSelectScreenIsActivatedAndRefused() throws Exception {
        StandIn.login("13700000002");
        // A bind value of true with assetType 0 describes a bound course key listing two
        // commodities, P001 and P002.
        VerificationData data = verified("{\"bind\":true,\"assetType\":0,\"commodityList\":["
                + "{\"commodityCode\":\"P001\",\"commodityName\":\"Excel高效办公\",\"policyCode\":\"PL-P001\",\"policyName\":\"月卡\"},"
                + "{\"commodityCode\":\"P002\",\"commodityName\":\"Word排版实战\",\"policyCode\":\"PL-P002\",\"policyName\":\"月卡\"}]}");
        // The extras as CourseConversionActivity.onVerificationSucceed builds them for a bound course code.
        Bundle extras = new Bundle();
        extras.putString("code", "ABCD1234EFGH5678");
        // An assetType of 0 gives isPackage false, and the screen then shows the course layout
        // checked below.
        extras.putBoolean("isPackage", data.getAssetType() != 0);
        extras.putSerializable("commodityList", (Serializable) data.getCommodityList());
        extras.putBoolean("isBind", data.isBind());
        CardKeySelectActivity select = open(CardKeySelectActivity.class, extras);

        assertEquals("课程兑换", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, select.findViewById(R.id.linearLayout_course).getVisibility());
        RecyclerView courses = select.findViewById(R.id.recycle_course);
        // The wait lasts until both commodity rows are laid out. Child 1 is the second commodity,
        // P002, whose name the confirm dialog then quotes.
        assertTrue(StandIn.idleUntil(() -> courses.getChildCount() == 2));
        courses.getChildAt(1).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("确定兑换课程《Word排版实战》吗？",
                ((TextView) sure.findViewById(R.id.tv_card_price_content)).getText().toString());
        // Confirming dismisses the dialog and starts the activation, which shows the loading
        // overlay until the refusal.
        sure.findViewById(R.id.tv_card_price_sure).performClick();
        assertFalse(sure.isShowing());

        View loading = select.findViewById(R.id.hindview);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(StandIn.idleUntil(() -> REFUSED.equals(lastToast())));
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(select.isFinishing());
    }

    @Test
    public void assetChosenLeadsToItsPricesWhoseActivationIsRefused() throws Exception {
        StandIn.login("13700000003");
        // An assetType of 1 with bind false describes an unbound package key with two assets.
        // PKG01 carries two policies and PKG02 none.
        VerificationData data = verified("{\"bind\":false,\"assetType\":1,\"assetList\":["
                + "{\"assetCode\":\"PKG01\",\"assetName\":\"办公技能VIP\",\"policyList\":["
                + "{\"chargeType2\":\"月\",\"duration\":1,\"policyCode\":\"PL-PKG01-M\",\"policyName\":\"月卡\"},"
                + "{\"chargeType2\":\"季\",\"duration\":2,\"policyCode\":\"PL-PKG01-Q\",\"policyName\":\"季卡\"}]},"
                + "{\"assetCode\":\"PKG02\",\"assetName\":\"生活VIP\",\"policyList\":[]}]}");
        // The extras as CourseConversionActivity.onVerificationSucceed builds them for an unbound package code.
        Bundle extras = new Bundle();
        extras.putString("code", "ABCD1234EFGH5678");
        // An assetType of 1 gives isPackage true, and the screen shows the scl_member layout
        // rather than the course one.
        extras.putBoolean("isPackage", data.getAssetType() != 0);
        extras.putSerializable("assetList", (Serializable) data.getAssetList());
        extras.putBoolean("isBind", data.isBind());
        CardKeySelectActivity select = open(CardKeySelectActivity.class, extras);

        assertEquals(View.VISIBLE, select.findViewById(R.id.scl_member).getVisibility());
        RecyclerView assets = select.findViewById(R.id.recycle_member);
        assertTrue(StandIn.idleUntil(() -> assets.getChildCount() == 2));
        // Child 0 is PKG01. Its click starts the price screen with the key and the asset code,
        // passed as commodityCode.
        assets.getChildAt(0).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(CardKeyPackageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABCD1234EFGH5678", next.getStringExtra("code"));
        assertEquals("PKG01", next.getStringExtra("commodityCode"));

        CardKeyPackageActivity prices = Robolectric.buildActivity(CardKeyPackageActivity.class, next).setup().get();
        RecyclerView list = prices.findViewById(R.id.recycle_price);
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2));
        // The expected texts match PKG01's policies. Duration 1 with 月 reads as 1 month, and
        // duration 2 with 季 reads as 6 months, that is 2 × 3.
        assertEquals("使用有效期1个月", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("季卡", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("使用有效期6个月", ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());

        list.getChildAt(1).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // The confirm text quotes the chosen policy's name.
        assertEquals("确定兑换「季卡」吗？", ((TextView) sure.findViewById(R.id.tv_card_price_content)).getText().toString());
        sure.findViewById(R.id.tv_card_price_sure).performClick();
        View loading = prices.findViewById(R.id.hindview);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(StandIn.idleUntil(() -> REFUSED.equals(lastToast())));
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(prices.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A screen behind the check, opened directly (the app's status set as the guide sets it). */
    private static <T extends android.app.Activity> T open(Class<T> screen, Bundle extras) {
        // The status is set before the screen is built, so the screen's creation already sees it.
        AppStatusManager.getInstance().setAppStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A verification answer, parsed as the app's converter parses the card server's reply. */
    private static VerificationData verified(String json) {
        return new Gson().fromJson(json, VerificationData.class);
    }

    private static String lastToast() {
        // Returns null when no toast has been shown. Otherwise the text is read from toast_tv
        // inside the toast's custom view.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }
}
