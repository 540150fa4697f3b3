/*
 * Walks the user through a password reset in three steps shown inside one layout: a username step,
 * an email step and a message step. pagerInfo records which step is visible. Both the back and
 * next buttons pass it to toBack and toNext, which validate the current step and then move on or
 * submit. Submitting sends the username and email through GetUserPasswordService.
 * getPasswordListener shows a progress dialog while the request runs and, depending on the
 * returned "result" code, shows the message step or a toast.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.request.GetUserPasswordService;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    private Button btnLeft;
    private TextView tvCenterTitle;
    private LinearLayout LlUserName;
    private LinearLayout LlEmail;
    private EditText etUserName;
    private EditText etEmail;
    private Button btnNext;
    private LinearLayout LlMessage;
    private TextView tvMessage;
    /* 密码找回页显示情况 */
    private static final int PAGER_USERNAME = 1;
    private static final int PAGER_EMAIL = 2;
    private static final int PAGER_MESSAGE = 3;
    /**
     * Stays 0 until switchToPager first runs. With 0, both toBack and toNext fall through to their
     * default branch and do nothing.
     */
    private int pagerInfo = 0;

    /**
     * Assigned in onRequestServerBegin and dismissed in onRequestServerEnd, so it is only non-null
     * after a request has started.
     */
    ProgressDialog progressDialog;

    protected void initView() {
        setContentView(R.layout.activity_forgetpassword);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
        LlUserName = (LinearLayout) findViewById(R.id.LlUserName);
        LlEmail = (LinearLayout) findViewById(R.id.LlEmail);
        LlMessage = (LinearLayout) findViewById(R.id.LlMessage);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnNext = (Button) findViewById(R.id.btnNext);

        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toBack(pagerInfo);
            }
        });
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setText("密码找回");
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toNext(pagerInfo);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the views that initView looks up. The username step is the starting point, and
        // showing it also sets pagerInfo to 1.
        switchToPager(PAGER_USERNAME);
    }

    /**
     * 转换密码找回的页面
     *
     * @param pager
     */
    private void switchToPager(int pager) {
        // Each case shows one of the three panels, hides the other two and records the step in
        // pagerInfo. An unknown value changes nothing and leaves pagerInfo as it was.
        switch (pager) {
            case PAGER_USERNAME:
                LlUserName.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                LlEmail.setVisibility(View.GONE);
                LlMessage.setVisibility(View.GONE);
                pagerInfo = PAGER_USERNAME;
                break;
            case PAGER_EMAIL:
                LlEmail.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                LlUserName.setVisibility(View.GONE);
                LlMessage.setVisibility(View.GONE);
                pagerInfo = PAGER_EMAIL;
                break;
            case PAGER_MESSAGE:
                LlMessage.setVisibility(View.VISIBLE);
                // The next button is hidden on the message step, so toNext is never called with
                // PAGER_MESSAGE, and it has no case for it.
                btnNext.setVisibility(View.GONE);
                LlUserName.setVisibility(View.GONE);
                LlEmail.setVisibility(View.GONE);
                pagerInfo = PAGER_MESSAGE;
                break;
            default:
                break;

        }
    }

    /**
     * 上一页显示
     *
     * @param pager
     */
    private void toBack(int pager) {
        switch (pager) {
            case PAGER_USERNAME:
                finish();
                break;
            case PAGER_EMAIL:
                switchToPager(PAGER_USERNAME);
                break;
            // On the message step, back closes the screen instead of returning to the email step,
            // because the request has already been sent.
            case PAGER_MESSAGE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 下一页
     *
     * @param curPager
     */
    private void toNext(int curPager) {
        switch (curPager) {
            case PAGER_USERNAME:
                // The username is only checked locally here. Nothing is sent to the server until
                // the email step.
                if (validateUserName()) {
                    switchToPager(PAGER_EMAIL);
                }
                break;
            case PAGER_EMAIL:
                if (validateEmail()) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("username", etUserName.getText().toString());
                        params.put("email", etEmail.getText().toString());
                        // Each tap builds a new task, and the one shared getPasswordListener
                        // handles every reply.
                        new GetUserPasswordService(aContext, getPasswordListener).execute(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewTools.showShortToast(aContext, "网络错误");
                    }
                }
                break;
            default:
                break;
        }
    }

    public boolean validateUserName() {
        if (validateDataIsNull(etUserName, "用户名")) {
            return false;
        }
        // Length counts the characters of the raw text, and 6 to 20 inclusive passes. For example,
        // "abcde" gets the minimum message and a 21-character name gets the maximum message.
        if (etUserName.getText().toString().length() < 6) {
            ViewTools.showShortToast(aContext, "用户名至少需要6位");
            return false;
        } else if (etUserName.getText().toString().length() > 20) {
            ViewTools.showShortToast(aContext, "用户名最多20位");
            return false;
        }
        return true;
    }

    public boolean validateEmail() {
        if (validateDataIsNull(etEmail, "电子邮箱")) {
            return false;
        }
        // Reached only with non-empty text, which must also pass UtilTools.isEmail.
        if (!"".equals(etEmail.getText().toString()) && !UtilTools.isEmail(etEmail.getText().toString())) {
            ViewTools.showShortToast(aContext, "邮箱地址格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the field is empty, the reverse sense of the validate methods. It also
     * moves focus to that field so the user can type straight away.
     */
    private boolean validateDataIsNull(EditText editText, String name) {
        if (UtilTools.isNullOrEmpty(editText.getText().toString())) {
            ViewTools.showShortToast(aContext, name + "不能为空");
            editText.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void initData() {

    }

    /**
     * Created once with the activity and reused for every submission.
     */
    BaseRequestAsyncTask.RequestServerListener getPasswordListener = new BaseRequestAsyncTask.RequestServerListener() {

        public void onRequestServerEnd(Object result) {
            // Dismissed first, so the dialog closes whatever the response is, including a null
            // result or a parse error.
            progressDialog.dismiss();
            JSONObject jsonResult = (JSONObject) result;
            try {
                // Code 1 means the new password was mailed. The message step then shows a text
                // built from the email the user entered.
                if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {

                    String msg = "您的新密码已经发送到个人中心中填写的邮箱中(" + etEmail.getText().toString() + ")，请及时查收并修改密码。";

                    switchToPager(PAGER_MESSAGE);
                    tvMessage.setText(msg);
                } else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
                    switchToPager(PAGER_MESSAGE);
                    tvMessage.setText(jsonResult.getString("message"));
                } else if (jsonResult != null && "3".equals(jsonResult.getString("result"))) {
                    ViewTools.showShortToast(aContext, jsonResult.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onRequestServerBegin() {
            progressDialog = ViewTools.showLoading(aContext, "发送数据中...");
        }

    };
}
