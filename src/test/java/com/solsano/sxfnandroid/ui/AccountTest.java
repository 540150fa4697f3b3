/*
 * Robolectric tests for the account screens, driven by clicks and typed text against the Backend.
 * They cover login, the two-step registration (RegisterActivity, then RegisterNextActivity),
 * forgotten password, profile editing and logout, and the Sina button. The static helpers loggedIn
 * and into are also used by other test classes: they register a user through the app's own
 * RegisterRequest and make the answer the login user. updateFails points the profile-update URL at
 * an unreachable path for one click and then restores it. Every test starts and ends with no login
 * user, because that user is static.
 */
package com.solsano.sxfnandroid.ui;

import static com.solsano.sxfnandroid.Screens.clickDialog;
import static com.solsano.sxfnandroid.Screens.lastStarted;
import static com.solsano.sxfnandroid.Screens.start;
import static com.solsano.sxfnandroid.Screens.text;
import static com.solsano.sxfnandroid.Screens.toast;
import static com.solsano.sxfnandroid.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.request.RegisterRequest;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the two registration steps, forgotten password, profile and the Sina button. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		Backend.start();
		// Clearing the static user here as well as in tearDown means a test starts logged out even
		// if an earlier class left a user set.
		BaseApplication.setLoginUserBean(null);
	}

	@After
	public void tearDown() {
		BaseApplication.setLoginUserBean(null);
	}

	/** A listener for the app's request classes that keeps the answer in box[0]. */
	static BaseRequestAsyncTask.RequestServerListener into(final Object[] box) {
		return new BaseRequestAsyncTask.RequestServerListener() {
			public void onRequestServerBegin() {
			}

			// Only the end callback is recorded. A null answer leaves box[0] null, which looks the
			// same as no answer to callers that wait on box[0].
			public void onRequestServerEnd(Object result) {
				box[0] = result;
			}
		};
	}

	/** Registers a user through the app's RegisterRequest and keeps the answer as the login user, as LoginActivity does. */
	static void loggedIn(String name, String phone) throws Exception {
		// A one-element array is used because the anonymous listener can only write to an
		// effectively final reference.
		Object[] answer = new Object[1];
		JSONObject p = new JSONObject().put("username", name).put("password", "secret1")
				.put("nickname", "昵称" + name).put("email", name + "@example.com");
		// With no phone the phonenum key is left out, giving an account without a phone, which is
		// what loginWithoutPhoneCompletesTheProfile needs.
		if (phone != null)
			p.put("phonenum", phone);
		new RegisterRequest(RuntimeEnvironment.getApplication(), into(answer)).execute(p);
		// The request runs asynchronously, so this blocks until the listener has stored the
		// server's answer.
		Backend.waitUntil(() -> answer[0] != null);
		// The server's registration answer is the JSON the login user is built from.
		UtilTools.setLoginUserBean((JSONObject) answer[0]);
	}

	@Test
	public void registerInTwoStepsLogsInAndShowsTheProfile() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.btnRegister).performClick();
		// LoginActivity starts registration for a result; the started intent is taken from its
		// shadow and launched by hand.
		RegisterActivity reg = start(RegisterActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
		type(reg, R.id.etUserName, "acctreg01");
		type(reg, R.id.etPassword, "secret1");
		// A repeat that differs from the password triggers the mismatch toast before any request
		// is made.
		type(reg, R.id.etRepeat, "secret2");
		type(reg, R.id.etNickName, "新用户");
		type(reg, R.id.etPhone, "13900000001");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.etRepeat, "secret1");
		reg.findViewById(R.id.btnRegister).performClick();
		// This intent is kept because the result is later delivered to RegisterActivity against
		// it.
		Intent nextIntent = shadowOf(reg).getNextStartedActivityForResult().intent;
		final RegisterNextActivity next = start(RegisterNextActivity.class, nextIntent);
		// The email row is shown because step one took no email.
		assertEquals(View.VISIBLE, next.findViewById(R.id.LlEmail).getVisibility());
		type(next, R.id.etEmail, "reg01@example.com");
		next.findViewById(R.id.btnConfirm).performClick();
		// Confirming sends the registration; the activity only finishes after the server answers.
		Backend.waitUntil(() -> next.isFinishing());

		// Result code 1 from step two is passed back by hand to RegisterActivity, which then
		// finishes and opens the profile.
		assertEquals(1, shadowOf(next).getResultCode());
		shadowOf(reg).receiveResult(nextIntent, 1, null);
		assertTrue(reg.isFinishing());
		assertTrue(UtilTools.isLogin());
		assertEquals("acctreg01", BaseApplication.getLoginUserBean().getUsername());
		Intent info = lastStarted();
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		UserInfoActivity profile = start(UserInfoActivity.class, info);
		assertEquals("新用户", text(profile, R.id.tvNickName));
		assertEquals("13900000001", text(profile, R.id.tvPhoneNum));
		assertEquals("reg01@example.com", text(profile, R.id.tvEmail));
		// A new account starts with a score of 0.
		assertEquals("0", text(profile, R.id.tvScore));
	}

	@Test
	public void loginRefusesEmptyFieldsShowsTheServerMessageAndKeepsTheUser() {
		final LoginActivity a = start(LoginActivity.class, null);
		// Empty fields are checked in order, user name first, so the password message only appears
		// once a name is typed.
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.etUserName, "xiaoming");
		a.findViewById(R.id.btnLogin).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		type(a, R.id.etPassword, "wrong1");
		a.findViewById(R.id.btnLogin).performClick();
		// The wrong-password message comes from the server, so it is checked with Screens.toast
		// like the other server answers, and the user stays logged out.
		toast("用户名或密码错误");
		assertFalse(UtilTools.isLogin());

		type(a, R.id.etPassword, "123456");
		a.findViewById(R.id.btnLogin).performClick();
		Backend.waitUntil(() -> a.isFinishing());
		assertEquals("小明", BaseApplication.getLoginUserBean().getNickname());
		// A successful login stores the password in the SP_USERINFO preferences.
		assertEquals("123456", a.getSharedPreferences(CommonData.SP_USERINFO, 0).getString(CommonData.KEY_USERPASSWORD, null));
		// This account has a phone, so no follow-up screen is opened.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void loginWithoutPhoneCompletesTheProfile() throws Exception {
		loggedIn("acctnophone", null);
		// Dropping the user that registration set forces the login to go through LoginActivity.
		BaseApplication.setLoginUserBean(null);
		final LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.etUserName, "acctnophone");
		type(a, R.id.etPassword, "secret1");
		a.findViewById(R.id.btnLogin).performClick();
		Backend.waitUntil(() -> a.isFinishing());
		// An account without a phone is sent to RegisterNextActivity after login, with the phone
		// row shown.
		final RegisterNextActivity next = start(RegisterNextActivity.class, lastStarted());
		assertEquals(View.VISIBLE, next.findViewById(R.id.LlPhone).getVisibility());
		// Seven digits are refused; the message asks for an 11-digit number.
		type(next, R.id.etPhone, "1390000");
		next.findViewById(R.id.btnConfirm).performClick();
		assertEquals("请输入11位有效手机号码", ShadowToast.getTextOfLatestToast());
		type(next, R.id.etPhone, "13900000002");
		next.findViewById(R.id.btnConfirm).performClick();
		// Confirm and then the pass button are both clicked before waiting for the screen to
		// finish; the stored phone shows the valid number was still sent.
		next.findViewById(R.id.btnPass).performClick();
		Backend.waitUntil(() -> next.isFinishing());
		assertEquals("13900000002", BaseApplication.getLoginUserBean().getPhonenum());
		assertEquals("acctnophone", BaseApplication.getLoginUserBean().getUsername());
	}

	/** Clicks v while the profile update cannot reach the server, and waits for the failed answer. */
	static void updateFails(View v) {
		// The old URL is kept so the finally block can restore the static field even if the click
		// throws; otherwise later tests would also fail to update.
		String url = CommonRequestUrl.UpdateUserInfoService;
		CommonRequestUrl.UpdateUserInfoService = CommonRequestUrl.HOST + "/api/Unreachable";
		try {
			v.performClick();
			// A dialog button posts its click to the main looper, so idling it is needed before
			// the request exists at all.
			shadowOf(Looper.getMainLooper()).idle(); // a dialog's button runs its click from the looper
			Backend.drainTasks();
		} finally {
			CommonRequestUrl.UpdateUserInfoService = url;
		}
	}

	@Test
	public void aPhoneCorrectedAfterAFailedUpdateIsTheOneSent() throws Exception {
		loggedIn("acctfix01", null);
		// The screen is opened directly with the extras login would pass: user id, name and
		// password.
		final RegisterNextActivity next = start(RegisterNextActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterNextActivity.class)
				.putExtra("userid", BaseApplication.getLoginUserBean().getUserid().intValue()).putExtra("username", "acctfix01").putExtra("password", "secret1"));
		type(next, R.id.etPhone, "13900000005");
		next.findViewById(R.id.btnConfirm).performClick();
		type(next, R.id.etEmail, "fix01@example.com");
		// This send fails. The test then goes back with btnLeft, changes the phone and confirms
		// through both steps again; the final assertion requires the corrected number, not the
		// first one, to reach the user.
		updateFails(next.findViewById(R.id.btnConfirm));
		next.findViewById(R.id.btnLeft).performClick();
		type(next, R.id.etPhone, "13900000006");
		next.findViewById(R.id.btnConfirm).performClick();
		next.findViewById(R.id.btnConfirm).performClick();
		Backend.waitUntil(() -> next.isFinishing());
		assertEquals("13900000006", BaseApplication.getLoginUserBean().getPhonenum());
	}

	@Test
	public void forgottenPasswordNeedsTheMatchingEmail() throws Exception {
		final ForgetPasswordActivity a = start(ForgetPasswordActivity.class, null);
		type(a, R.id.etUserName, "xiaoming");
		a.findViewById(R.id.btnNext).performClick();
		type(a, R.id.etEmail, "other@example.com");
		a.findViewById(R.id.btnNext).performClick();
		// A name with the wrong email gets the mismatch message in tvMessage, not a toast.
		Backend.waitUntil(() -> text(a, R.id.tvMessage).equals("用户名与邮箱不匹配"));

		final ForgetPasswordActivity b = start(ForgetPasswordActivity.class, null);
		type(b, R.id.etUserName, "xiaoming");
		b.findViewById(R.id.btnNext).performClick();
		type(b, R.id.etEmail, "xiaoming@example.com");
		b.findViewById(R.id.btnNext).performClick();
		Backend.waitUntil(() -> text(b, R.id.tvMessage).contains("(xiaoming@example.com)"));
		// Backend.received lists the password mails the backend recorded; the newest one must go
		// to the matching address.
		List<JSONObject> mails = Backend.received("passwordmail");
		assertEquals("xiaoming@example.com", mails.get(mails.size() - 1).getString("email"));
	}

	@Test
	public void profileEditAndPasswordChangeReachTheServer() throws Exception {
		loggedIn("acctedit01", "13900000003");
		UserInfoActivity a = start(UserInfoActivity.class, null);
		// The same right-hand button first switches the profile to editing and then saves it.
		a.findViewById(R.id.btnRightText).performClick();
		type(a, R.id.etNickName, "改过的昵称");
		((RadioButton) a.findViewById(R.id.rbFemale)).setChecked(true);
		a.findViewById(R.id.btnRightText).performClick();
		toast("保存成功");
		assertEquals("改过的昵称", text(a, R.id.tvNickName));
		assertEquals("女", text(a, R.id.tvSex));
		// the bean is rebuilt from the server's answer
		assertEquals(Integer.valueOf(0), BaseApplication.getLoginUserBean().getSex());

		a.findViewById(R.id.btnModifyPassword).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.etPwdNew)).setText("newpass1");
		((TextView) dialog.findViewById(R.id.etPwdRepeat)).setText("newpass2");
		// Mismatched new passwords are refused locally with a toast.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.btnModifyPassword).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.etPwdNew)).setText("newpass1");
		((TextView) dialog.findViewById(R.id.etPwdRepeat)).setText("newpass1");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		toast("保存成功");
		// the stored password is the one the server answers with
		assertEquals("newpass1", a.getSharedPreferences(CommonData.SP_USERINFO, 0).getString(CommonData.KEY_USERPASSWORD, null));
	}

	@Test
	public void aFailedPasswordChangeKeepsTheOldPassword() throws Exception {
		loggedIn("acctpwd01", "13900000007");
		UserInfoActivity a = start(UserInfoActivity.class, null);
		a.findViewById(R.id.btnModifyPassword).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.etPwdNew)).setText("newpass1");
		((TextView) dialog.findViewById(R.id.etPwdRepeat)).setText("newpass1");
		// The positive button itself is clicked while the update URL is unreachable, so the change
		// fails.
		updateFails(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// After the failure the bean still holds the registration password.
		assertEquals("secret1", BaseApplication.getLoginUserBean().getPassword());
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		loggedIn("acctquit01", "13900000004");
		UserInfoActivity a = start(UserInfoActivity.class, null);
		// The user is written into the preferences first, so the assertion below can see logout
		// empty them.
		UtilTools.setSPFromLoginUserBean(a, BaseApplication.getLoginUserBean());
		a.findViewById(R.id.btnQuit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(UtilTools.isLogin());
		// Logout leaves SP_USERINFO with no entries at all, not just the password removed.
		assertTrue(a.getSharedPreferences(CommonData.SP_USERINFO, 0).getAll().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void sinaButtonIsRefusedWithoutATokenAndFillsTheNameWithOne() {
		LoginActivity a = start(LoginActivity.class, null);
		a.findViewById(R.id.ibtnSinaLogin).performClick();
		// With no uid in the activity's accessToken, the button only shows an error toast.
		assertEquals("error:uid isEmpty", ShadowToast.getTextOfLatestToast());
		a.accessToken.setUid("1001");
		a.findViewById(R.id.ibtnSinaLogin).performClick();
		// A uid without a token fails sign-in and leaves the user name field empty.
		assertEquals("新浪微博登录失败：not signed in", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.etUserName));
		a.accessToken.setToken("signed-in-by-this-test");
		a.findViewById(R.id.ibtnSinaLogin).performClick();
		// With a token the result is posted to the main looper, which must be idled before the
		// name appears, built from the uid 1001.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微博用户1001", text(a, R.id.etUserName));
	}
}
