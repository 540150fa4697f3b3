/*
 * Collects a phone number and then an email address in two steps on one screen, and sends them
 * with the account values taken from the starting intent. When the intent brings a phone number,
 * the screen opens on the email step and registers a new user. Without one, it opens on the phone
 * step and updates an existing user by id. A successful answer stores the login user in the
 * application and through the SP helpers, and adds the push token user. It then sets result 1,
 * closes this screen and opens the user-info screen. The update path swaps the application's login
 * user while its request runs.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.goso.utility.NumberTools;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.UserBean;
import com.solsano.own.push.manager.XmppManager;
import com.solsano.own.request.RegisterRequest;
import com.solsano.own.request.UpdateUserInfoRequest;
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterNextActivity extends BaseActivity{
	
	private Button btnLeft;
	private TextView tvCenterTitle; 
	
	private LinearLayout LlPhone;
	private LinearLayout LlEmail;
	private EditText etPhone;
	private EditText etEmail;
	private Button btnConfirm;
	private Button btnCancel;
	private Button btnPass;
	/**
	 * Boxed from getIntExtra with a default of 0, so it is 0 when the intent has no userid extra;
	 * sent as the user's id only by the update request.
	 */
	private Integer userid=null;
	/**
	 * username and password come only from the intent and are copied unchanged into whichever
	 * request is sent.
	 */
	private String username=null;
	private String password=null;
	private String phone=null; 
	private String nickname=null;
	/**
	 * Holds the typed address after a confirmed email step, or an empty string when btnPass sends
	 * without it.
	 */
	private String email=null;
	/** The login user before a modify request; put back when the update is not confirmed. */
	private LoginUserBean loginUserBefore=null;
	
	/**
	 * Page ids kept in pagerInfo; the phone page shows Confirm and Cancel, the email page shows
	 * Confirm and btnPass.
	 */
	private final static int PAGER_PHONE=1;
	private final static int PAGER_EMAIL=2;
	
	/**
	 * Chosen once in onCreate: register when a phone number is held, update otherwise; 0 means
	 * neither and sendData then does nothing.
	 */
	private final static int MODE_REGISTER=1;
	private final static int MODE_MODIFY=2;

	/**
	 * Chosen in initData by a test on the phone value, and read only by toBack on the email page.
	 */
	private final static int FROM_REGISTER=1;
	private final static int FROM_LOGIN=2;
	
	/**
	 * Created in each listener's begin callback and dismissed in its end callback, so the end
	 * callback relies on begin having run first.
	 */
	ProgressDialog progressDialog;
	
	private int pagerInfo=0;//用于返回上一步时记住上一步
	private int requestMode=0;
	private int activityFrom=0;
	
	/**
	 * Both the back and confirm handlers pass the current pagerInfo, so one pair of methods serves
	 * both steps.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_registernext);
		btnLeft=(Button)findViewById(R.id.btnLeft);
		tvCenterTitle=(TextView)findViewById(R.id.tvCenterTitle);
		LlPhone=(LinearLayout)findViewById(R.id.LlPhone);
		LlEmail=(LinearLayout)findViewById(R.id.LlEmail);
		etPhone=(EditText)findViewById(R.id.etPhone);
		etEmail=(EditText)findViewById(R.id.etEmail);
		btnConfirm=(Button)findViewById(R.id.btnConfirm);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnPass=(Button)findViewById(R.id.btnPass);
		
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBack(pagerInfo);
			}
			
		});	
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("注   册");
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNext(pagerInfo);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sends from the email page without reading the email box: an empty nickname goes as an
		// empty string, and an empty phone is read from the phone box.
		btnPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(nickname==null||nickname.equals("")){
					nickname="";
				}
				if(phone==null||phone.equals("")){
					phone=etPhone.getText().toString();
				}
				email="";
				sendData();
			}
		});
	}
	
	/**
	 * The page and the request mode both follow from one test on phone after super.onCreate: a
	 * non-empty value gives the email page and register mode, while null or "" gives the phone
	 * page and update mode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (phone!=null && !phone.equals("") ) {//若此时有手机号码，直接跳到邮箱界面
			switchToPager(PAGER_EMAIL);
			requestMode=MODE_REGISTER;
		}else{
			switchToPager(PAGER_PHONE);
			requestMode=MODE_MODIFY;
		}
		
	}
	
	/**
	 * Shows one page's box and buttons, hides the others and records the page in pagerInfo; any
	 * other id changes nothing.
	 */
	private void switchToPager(int pager){
		switch(pager){
			case PAGER_PHONE:
				LlPhone.setVisibility(View.VISIBLE);
				btnConfirm.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.VISIBLE);
				LlEmail.setVisibility(View.GONE);
				btnPass.setVisibility(View.GONE);
				pagerInfo=PAGER_PHONE;
				break;
			case PAGER_EMAIL:
				LlEmail.setVisibility(View.VISIBLE);
				btnConfirm.setVisibility(View.VISIBLE);
				btnPass.setVisibility(View.VISIBLE);
				LlPhone.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
				pagerInfo=PAGER_EMAIL;
				break;
		}
	}
	
	/**
	 * Back on the phone page always closes. On the email page it closes when activityFrom is
	 * FROM_REGISTER and returns to the phone page when it is FROM_LOGIN.
	 */
	private void toBack(int pager){
		switch(pager){
			case PAGER_PHONE:
				finish();
				break;
			case PAGER_EMAIL:
				if (activityFrom==FROM_REGISTER) {
					finish();
				}else if(activityFrom==FROM_LOGIN){
					switchToPager(PAGER_PHONE);
				}
				break;
		}
	}
	
	/**
	 * Advances only when the page's validation passes; a failed check has already shown its toast.
	 */
	private void toNext(int curPager){
		switch(curPager){
			case PAGER_PHONE:
				if (validatePhone()) {
					// The number confirmed here replaces one kept from an earlier attempt.
					phone=etPhone.getText().toString();
					switchToPager(PAGER_EMAIL);
				}
				break;
			case PAGER_EMAIL:
				if (validateEmail()) {
					// An empty nickname is sent as null here, while btnPass sends it as an empty
					// string.
					if(nickname==null||nickname.equals("")){
						nickname=null;
					}
					// A phone already held, from the intent or the phone page, is kept; the box is
					// read only when none is held.
					if(phone==null||phone.equals("")){
						phone=etPhone.getText().toString();
					}
					email=etEmail.getText().toString();
					sendData();
				}
				break;
			}
	}
	
	private void sendData(){
		// The request mode, not the page shown, decides which request is built.
		if (requestMode==MODE_REGISTER) {
			try {
				// Any exception while building or starting the register request shows the
				// network-error toast, and the request is not retried.
				UserBean bean = UtilTools.getLocationBean(new UserBean());
				bean.setUsername(username);
				bean.setPassword(password);
				bean.setNickname(nickname);
				bean.setPhonenum(phone);
				bean.setEmail(email);
				new RegisterRequest(aContext,registerListener).execute(bean.getJsonObject());
			} catch (Exception e) {
				e.printStackTrace();
				ViewTools.showShortToast(aContext, "网络错误");
			}
		}else if(requestMode==MODE_MODIFY){
			LoginUserBean userBean=new LoginUserBean();
			// The bean is installed as the application's login user before the request runs,
			// holding only the user id at that moment. The answer puts the previous login user
			// back before it is read, and a confirmed update replaces it.
			userBean.setUserid(userid);
			
			loginUserBefore=BaseApplication.getLoginUserBean();
			BaseApplication.setLoginUserBean(userBean);

			userBean.setUsername(username);
			userBean.setPassword(password);
			userBean.setEmail(email);
			userBean.setPhonenum(phone);
			// The nickname is set only when non-empty, so null or "" leaves the bean's own value.
			if (nickname!=null&&!nickname.equals("")) {
				userBean.setNickname(nickname);
			}
			userBean.setSex(1);
			
			// A failure here is only printed, with no toast. The swapped login user then stays
			// installed, since only modifyListener's end callback puts the earlier one back.
			try {
				new UpdateUserInfoRequest(aContext,modifyListener).execute(userBean.getJsonObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Accepts only a non-empty entry of exactly 11 characters, checking the length alone. For
	 * example, a 10-character entry shows the 11-digit toast and returns false.
	 */
	public boolean validatePhone() {
		boolean isValid = false;
		if (!this.validateDataIsNull(etPhone,"手机号码")) {
			if (!(etPhone.getText().toString().length()==11)) {
				ViewTools.showShortToast(aContext, "请输入11位有效手机号码");
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Returns true for a non-empty entry that UtilTools.isEmail accepts; an empty box fails
	 * earlier in validateDataIsNull with its own toast.
	 */
	public boolean validateEmail() {
		boolean isValid = false;
		if (!validateDataIsNull(etEmail,"电子邮箱")) {
			if (!"".equals(etEmail.getText().toString()) && !UtilTools.isEmail(etEmail.getText().toString())) {
				ViewTools.showShortToast(aContext, "邮箱地址格式不正确");
			} else {
				isValid = true;
			}
		}
		return isValid;
	}
	
	/**
	 * Returns true when the box is empty by UtilTools.isNullOrEmpty, after a toast naming the
	 * field and moving focus to it; callers therefore negate the result.
	 */
	private boolean validateDataIsNull(EditText editText,String name) {
		boolean isEmpty=false;
		if (UtilTools.isNullOrEmpty(editText.getText().toString())) {
			ViewTools.showShortToast(aContext, name+"不能为空");
			editText.requestFocus();
			isEmpty=true;
		}
		return isEmpty;
	}
	
	/**
	 * Result "1" builds and saves the login user; "2" and "3" show the server's message. A null
	 * answer or any other result only closes the dialog.
	 */
	BaseRequestAsyncTask.RequestServerListener registerListener = new BaseRequestAsyncTask.RequestServerListener() {

		@Override
		public void onRequestServerEnd(Object result) {
			progressDialog.dismiss();
			JSONObject jsonResult = (JSONObject) result;
			try {
				if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, "注册成功");
					LoginUserBean userBean = new LoginUserBean();
					// The new user id and point are taken from the response; the other fields come
					// from the values sent.
					userBean.setUserid(NumberTools.stringToInt(UtilTools.getJSONString("userid",jsonResult)));
					userBean.setUsername(username);
					userBean.setPassword(password);
					userBean.setPhonenum(phone);
					userBean.setNickname(nickname);
					userBean.setEmail(email);
					userBean.setPoint(NumberTools.stringToInt(UtilTools.getJSONString("point",jsonResult)));
					//将用户信息保存在application和sp中
					BaseApplication.setLoginUserBean(userBean);
					UtilTools.setSPFromLoginUserBean(aContext, userBean);
					//登录成功第一次登录，增加令牌用户，开启推送服务
					XmppManager.addXmppTokenUser(aContext, PhoneTools.getPhoneInfo().getPhoneIMEI());
					// The result code is set before finishing so the calling screen receives 1,
					// and the user-info screen is started afterwards.
					setResult(1);
					aContext.finish();
					aContext.startActivity(new Intent(aContext,UserInfoActivity.class));
				} else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, jsonResult.getString("message"));
				} else if (jsonResult != null && "3".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, jsonResult.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestServerBegin() {
			progressDialog = ViewTools.showLoading(aContext, "发送数据中...");
		}

	};
	
	/**
	 * The earlier login user is put back first, so on any result other than "1" the application
	 * holds the user it had before sendData.
	 */
	BaseRequestAsyncTask.RequestServerListener modifyListener = new BaseRequestAsyncTask.RequestServerListener() {
		@Override
		public void onRequestServerEnd(Object result) {
			progressDialog.dismiss();
			BaseApplication.setLoginUserBean(loginUserBefore);
			JSONObject jsonResult = (JSONObject) result;
			try {
				if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {
					// The greeting uses the response's nickname when it is non-null and falls back
					// to its username.
					if (UtilTools.getJSONString("nickname",jsonResult)!=null) {
						ViewTools.showShortToast(aContext, "欢迎回来，"+UtilTools.getJSONString("nickname",jsonResult));
					}else{
						ViewTools.showShortToast(aContext, "欢迎回来，"+UtilTools.getJSONString("username",jsonResult));
					}
					// On success the login user and the stored values are rebuilt from the
					// response JSON, not from the fields that were sent.
					UtilTools.setLoginUserBean(jsonResult);
					UtilTools.setSPFromLoginUserJson(aContext, jsonResult);
					//登录成功第一次登录，增加令牌用户，开启推送服务
					XmppManager.addXmppTokenUser(aContext, PhoneTools.getPhoneInfo().getPhoneIMEI());
					setResult(1);
					aContext.finish();
					aContext.startActivity(new Intent(aContext,UserInfoActivity.class));
				} else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, jsonResult.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestServerBegin() {
			progressDialog = ViewTools.showLoading(aContext, "提交数据中...");
		}
	};

	@Override
	protected void initData() {
		// Copies the account values, then removes the string extras so later getIntent calls here
		// no longer carry them; the userid extra is kept.
		Intent intent=getIntent();
		userid=intent.getIntExtra("userid", 0);
		username=intent.getStringExtra("username");
		password=intent.getStringExtra("password");
		phone=intent.getStringExtra("phone");
		nickname=intent.getStringExtra("nickname");
		intent.removeExtra("username");
		intent.removeExtra("password");
		intent.removeExtra("phone");
		intent.removeExtra("nickname");
		
		// Tests phone the same way onCreate does, so with a non-empty phone the back button on the
		// email page closes the screen.
		if (phone!=null && !phone.equals("")) {
			activityFrom=FROM_REGISTER;
		}else{
			activityFrom=FROM_LOGIN;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears a login bean that never got a username.
		if (BaseApplication.getLoginUserBean()!=null) {
			String userName=BaseApplication.getLoginUserBean().getUsername();
			if (userName==null||userName.equals("")) {
				// A fresh empty bean replaces it rather than null, so later getLoginUserBean calls
				// still return an object.
				LoginUserBean userBean=new LoginUserBean();
				BaseApplication.setLoginUserBean(userBean);
			}
		}
	}
	
}
