/*
 * Drives the exam and certificate screens of package PKG01 through their real UI under
 * Robolectric, after setUp has logged a member in and bought the package through the app's own
 * model calls. Every screen is reached by reading the Intent the previous one started and building
 * that activity from it, so extras flow as in the app. RxJava's computation scheduler is swapped
 * for a TestScheduler that the helpers advance one second per idle step, so the app's countdowns
 * and delays move only when a test ticks them. Taps first idle past the app's double-tap guard,
 * and the picker and camera screens are answered by handing results back to the certificate
 * activity.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static cn.melsaza.dalnotra.caiq.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.TestAnswerData;
import cn.melsaza.dalnotra.caiq.entity.TestResultData;
import cn.melsaza.dalnotra.caiq.entity.TestSubjectData;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderCommitModel;
import cn.melsaza.dalnotra.caiq.mvp.model.TestDesModel;
import cn.melsaza.dalnotra.caiq.mvp.model.TestingModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.StandInServer;
import server.TestPayments;

/**
 * Taking a test and applying for and viewing a certificate, from the package page's top
 * bar, for a member who bought the package with its exam. The exam of PKG01 in the stand-in's
 * catalogue: 1 single A, 2 multiple A,B,D, 3 single D, 4 judge A, 5 multiple B,C; 20 points each,
 * 80 to pass, 1800 s.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeTestAndCertificateTest {

    /**
     * Keys per question, in paper order; multiple-choice keys list every option that must be
     * checked, e.g. question 2 needs A, B and D.
     */
    private static final String[][] RIGHT = {{"A"}, {"A", "B", "D"}, {"D"}, {"A"}, {"B", "C"}};
    /**
     * Each entry differs from the matching RIGHT key, so a paper answered with these scores 0, as
     * the first test asserts.
     */
    private static final String[][] WRONG = {{"B"}, {"C"}, {"A"}, {"B"}, {"A"}};

    private StandInServer server;
    /** The clock of the app's timers (hand-in delay, countdowns); the network runs for real. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // The tap guard keeps the last tap time of an earlier test's clock.
        StandIn.forgetLastClick();
        // The login and order below need the fresh server in place first.
        server = StandIn.fresh();
        logIn("13800000010");
        buy("PKG01", "PL-PKG01-Y", "19900");
        // Installed only after login and purchase, so those set-up calls run on the normal
        // computation scheduler and only the test bodies run on the hand-driven clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so the next test class does not inherit this clock.
        RxJavaPlugins.reset();
    }

    /* ---------------- test ---------------- */

    @Test
    public void takeTestFailThenRetryAndPass() {
        Activity des = openTestFromPackagePage();
        TextView start = des.findViewById(R.id.btn_start);
        // The start button becomes clickable only after timers the app runs on the computation
        // scheduler, so the clock has to tick while waiting.
        assertTrue(untilTicking(() -> start.isClickable()));
        assertEquals("开始考试", start.getText().toString());

        Activity testing = startTest(des);
        answer(testing, WRONG);
        Activity result = handIn(testing);
        // All five answers wrong at 20 points each gives 0, below the pass mark of 80.
        assertEquals("0", text(result, R.id.tv_score));
        assertEquals("重新考试", text(result, R.id.tv_jump));
        RecyclerView answers = result.findViewById(R.id.rv_answer);
        // The result lists one row per question, five in all, whether each answer was right or
        // wrong.
        assertEquals(5, answers.getAdapter().getItemCount());

        // "重新考试" brings the description back with a fresh paper
        click(result, R.id.tv_jump);
        assertTrue(untilTicking(() -> start.isClickable()));
        testing = startTest(des);
        answer(testing, RIGHT);
        result = handIn(testing);
        // Five right at 20 each gives 100, which passes and changes the button to "填写证书信息".
        assertEquals("100", text(result, R.id.tv_score));
        assertEquals("5", text(result, R.id.tv_right));
        assertEquals("填写证书信息", text(result, R.id.tv_jump));

        click(result, R.id.tv_jump);
        Intent cert = StandIn.nextStarted(result);
        assertEquals(CertificateWriteActivity.class.getName(), cert.getComponent().getClassName());
        // The score travels to the certificate form as an int extra; the 0 default would fail the
        // check if it were missing.
        assertEquals(100, cert.getIntExtra("examScore", 0));
        // Moving to the certificate form also closes the description screen opened at the start.
        assertTrue(des.isFinishing());
    }

    @Test
    public void savedAttemptContinuesWhereItWasLeft() {
        Activity des = openTestFromPackagePage();
        assertTrue(untilTicking(() -> des.findViewById(R.id.btn_start).isClickable()));
        Activity testing = startTest(des);
        choose(testing, RIGHT[0]);
        click(testing, R.id.btn_next);
        choose(testing, RIGHT[1]);
        // back, then "退出考试" keeps the attempt
        click(testing, R.id.back_img);
        // The exit dialog's cancel button is the one that leaves and keeps the attempt.
        click(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        assertTrue(testing.isFinishing());
        assertTrue(des.isFinishing());

        Activity again = openTestFromPackagePage();
        TextView start = again.findViewById(R.id.btn_start);
        assertTrue(untilTicking(() -> start.isClickable()));
        assertEquals("继续考试", start.getText().toString());
        Activity resumed = startTest(again);
        // The resumed paper opens on question 2, the last one visited before leaving.
        assertEquals("2", text(resumed, R.id.tv_current));
        ViewGroup multiple = resumed.findViewById(R.id.ll_multiple);
        // Option A (child 0) of the kept A,B,D answer is checked and C (child 2) is not, so the
        // multiple-choice state survived.
        assertTrue(((CompoundButton) multiple.getChildAt(0)).isChecked());
        assertFalse(((CompoundButton) multiple.getChildAt(2)).isChecked());
        click(resumed, R.id.btn_previous);
        ViewGroup single = resumed.findViewById(R.id.rg_single);
        assertTrue(((CompoundButton) single.getChildAt(0)).isChecked());

        // the rest answered right: the kept answers count
        click(resumed, R.id.btn_next);
        for (int i = 1; i < RIGHT.length; i++) {
            if (i > 1) choose(resumed, RIGHT[i]);
            if (i < RIGHT.length - 1) click(resumed, R.id.btn_next);
        }
        // 100 proves the two answers kept from before leaving were counted with the three new
        // ones.
        assertEquals("100", text(handIn(resumed), R.id.tv_score));
    }

    @Test
    public void timeRunningOutHandsInWhatWasAnswered() {
        Activity des = openTestFromPackagePage();
        assertTrue(untilTicking(() -> des.findViewById(R.id.btn_start).isClickable()));
        Activity testing = startTest(des);
        choose(testing, RIGHT[0]);
        click(testing, R.id.btn_next);
        choose(testing, RIGHT[1]);
        TextView time = testing.findViewById(R.id.tv_time);
        // 1800 s shows as 00:30:00 before any tick.
        assertEquals("00:30:00", time.getText().toString());

        // Waiting for the display to change shows that the countdown is running on this clock
        // before the rest of the time is advanced.
        assertTrue(untilTicking(() -> !"00:30:00".equals(time.getText().toString())));
        // Advancing the full 1800 s in one step runs the countdown to zero whatever seconds
        // already passed.
        clock.advanceTimeBy(1800, TimeUnit.SECONDS);
        StandIn.idleFor(16);
        assertEquals("00:00:00", time.getText().toString());
        assertEquals("答题时间到", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        Intent next = nextStartedTicking(testing);
        assertEquals(TestResultActivity.class.getName(), next.getComponent().getClassName());
        TestResultData data = (TestResultData) next.getSerializableExtra("TestResultData");
        // Only questions 1 and 2 were answered, both right: 2 × 20 = 40, under 80, so not passed.
        assertEquals(40, data.getCountScore());
        assertFalse(data.isPass());
    }

    /* ---------------- certificate ---------------- */

    @Test
    public void applyForCertificateThenSeeItInMyCertificates() throws Exception {
        // The exam is passed through the model calls, not the UI, so only the certificate flow is
        // driven by screens.
        passExam("PKG01", "4");
        Activity cert = openCertificateFromPackagePage();
        fillInfo(cert, "张三", "110101199003071234");
        click(cert, R.id.btn_next);
        assertEquals(View.VISIBLE, cert.findViewById(R.id.ll_pic).getVisibility());
        // Commit stays disabled until both ID photo sides are set.
        assertFalse(cert.findViewById(R.id.btn_commit).isEnabled());

        pickFromAlbum(cert, R.id.rl_front);
        cameraCancelled(cert, R.id.rl_back);
        // The cancelled camera left the back side empty, so commit is still disabled with only the
        // front picked.
        assertFalse(cert.findViewById(R.id.btn_commit).isEnabled());
        pickFromAlbum(cert, R.id.rl_back);
        assertTrue(cert.findViewById(R.id.btn_commit).isEnabled());
        click(cert, R.id.btn_commit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("张三", text(confirm, R.id.tv_name));
        click(confirm, R.id.tv_confirm);
        View complete = cert.findViewById(R.id.ll_complete);
        assertTrue(StandIn.idleUntil(() -> complete.getVisibility() == View.VISIBLE));

        // The server holds exactly one application, with the form's name, the package code and
        // both images non-empty.
        List<server.State.Certificate> sent = server.getState().certificates();
        assertEquals(1, sent.size());
        assertEquals("张三", sent.get(0).fields.get("memberName"));
        assertEquals("PKG01", sent.get(0).fields.get("assetCode"));
        assertTrue(sent.get(0).front.length > 0 && sent.get(0).back.length > 0);

        // The certificate is issued directly on the server so that "我的证书" has one to list.
        server.getState().issueCertificate(AppConstant.hqhy_memberCode, "PKG01");
        // my page, "我的证书"
        Activity home = follow(Robolectric.buildActivity(GuideActivity.class).setup().get(), HomeActivity.class);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        click(home, R.id.my_certificate_rl);
        Activity mine = follow(home, MyCertActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_coupon);
        // The list fills after a network answer, so this waits for both an adapter and exactly one
        // row.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("办公技能VIP", text(shown, R.id.tv_cert_name));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        passExam("PKG01", "4");
        Activity cert = openCertificateFromPackagePage();
        fillInfo(cert, "", "110101199003071234");
        // Next stays disabled if either the name or the ID number is empty, and enables once both
        // are filled.
        assertFalse(cert.findViewById(R.id.btn_next).isEnabled());
        fillInfo(cert, "张三", "");
        assertFalse(cert.findViewById(R.id.btn_next).isEnabled());
        fillInfo(cert, "张三", "110101199003071234");
        assertTrue(cert.findViewById(R.id.btn_next).isEnabled());
    }

    /* ---------------- the app's steps ---------------- */

    /** The package page (as a home item opens it) and its top bar's exam button. */
    private Activity openTestFromPackagePage() {
        // The list activity started from the top bar must be TestDesActivity; follow builds it
        // from that Intent.
        return follow(topBarButton(R.id.iv_go_exam), TestDesActivity.class);
    }

    private Activity openCertificateFromPackagePage() {
        return follow(topBarButton(R.id.iv_write_cert), CertificateWriteActivity.class);
    }

    /**
     * Opens ListActivity with the code and name extras a home item passes, waits until the given
     * top-bar button is laid out and visible, taps it, and returns the list so the caller can read
     * the Intent it started.
     */
    private Activity topBarButton(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("code", "PKG01").putExtra("name", "办公技能VIP");
        Activity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // The button shows only after the package data loads, so the clock ticks while waiting.
        assertTrue(untilTicking(() -> {
            View button = list.findViewById(id);
            return button != null && button.isShown();
        }));
        click(list, id);
        return list;
    }

    /**
     * Reads the next Intent the from-activity started, checks it targets the expected class, and
     * builds that activity from the same Intent so its extras arrive.
     */
    private Activity follow(Activity from, Class<? extends Activity> to) {
        Intent next = nextStartedTicking(from);
        assertNotNull(next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    private Activity startTest(Activity des) {
        click(des, R.id.btn_start);
        Activity testing = follow(des, TestingActivity.class);
        // " / 5" confirms the paper loaded with five questions before answering begins.
        assertEquals(" / 5", text(testing, R.id.tv_total));
        return testing;
    }

    /** Answers every question in order with the keys given. */
    private void answer(Activity testing, String[][] keys) {
        for (int i = 0; i < keys.length; i++) {
            choose(testing, keys[i]);
            // No next tap after the last question, since that tap hands the paper in.
            if (i < keys.length - 1) click(testing, R.id.btn_next);
        }
        // On the last question the next button reads "交卷".
        assertEquals("交卷", text(testing, R.id.btn_next));
    }

    /** Checks the options with these keys on the question shown (options run A, B, C, D). */
    private void choose(Activity testing, String[] keys) {
        View multiple = testing.findViewById(R.id.ll_multiple);
        // Multiple-choice questions show ll_multiple and the others use rg_single, so the visible
        // group decides where the taps go.
        ViewGroup options = multiple.getVisibility() == View.VISIBLE ? (ViewGroup) multiple : testing.findViewById(R.id.rg_single);
        for (String key : keys) {
            // The key letter gives the child index: 'D' - 'A' = 3, the fourth option.
            options.getChildAt(key.charAt(0) - 'A').performClick();
        }
    }

    /** "交卷" on the last question, "立即交卷", then the result screen. */
    private Activity handIn(Activity testing) {
        // On the last question this tap is the hand-in, which opens the "答题完毕" dialog.
        click(testing, R.id.btn_next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("答题完毕", text(dialog, R.id.tv_title));
        click(dialog, R.id.tv_commit);
        // The result screen is started after the submission answers, so the clock ticks while
        // waiting for its Intent.
        Intent next = nextStartedTicking(testing);
        assertEquals(TestResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TestResultActivity.class, next).setup().get();
    }

    private void fillInfo(Activity cert, String name, String id) {
        ((EditText) cert.findViewById(R.id.et_name)).setText(name);
        ((EditText) cert.findViewById(R.id.et_id)).setText(id);
        // The gender radio is set on each fill so that only the name and ID decide whether next is
        // enabled.
        cert.findViewById(R.id.radioBtn_woman).performClick();
    }

    /** Taps a side and picks "相册" in the popup: the picker answers with a small image file. */
    private void pickFromAlbum(Activity cert, int side) throws Exception {
        // Granted before the tap so the app goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent album = choose(cert, side, R.id.btn_album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The file is closed before the result is delivered, so the PNG is complete when the app
        // reads it.
        try (FileOutputStream out = new FileOutputStream(image)) {
            photo(out);
        }
        // The album result carries the file Uri as its data, as a content picker returns it.
        shadowOf(cert).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * Taps a side and picks "拍照": the camera gets a Uri of the app's FileProvider, then comes back
     * cancelled. (Reading a FileProvider file back under Robolectric needs java.io opened to it.)
     */
    private void cameraCancelled(Activity cert, int side) {
        // Granted before the tap so the app starts the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = choose(cert, side, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.melsaza.dalnotra.caiq.fileProvider", output.getAuthority());
        // A cancelled result with no data leaves that side unset.
        shadowOf(cert).receiveResult(camera, Activity.RESULT_CANCELED, null);
    }

    /**
     * Taps a photo side, waits for the popup, taps the given button in it, and returns the Intent
     * started for a result.
     */
    private static Intent choose(Activity cert, int side, int button) {
        click(cert, side);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is used after a pause past the tap guard, since the button tap is a
        // second tap.
        StandIn.idleFor(600);
        popup.getContentView().findViewById(button).performClick();
        // Takes the started Intent off the plain started-activity list so a later
        // nextStartedTicking on this activity does not return the picker or camera Intent.
        shadowOf(cert).getNextStartedActivity();
        return shadowOf(cert).getNextStartedActivityForResult().intent;
    }

    private static void photo(FileOutputStream out) {
        // A small 40×25 ARGB image compressed to PNG at quality 100 gives the app a real image
        // file to read.
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /* ---------------- set-up through the app's own calls ---------------- */

    /** The start-up reaches Login; then the phone login, stored as LoginActivity stores it. */
    private void logIn(String phone) throws Exception {
        // The first launch must reach Login, which shows that start-up ran without a stored login
        // before StandIn.login stores one.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted(guide).getComponent().getClassName());
        StandIn.login(phone);
    }

    /** An order through the app's order call, marked paid as the payment notice would. */
    private void buy(String product, String policy, String price) {
        // The created order's code is what the payment step uses to mark this order paid.
        OrderCreateOrderData order = await(new OrderCommitModel().requestCreatePreOrder(product, policy, price, "", "", ""));
        TestPayments.markPaid(server.getState(), order.getOrderCode());
    }

    /** Takes the exam through the app's exam calls with every answer right. */
    private void passExam(String assetCode, String assetType) {
        // The paper gives the exam id, the answer-sheet id and each question's number, all copied
        // into the sheet.
        TestSubjectData paper = await(new TestDesModel().requestTestSubject(assetCode, assetType, "", ""));
        TestAnswerData sheet = new TestAnswerData();
        sheet.setMemberCode(AppConstant.hqhy_memberCode);
        sheet.setExamCode(paper.getId());
        sheet.setAnswerId(paper.getAnswerId());
        sheet.setAssetCode(assetCode);
        List<TestAnswerData.Answer> answers = new ArrayList<>();
        // Assumes the paper's questions come in the order of RIGHT; multiple keys are joined with
        // commas, e.g. {"A","B","D"} gives "A,B,D".
        for (int i = 0; i < RIGHT.length; i++) {
            TestAnswerData.Answer a = new TestAnswerData.Answer();
            a.setNumber(paper.getQuestions().get(i).getNumber());
            a.setAnswer(String.join(",", RIGHT[i]));
            answers.add(a);
        }
        sheet.setAnswers(answers);
        // The set-up fails here unless the server reports the exam as passed.
        assertTrue(await(new TestingModel().requestTestResult(sheet)).isPass());
    }

    /* ---------------- helpers ---------------- */

    /** Runs the looper with the app's timer clock moving a second a step. */
    private boolean untilTicking(BooleanSupplier done) {
        return StandIn.idleUntil(() -> {
            // One second of app time per idle step, so a condition that depends on a timer becomes
            // true after that many steps.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return done.getAsBoolean();
        });
    }

    private Intent nextStartedTicking(Activity from) {
        // A one-element array lets the lambda keep the Intent it found.
        Intent[] next = new Intent[1];
        // The null check comes first, so once an Intent is found getNextStartedActivity is not
        // called again, since a further call would take the next entry off the list.
        untilTicking(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap past the app's double-click guard. */
    private static void click(Activity activity, int id) {
        // 600 ms of idling puts this tap past the guard window of any earlier tap; the short idle
        // after lets work the tap posted run before the caller reads the views.
        StandIn.idleFor(600);
        activity.findViewById(id).performClick();
        StandIn.idleFor(16);
    }

    private static void click(Dialog dialog, int id) {
        // Same timing as the activity overload, for buttons inside dialogs.
        StandIn.idleFor(600);
        dialog.findViewById(id).performClick();
        StandIn.idleFor(16);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
