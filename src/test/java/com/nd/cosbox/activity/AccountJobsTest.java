/*
 * Robolectric tests drive the account screens end to end through the AppRun harness. Each test
 * queues canned backend answers keyed by request name, loads the shared DATA set, and logs in or
 * opens a screen directly. It then clicks, types and taps list rows or popups. Results are checked
 * through the requests the harness recorded, the last toast, stored preferences, the CosApp user
 * state and the activity on top. setUp gives every test a new harness, and tearDown stops it.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;
import com.qq.ye.txcosbox.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Account jobs: log out (3), game area and role (8), phone number (9), password (10),
 * registration (11), on the data set of stubs/backend/data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** A game user with no phone and no password yet. */
    private static final String NEW_USER = "{\"data\": {\"user\": {\"id\": \"20417\", \"uid\": \"20417\", \"name\": \"Lan Feng\","
            + " \"openid\": \"0F3A9C51D2E84B7A\", \"telephone\": \"\", \"password\": false, \"hasRecieveBonus\": false}}}";
    /**
     * Harness for the current test only: setUp creates it, tearDown stops it, and every helper
     * below reads the top activity and the app from it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // The flag is static and outlives a single harness, so it is set again before every test
        // so that each one starts from the same value.
        MainFragment.mIsShowAreaWindow = true;
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Replaces the whole text of a field on the activity now on top; the id must belong to an
     * EditText there, or the cast fails.
     */
    private void type(int id, String text) {
        ((EditText) run.top().findViewById(id)).setText(text);
    }

    /** Taps a view of the popup window in front. */
    private void tapPopup(int id) {
        // Takes the most recent popup the app showed; the assertion stops the test if it has
        // already been dismissed, rather than clicking a hidden view.
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // Clicks may post work to the main looper; idling runs it so the next screen or toast
        // exists before the test checks it.
        run.idle();
    }

    private void tapRow(int list, int position) {
        ListView view = (ListView) run.top().findViewById(list);
        // The position is passed as both the row position and the row id; getChildAt counts only
        // rows laid out, so the row must already be on screen.
        view.performItemClick(view.getChildAt(position), position, position);
        run.idle();
    }

    /**
     * Expected password hashes are rebuilt here so the assertions can compare them with the hex
     * the app sends.
     */
    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with sign 1 keeps the value positive, and %032x pads with zeros: a digest
        // whose first byte is 0x0a would give only 31 hex digits without the padding.
        return String.format("%032x", new BigInteger(1, hash));
    }

    /**
     * Goes to the Me tab, then presses the right header button, and returns whatever activity ends
     * up on top so callers can check it is the settings screen.
     */
    private Activity openSettings() {
        run.click(R.id.rbTabMe);
        run.click(R.id.btnRight_container);
        return run.top();
    }

    @Test
    public void job3_logoutLeavesTheLoginScreenForAnotherAccount() throws Exception {
        // Answers are queued before DATA is loaded in every test, and this test needs nothing
        // beyond the data set.
        run.backend.load(DATA);
        Activity main = run.login("10001", "secret");
        assertTrue(openSettings() instanceof SettingActivity);

        run.click(R.id.loginoutTv);
        assertTrue(run.top() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(CosApp.isLogin());
        assertNull(CosApp.getGameUser());
        // Logging out must also clear the saved account name, not only the in-memory user.
        assertEquals("", run.app.getSharedPreferences("account", Context.MODE_PRIVATE).getString("account", ""));

        // A second login with another account must go through again; its GetOpenId request is the
        // second one recorded, hence index 1, and it carries the new uin.
        assertTrue(run.login("10002", "other") instanceof MainFragment);
        assertTrue(run.sent("GetOpenId.php").get(1).contains("\"uin\":\"10002\""));
        assertTrue(CosApp.isLogin());
    }

    @Test
    public void job8_aUserWithoutRoleChoosesTheGameArea() throws Exception {
        // The 0-3 answer has area 0 and no roles, which makes the Me tab show the dialog whose
        // positive button leads to the area list.
        run.backend.answer("0-3", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"uid\": \"20417\", \"areaid\": 0, \"roleinfo\": [], \"medal\": [], \"lvinfo\": {\"rank\": 1}}}");
        run.backend.answer("20-2", "{\"code\": 0, \"msg\": \"ok\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        run.idle();
        assertTrue(run.top() instanceof SetAreaActivity);
        // The list shows Area 1 then Area 3, so row 1 below is Area 3, and the request and stored
        // default must both say 3.
        assertTrue(run.text().contains("Area 1\nArea 3\n"));

        tapRow(R.id.area_list, 1);
        run.click(R.id.confirm);
        assertTrue(run.sent("20-2").get(0).contains("\"areaId\":\"3\""));
        assertEquals(3, CommonUtils.getDefaultArea(run.app));
        assertEquals("Area 3", CommonUtils.getDefaultAreaName(run.app));
        assertTrue(run.top() instanceof MainFragment);
    }

    @Test
    public void job8_theAreaTipLeadsToTheBonusForTheChosenArea() throws Exception {
        // A user who has not received the bonus gets the tip popup after login; its button opens
        // SetAreaActivity2, which also asks for the gift.
        run.backend.answer("sendPcGift", "{\"data\": {\"sendPcGift\": {\"status\": 0, \"msg\": \"Gift sent to Area 1\"}}}");
        run.backend.answer("20-2", "{\"code\": 0, \"msg\": \"ok\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        tapPopup(R.id.tv_bindqq_know);
        assertTrue(run.top() instanceof SetAreaActivity2);

        tapRow(R.id.area_list, 0);
        run.click(R.id.confirm);
        assertTrue(run.sent("20-2").get(0).contains("\"areaId\":\"1\""));
        // Row 0 is Area 1, so the area request carries areaId 1 and the gift request areaid:1. The
        // server message is shown as the toast, and the user is marked as having the bonus.
        assertTrue(run.sent("sendPcGift").get(0).contains("areaid:1"));
        assertEquals("Gift sent to Area 1", AppRun.toast());
        assertTrue(CosApp.getGameUser().isHasRecieveBonus());
        assertTrue(run.top() instanceof MainFragment);
    }

    @Test
    public void job8_confirmNeedsAnAreaAndKeepsTheOldOneOnAServerError() throws Exception {
        run.backend.answer("0-3", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"uid\": \"20417\", \"areaid\": 0, \"roleinfo\": []}}");
        run.backend.answer("20-2", "{\"code\": 1, \"msg\": \"area closed\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.open(new Intent(run.app, SetAreaActivity.class));
        // Default area before any attempt, used later to show that a refused change leaves it as
        // it was.
        int area = CommonUtils.getDefaultArea(run.app);

        // Confirming with no row chosen only shows a toast; no 20-2 request may be sent.
        run.click(R.id.confirm);
        assertEquals(run.app.getString(R.string.choose_qufu_choose_at_first), AppRun.toast());
        assertTrue(run.sent("20-2").isEmpty());
        tapRow(R.id.area_list, 0);
        run.click(R.id.confirm);
        // The server answers code 1, so the failure text is shown, the default area is unchanged
        // and the screen stays open.
        assertEquals(run.app.getString(R.string.choose_qufu_failed), AppRun.toast());
        assertEquals(area, CommonUtils.getDefaultArea(run.app));
        assertTrue(run.top() instanceof SetAreaActivity);
    }

    @Test
    public void job8_confirmingThePreselectedAreaKeepsItsName() throws Exception {
        run.backend.answer("20-2", "{\"code\": 0, \"msg\": \"ok\"}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // The AREA extra preselects area 3, so confirming without tapping a row must still send 3
        // and store the matching name.
        run.open(new Intent(run.app, SetAreaActivity.class).putExtra(SetAreaActivity.AREA, 3));

        run.click(R.id.confirm);
        assertTrue(run.sent("20-2").get(0).contains("\"areaId\":\"3\""));
        assertEquals("Area 3", CommonUtils.getDefaultAreaName(run.app));
    }

    @Test
    public void job9and10_theBindTipBindsAPhoneAndSetsThePassword() throws Exception {
        // NEW_USER has an empty telephone and password false, which makes the tip after login open
        // the phone binding screen instead of the area screen.
        run.backend.answer("user", NEW_USER);
        run.backend.answer("checkCode", "{\"data\": {\"checkCode\": {\"status\": 0, \"msg\": \"Code sent\"}}}");
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 0, \"msg\": \"ok\", \"user\": null}}}");
        run.backend.answer("bindQQ", "{\"data\": {\"bindQQ\": {\"status\": 0, \"msg\": \"Phone bound\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        tapPopup(R.id.tv_bindqq_know);
        assertTrue(run.top() instanceof BindPhoneActivity);

        type(R.id.et_bind_phone, "13912345678");
        run.click(R.id.tv_bind_getcode);
        assertTrue(run.sent("checkCode").get(0).contains("13912345678"));
        assertEquals("Code sent", AppRun.toast());
        // After a code is sent, the get-code button is disabled.
        assertFalse(run.top().findViewById(R.id.tv_bind_getcode).isEnabled());
        type(R.id.et_bind_code, "4321");
        run.click(R.id.tv_bind_yz);
        // validatePhone returns no user, so the phone is free; it is stored locally and the flow
        // moves to setting a password.
        assertTrue(run.sent("validatePhone").get(0).contains("msgCode:\"4321\""));
        assertEquals("13912345678", CommonUtils.getPhone(run.app));
        assertTrue(run.top() instanceof PasswordActivity);

        type(R.id.et_first_psw, "dragon2024");
        type(R.id.et_second_psw, "dragon2024");
        run.click(R.id.tv_psw_submit);
        String bind = run.sent("bindQQ").get(0);
        // bindQQ carries the openid from NEW_USER, the bound phone and the MD5 of the password
        // with cosbox_skey appended; afterwards the cached user has the phone and a password.
        assertTrue(bind.contains("openId: \"0F3A9C51D2E84B7A\", phone: \"13912345678\", password: \"" + md5("dragon2024cosbox_skey") + "\""));
        assertEquals("13912345678", CosApp.getGameUser().getTelephone());
        assertTrue(CosApp.getGameUser().isPassword());
        assertTrue(run.top() instanceof SetAreaActivity2);
    }

    @Test
    public void job9_aWrongPhoneOrNoCodeIsRefusedAndATakenPhoneIsTold() throws Exception {
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 0, \"msg\": \"ok\", \"user\": {\"uid\": \"30001\", \"name\": \"Other\"}}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.open(new Intent(run.app, BindPhoneActivity.class));

        // Ten digits are refused before any request; eleven digits pass the phone check, but an
        // empty code is refused next.
        type(R.id.et_bind_phone, "1391234567");
        run.click(R.id.tv_bind_getcode);
        assertEquals(run.app.getString(R.string.error_phone_tip), AppRun.toast());
        type(R.id.et_bind_phone, "13912345678");
        run.click(R.id.tv_bind_yz);
        assertEquals(run.app.getString(R.string.error_code_tip), AppRun.toast());
        assertTrue(run.sent("checkCode").isEmpty());
        assertTrue(run.sent("validatePhone").isEmpty());

        type(R.id.et_bind_code, "4321");
        run.click(R.id.tv_bind_yz);
        // validatePhone returns an existing user, so the phone counts as taken; closing the popup
        // clears the phone field and keeps the binding screen.
        tapPopup(R.id.tv_bindqq_know);
        assertEquals("", ((EditText) run.top().findViewById(R.id.et_bind_phone)).getText().toString());
        assertTrue(run.top() instanceof BindPhoneActivity);
    }

    @Test
    public void job9_theBoundPhoneIsReplaced() throws Exception {
        run.backend.answer("checkCode", "{\"data\": {\"checkCode\": {\"status\": 0, \"msg\": \"Code sent\"}}}");
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 0, \"msg\": \"ok\", \"user\": null}}}");
        run.backend.answer("bindPhone", "{\"data\": {\"bindPhone\": {\"status\": 0, \"msg\": \"Phone changed\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // The logged-in account from DATA already has phone 13800000000, so the details screen
        // offers to replace it.
        openSettings();
        run.click(R.id.my_detail);
        run.click(R.id.tv_bind_phone);
        assertTrue(run.top() instanceof ReplacePhoneActivity);

        run.click(R.id.tv_replace_getcode);
        // The code for the old phone is requested without typing it; the screen fills in the bound
        // number.
        assertTrue(run.sent("checkCode").get(0).contains("phone:\"13800000000\""));
        type(R.id.et_replace_code, "1357");
        run.click(R.id.tv_replace_submit);
        // The old phone's code is checked first; only then are the new phone fields filled. The
        // expected strings include newlines and indentation, so they depend on the exact request
        // layout.
        assertTrue(run.sent("validatePhone").get(0).contains("phone:\"13800000000\"\n    msgCode:\"1357\""));
        type(R.id.et_bind_phone, "13912345678");
        type(R.id.et_bind_code, "4321");
        run.click(R.id.tv_bind_yz);
        // bindPhone sends the new phone with its own code. On success the cached user gets the new
        // number and the flow returns to the personal info screen.
        assertTrue(run.sent("bindPhone").get(0).contains("phone:\"13912345678\"\n  code:\"4321\""));
        assertEquals("Phone changed", AppRun.toast());
        assertEquals("13912345678", CosApp.getGameUser().getTelephone());
        assertTrue(run.top() instanceof UpdatePersonalInfoFragment);
    }

    @Test
    public void job9_theBoundPhoneStaysWhenTheCodeOfTheOldOneIsWrong() throws Exception {
        run.backend.answer("checkCode", "{\"data\": {\"checkCode\": {\"status\": 0, \"msg\": \"Code sent\"}}}");
        // validatePhone answers status 1 here, so its message is toasted and the replace screen
        // stays; no bindPhone step follows.
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 1, \"msg\": \"Wrong code\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        openSettings();
        run.click(R.id.my_detail);
        run.click(R.id.tv_bind_phone);

        run.click(R.id.tv_replace_getcode);
        type(R.id.et_replace_code, "0000");
        run.click(R.id.tv_replace_submit);
        assertTrue(run.sent("validatePhone").get(0).contains("phone:\"13800000000\"\n    msgCode:\"0000\""));
        assertEquals("Wrong code", AppRun.toast());
        assertTrue(run.top() instanceof ReplacePhoneActivity);
    }

    @Test
    public void job10_thePasswordIsChangedWithTheOldOne() throws Exception {
        run.backend.answer("resetPassword", "{\"data\": {\"resetPassword\": {\"status\": 0, \"msg\": \"Password changed\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        openSettings();
        run.click(R.id.my_detail);
        run.click(R.id.set_password_container);
        assertTrue(run.top() instanceof PasswordActivity);

        // A change from the details screen asks for the old password too; both old and new are
        // sent as MD5 of the text plus cosbox_skey.
        type(R.id.et_old_psw, "dragon2023");
        type(R.id.et_first_psw, "dragon2024");
        type(R.id.et_second_psw, "dragon2024");
        run.click(R.id.tv_psw_submit);
        String reset = run.sent("resetPassword").get(0);
        assertTrue(reset.contains("phone:\"13800000000\""));
        assertTrue(reset.contains("oldPassword:\"" + md5("dragon2023cosbox_skey") + "\""));
        assertTrue(reset.contains("newPassword:\"" + md5("dragon2024cosbox_skey") + "\""));
        assertEquals("Password changed", AppRun.toast());
        assertTrue(run.top() instanceof UpdatePersonalInfoFragment);
    }

    @Test
    public void job10_passwordRulesAndAServerRefusal() throws Exception {
        run.backend.answer("resetPassword", "{\"data\": {\"resetPassword\": {\"status\": 1, \"msg\": \"Wrong old password\"}}}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        // Opens the password screen in modify mode for the phone from DATA without going through
        // the settings screens.
        PasswordActivity.startActivtiy(run.top(), "modify", true, false, "13800000000", false);
        run.idle();

        // Each row holds the old, first and second passwords and the name of the string resource
        // expected as the toast, looked up by name at run time.
        String[][] cases = {
                {"", "dragon2024", "dragon2024", "old_psw_tip"},
                {"old", "dragon2024", "dragon2025", "psw_no_equal"},
                {"old", "dragon", "dragon", "psw_parten_tip"},
        };
        // Every row fails a local check, so no resetPassword request may be recorded after the
        // loop.
        for (String[] c : cases) {
            type(R.id.et_old_psw, c[0]);
            type(R.id.et_first_psw, c[1]);
            type(R.id.et_second_psw, c[2]);
            run.click(R.id.tv_psw_submit);
            int message = run.app.getResources().getIdentifier(c[3], "string", run.app.getPackageName());
            assertEquals(run.app.getString(message), AppRun.toast());
        }
        assertTrue(run.sent("resetPassword").isEmpty());

        // The old password field still holds old from the last row, so this submit passes the
        // local checks and reaches the server, which refuses it with status 1.
        type(R.id.et_first_psw, "dragon2024");
        type(R.id.et_second_psw, "dragon2024");
        run.click(R.id.tv_psw_submit);
        assertEquals("Wrong old password", AppRun.toast());
        assertTrue(run.top() instanceof PasswordActivity);
    }

    @Test
    public void job10_aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        run.backend.answer("checkCode", "{\"data\": {\"checkCode\": {\"status\": 0, \"msg\": \"Code sent\"}}}");
        run.backend.answer("resetPassword", "{\"data\": {\"resetPassword\": {\"status\": 0, \"msg\": \"Password set\"}}}");
        run.backend.load(DATA);
        // The forgotten-password flow runs without a login; the phone typed here is the one the
        // reset is sent for.
        run.open(new Intent(run.app, BackPasswordActivity.class));

        type(R.id.et_back_phone, "13912345678");
        run.click(R.id.tv_msg_getcode);
        // The code is requested with useType:2 here, while registration below uses useType:1.
        assertTrue(run.sent("checkCode").get(0).contains("useType:2"));
        type(R.id.et_msg_code, "8765");
        run.click(R.id.tv_back_submit);
        assertTrue(run.top() instanceof PasswordActivity);
        type(R.id.et_first_psw, "dragon2024");
        type(R.id.et_second_psw, "dragon2024");
        run.click(R.id.tv_psw_submit);
        String reset = run.sent("resetPassword").get(0);
        assertTrue(reset.contains("phone:\"13912345678\""));
        // The reset carries the SMS code from the previous screen instead of an old password.
        assertTrue(reset.contains("msgCode:\"8765\""));
        assertEquals("Password set", AppRun.toast());
    }

    @Test
    public void job11_aNewPhoneIsRegisteredWithItsSmsCode() throws Exception {
        // Two answers are queued for validatePhone, one for each request this flow records: the
        // check on the phone, then the check with the code.
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 0, \"msg\": \"Send a code to 13912345678?\"}}}");
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 0, \"msg\": \"ok\", \"user\": null}}}");
        run.backend.answer("checkCode", "{\"data\": {\"checkCode\": {\"status\": 0, \"msg\": \"Code sent\"}}}");
        run.backend.load(DATA);
        run.open(new Intent(run.app, RegisterActivity.class));

        type(R.id.et_register_phone, "13912345678");
        run.click(R.id.tv_register);
        // Confirming the popup sends the code request and opens the code screen; the
        // first-registration flag is stored.
        tapPopup(R.id.button_comfirm);
        assertTrue(run.top() instanceof CodeActivity);
        assertTrue(run.sent("checkCode").get(0).contains("useType:1"));
        assertTrue(CommonUtils.getFirstRegiste(run.app));

        type(R.id.et_code_code, "2468");
        run.click(R.id.tv_code_submit);
        // The second validatePhone request carries the typed code, which is also stored locally;
        // no activity is left on top afterwards.
        assertTrue(run.sent("validatePhone").get(1).contains("msgCode:\"2468\""));
        assertEquals("2468", CommonUtils.getCode(run.app));
        assertNull(run.top());
    }

    @Test
    public void job9and11_aRegisteredPhoneOfSomeoneElseIsUnbound() throws Exception {
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 0, \"msg\": \"ok\","
                + " \"user\": {\"uid\": \"30001\", \"name\": \"Old Owner\", \"telephone\": \"13912345678\"}}}}");
        run.backend.answer("checkCode", "{\"data\": {\"checkCode\": {\"status\": 0, \"msg\": \"Code sent\"}}}");
        run.backend.answer("unbindPhone", "{\"data\": {\"unbindPhone\": {\"status\": 0, \"msg\": \"Phone unbound\"}}}");
        run.backend.load(DATA);
        // The code screen is opened directly with the phone as an extra, as if the registration
        // step had passed it on.
        Intent code = new Intent(run.app, CodeActivity.class);
        code.putExtra(CodeActivity.PHONE, "13912345678");
        run.open(code);

        type(R.id.et_code_code, "2468");
        run.click(R.id.tv_code_submit);
        // validatePhone returns a user who already owns the phone, so the screen shows that
        // owner's name and offers to unbind it.
        assertTrue(run.top() instanceof UserOperateActivity);
        assertTrue(run.text().contains("Old Owner"));
        run.click(R.id.tv_no_me);
        assertTrue(run.text().contains("13912345678"));
        run.click(R.id.tv_disband_submit);
        // The unbind request reuses the code typed on the code screen, together with the phone.
        assertTrue(run.sent("unbindPhone").get(0).contains("msgCode:\"2468\"\n    phone:\"13912345678\""));
        assertEquals("Phone unbound", AppRun.toast());
    }

    @Test
    public void job11_aTakenPhoneIsToldAndAWrongOneNotSent() throws Exception {
        run.backend.answer("validatePhone", "{\"data\": {\"validatePhone\": {\"status\": 1, \"msg\": \"Phone already registered\"}}}");
        run.backend.load(DATA);
        run.open(new Intent(run.app, RegisterActivity.class));

        // Five digits fail the local phone check, so no validatePhone request is sent.
        type(R.id.et_register_phone, "12345");
        run.click(R.id.tv_register);
        assertEquals(run.app.getString(R.string.error_phone_tip), AppRun.toast());
        assertTrue(run.sent("validatePhone").isEmpty());

        type(R.id.et_register_phone, "13912345678");
        run.click(R.id.tv_register);
        // Status 1 from validatePhone shows a popup; closing it clears the phone field and keeps
        // the registration screen.
        tapPopup(R.id.tv_bindqq_know);
        assertEquals("", ((EditText) run.top().findViewById(R.id.et_register_phone)).getText().toString());
        assertTrue(run.top() instanceof RegisterActivity);
    }
}
