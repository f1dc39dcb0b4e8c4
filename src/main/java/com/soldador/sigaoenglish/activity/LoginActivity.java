/*
 * Drives the login screen, which offers two forms: phone plus password, and phone plus SMS code.
 * The two forms are switched in place by sliding one layout away and the other into place. Text
 * watchers enable each submit button only when its fields look complete. The code form's send
 * button keeps its state in a view tag and in two flags shared with the countdown timer. Both
 * active submit paths log in through the PassportAPI instance, store the user id and token in
 * Constants, then call getUserInfo to fetch the students for that phone. One student opens the
 * home page, several open a picker, and an unopened-service reply opens a tips dialog.
 */
package com.soldador.sigaoenglish.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;
import com.soldador.passport.bean.BaseResponseBean;
import com.soldador.passport.bean.LoginResponseBean;
import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseActivity;
import com.soldador.sigaoenglish.bean.LoginInfo;
import com.soldador.sigaoenglish.bean.UserInfo;
import com.soldador.sigaoenglish.util.RegularUtils;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.soldador.sigaoenglish.util.ScreenUtil;
import com.soldador.sigaoenglish.views.FZLanTYJWEidtText;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.soldador.sigaoenglish.views.dialog.SwitchStudentDialog;
import com.soldador.sigaoenglish.views.dialog.UnopenedServicesDialog;
import com.github.mzule.activityrouter.annotation.Router;
import com.solvadex.base.inject.GSAnnotation;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.AbsGsCallback;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.SharedPreferenceUtil;
import com.solvadex.utils.ToastUtil;
import com.nordetec.bean.StudentInfo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@GSAnnotation(pageId = "login")
@Router("login")
public class LoginActivity extends BaseActivity {
    private FZLanTYJWEidtText edPhone;
    private FZLanTYJWEidtText et_login_phone;
    private FZLanTYJWEidtText edPwd;
    private FZLanTYJWEidtText et_login_code;
    private FZLanTYJWTextView btnLogin;
    private FZLanTYJWTextView tv_login_getCode;
    private FZLanTYJWTextView tv_login_code;
    private FZLanTYJWTextView tv_change_code;
    private FZLanTYJWTextView tv_change_password;
    private RelativeLayout rl_login_code;
    private RelativeLayout rl_login_password;
    private UnopenedServicesDialog tipsDialog;
    private SwitchStudentDialog switchStudentDialog;
    private ImageView imgBg;
    /**
     * Set from a successful send until the 60 s timer finishes. While set, onClick ignores the
     * send button and the phone watcher does not restore its enabled background.
     */
    private boolean timeCountRun = false;
    /**
     * Set from sending the code request until a reply arrives, so a second tap cannot start a
     * duplicate request.
     */
    private boolean gettingCode = false;
    /**
     * Kept so onDestroy can cancel the countdown. A new timer replaces it only after the previous
     * one has finished, since timeCountRun blocks any send until then.
     */
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls kickOut on the shared PassportAPI instance each time the screen is created, before
        // any login call below uses that instance.
        PassportAPI.Companion.getInstance().kickOut();

        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        super.initView();
        edPhone = (FZLanTYJWEidtText) findViewById(R.id.ed_phone);
        tv_change_code = (FZLanTYJWTextView) findViewById(R.id.tv_change_code);
        et_login_phone = (FZLanTYJWEidtText) findViewById(R.id.et_login_phone);
        tv_change_password = (FZLanTYJWTextView) findViewById(R.id.tv_change_password);
        et_login_code = (FZLanTYJWEidtText) findViewById(R.id.et_login_code);
        edPwd = (FZLanTYJWEidtText) findViewById(R.id.ed_pwd);
        btnLogin = (FZLanTYJWTextView) findViewById(R.id.btn_login);
        tv_login_code = (FZLanTYJWTextView) findViewById(R.id.tv_login_code);

        // Applied only to the password field. The phone and code fields keep whatever filters
        // their layout gives them.
        setEditTextInhibitInputSpace(edPwd);

        // The number picks the rule in getTextWatcher. Both password-form fields share type 1 so
        // an edit to either rechecks the pair; the code form's phone uses type 2 and its code
        // field uses type 3.
        edPhone.addTextChangedListener(getTextWatcher(1));
        edPwd.addTextChangedListener(getTextWatcher(1));
        et_login_phone.addTextChangedListener(getTextWatcher(2));
        et_login_code.addTextChangedListener(getTextWatcher(3));
        btnLogin.setOnClickListener(this);

        rl_login_password = (RelativeLayout) findViewById(R.id.rl_login_password);
        rl_login_code = (RelativeLayout) findViewById(R.id.rl_login_code);

        imgBg = (ImageView) findViewById(R.id.img_bg);
        if (ScreenUtil.isScreenRatio16x9()) {
            imgBg.setImageResource(R.mipmap.login_bg_16x9);
        } else {
            imgBg.setImageResource(R.mipmap.login_bg);
        }
        tv_change_code.setOnClickListener(this);
        tv_change_password.setOnClickListener(this);
        tv_login_getCode = (FZLanTYJWTextView) findViewById(R.id.tv_login_getCode);
        tv_login_getCode.setOnClickListener(this);
        tv_login_code.setOnClickListener(this);
        // Tapping the background only hides the soft keyboard (see onClick).
        imgBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change_code:
                // Slides the code form in and copies the phone number across, so switching forms
                // keeps the number already typed. The next case does the reverse.
                showOrHideView(rl_login_code, rl_login_password);
                et_login_phone.setText(edPhone.getText());
                break;
            case R.id.tv_change_password:
                showOrHideView(rl_login_password, rl_login_code);
                edPhone.setText(et_login_phone.getText());
                break;
            case R.id.btn_login:
                // The only check before this call is watcher type 1, which enables the button for
                // an 11-character phone and a non-empty password.
                loginPassport();
                break;
            case R.id.tv_login_code:
                loginPassportByCode();
                break;
            case R.id.tv_login_getCode:
                // Both flags block repeated taps. gettingCode is set while the send request is in
                // flight, and timeCountRun while the 60 s countdown runs.
                if (!timeCountRun && !gettingCode) {
                    // The phone must be non-empty and pass RegularUtils.isPhoneNum. Clearing the
                    // old code first also fires watcher type 3, which disables the code login
                    // button until a new six-character code is typed.
                    if (!ObjectUtils.isEmpty(et_login_phone.getText()) && RegularUtils.isPhoneNum(et_login_phone.getText().toString())) {
                        et_login_code.setText("");
                        getMessageCode();
                    } else {
                        ToastUtils.showShort("请录入正确的手机号码");
                    }
                }
                break;
            case R.id.img_bg:
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    private void getMessageCode() {
        // Set before the request starts and cleared in both callbacks. onClick checks it to drop
        // taps while the request is pending.
        gettingCode = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("username", et_login_phone.getText().toString());
        GSRequest.startRequest("https://www.study-portal.example/surrogates/validate/code/generate", map, new AbsGsCallback() {

            @Override
            public void onResponseSuccess(Response response, int code, @NonNull Object extra) {
                // Once the activity is destroyed, nothing here runs, and gettingCode stays set, which
                // does not matter for a dead screen.
                if (!isDestroyed()) {
                    gettingCode = false;
                    String body = (String) response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A status of 1 starts the countdown. Any other status shows errorMessage
                        // and starts no countdown. A body that is not JSON is caught below, and
                        // gettingCode has already been reset by then.
                        if (jsonObject.optInt("status") != 1) {
                            ToastUtils.showShort(jsonObject.optString("errorMessage"));
                        } else {
                            startTimeCount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                // Cleared here with no destroyed check, so a later tap can retry at once after a
                // network error.
                gettingCode = false;
                ToastUtils.showShort(message);
            }
        });

    }

    /**
     * Sends phone and code straight to the SMS login endpoint instead of going through
     * PassportAPI. The phone is checked before the loading dialog appears, so a bad number returns
     * with no dialog shown.
     */
    private void codeLogin() {
        if (!RegularUtils.isPhoneNum(et_login_phone.getText().toString())) {
            ToastUtil.show(this, "请录入正确的手机号码");
            return;
        }
        showLoadingProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("username", et_login_phone.getText().toString());
        map.put("validateCode", et_login_code.getText().toString());
        GSRequest.startRequest("https://www.study-portal.example/surrogates/student/smsLogin", map, new AbsGsCallback() {

            @Override
            public void onResponseSuccess(Response response, int code, @NonNull Object extra) {
                if (!isDestroyed()) {
                    String body = (String) response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Status 1 means success. On any other status the dialog is dismissed and
                        // the server's errorMessage is shown.
                        if (jsonObject.optInt("status") != 1) {
                            dismissLoadingProgressDialog();
                            ToastUtils.showShort(jsonObject.optString("errorMessage"));
                        } else {
                            if (!ObjectUtils.isEmpty(jsonObject.optJSONObject("body"))) {
                                String phone = et_login_phone.getText().toString();
                                // The session token comes from the response header named token,
                                // not from the JSON body. An empty or absent header leaves the
                                // stored telephone and token untouched.
                                String token = response.headers().get("token");

                                if (!TextUtils.isEmpty(token)) {
                                    Constants.updateTelephoneAndToken(phone, token);
                                }
                                // The loading dialog stays up here, and getUserInfo dismisses it
                                // once the student list returns.
                                getUserInfo(et_login_phone.getText().toString());
                            }
                        }
                    } catch (Exception e) {
                        // A body that fails to parse as JSON lands here, and this only closes the
                        // dialog.
                        dismissLoadingProgressDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                ToastUtils.showShort(message);
                dismissLoadingProgressDialog();
            }
        });
    }

    /**
     * Final step of each login path. Every caller stores telephone and token through Constants
     * before calling it, and the reply is routed by how many students come back.
     */
    private void getUserInfo(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("telephone", phone);

        GSRequest.startRequest("https://english.study-portal.example/student/list", 0, map, new GSJsonCallback<UserInfo>() {

            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<UserInfo> result) {
                // Checks isFinishing rather than isDestroyed, so a reply that arrives while the
                // activity is closing is dropped.
                if (!isFinishing()) {
                    dismissLoadingProgressDialog();
                    if (result.isSuccess()) {
                        if (result.body != null) {
                            UserInfo user = result.body;
                            if (user != null && user.getList() != null && user.getList().size() > 0) {
                                // Exactly one student is stored and opens the home page directly.
                                // A list of, say, 3 opens the picker with 3 entries, and nothing
                                // is stored until one is chosen.
                                if (user.getList().size() == 1) {
                                    Constants.updateUserInfo(user.getList().get(0));
                                    gotoHome();
                                } else {
                                    showSwitchStudentDialog(user.getList());
                                }
                            } else {
                                // A missing or empty student list gets this fixed message.
                                ToastUtil.showToast("userInfo is null");
                            }
                        } else {
                            // A success flag with no body and a failure flag are handled alike.
                            // This exact server message opens the unopened-service dialog, and any
                            // other message is shown as a toast.
                            if ("您还没有开通思高专属外教服务哦！".equals(result.message)) {
                                showTipsDialog();
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        }
                    } else {
                        if ("您还没有开通思高专属外教服务哦！".equals(result.message)) {
                            showTipsDialog();
                        } else {
                            ToastUtil.showToast(result.message);
                        }
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (!isFinishing()) {
                    ToastUtil.showToast(message);
                }
            }
        });

    }

    /**
     * Password login through PassportAPI, using the raw field values. The dialog is dismissed as
     * soon as the callback runs, so no loading dialog is shown while getUserInfo fetches the
     * student list.
     */
    private void loginPassport() {
        showLoadingProgressDialog();
        PassportAPI.Companion.getInstance().loginByPassword(edPhone.getText().toString(), edPwd.getText().toString(), new Passport.Callback<LoginResponseBean>() {
            @Override
            public void onSuccess(@NotNull BaseResponseBean<LoginResponseBean> response) {
                if (!isFinishing()) {
                    dismissLoadingProgressDialog();
                    // A status of 0 counts as failure and shows errorMessage. Any other status
                    // goes on only when the body is non-null.
                    if (response != null && response.getStatus() == 0) {
                        ToastUtil.showToast("" + response.getErrorMessage());
                    } else if (response.getBody() != null) {
                        // The user id is kept in Constants and also written to shared preferences
                        // (file userInfo, key businessUserId). The token is read back from the
                        // PassportAPI instance rather than from the response.
                        Constants.businessUserId = PassportAPI.Companion.getInstance().getUser_Id();
                        SharedPreferenceUtil.setStringDataIntoSP("userInfo", "businessUserId", Constants.businessUserId);

                        Constants.updateTelephoneAndToken(edPhone.getText().toString(), PassportAPI.Companion.getInstance().getToken_S());
                        getUserInfo(edPhone.getText().toString());
                    }
                }
            }

            @Override
            public void onError(@Nullable String message, @Nullable Integer code) {
                if (!isFinishing()) {
                    dismissLoadingProgressDialog();
                    ToastUtil.showToast("" + message);
                }
            }
        });
    }

    /**
     * Same flow as loginPassport, but it sends the code form's phone and code to
     * loginByValidateCode. The phone that is stored and passed on is read again from
     * et_login_phone when the reply arrives.
     */
    private void loginPassportByCode() {
        showLoadingProgressDialog();
        PassportAPI.Companion.getInstance().loginByValidateCode(et_login_phone.getText().toString(), et_login_code.getText().toString(), new Passport.Callback<LoginResponseBean>() {
            @Override
            public void onSuccess(@NotNull BaseResponseBean<LoginResponseBean> response) {
                if (!isFinishing()) {
                    dismissLoadingProgressDialog();
                    if (response != null && response.getStatus() == 0) {
                        ToastUtil.showToast("" + response.getErrorMessage());
                    } else if (response.getBody() != null) {
                        Constants.businessUserId = PassportAPI.Companion.getInstance().getUser_Id();
                        SharedPreferenceUtil.setStringDataIntoSP("userInfo", "businessUserId", Constants.businessUserId);

                        Constants.updateTelephoneAndToken(et_login_phone.getText().toString(), PassportAPI.Companion.getInstance().getToken_S());
                        getUserInfo(et_login_phone.getText().toString());
                    }
                }
            }

            @Override
            public void onError(@Nullable String message, @Nullable Integer code) {
                if (!isFinishing()) {
                    dismissLoadingProgressDialog();
                    ToastUtil.showToast("" + message);
                }
            }
        });
    }

    /**
     * Direct password login against the password endpoint, with its own phone check. Like
     * codeLogin, it takes the token from the token response header and hands on to getUserInfo,
     * which dismisses the loading dialog.
     */
    private void login() {
        String phone = edPhone.getText().toString();
        String pwd = edPwd.getText().toString();

        if (!RegularUtils.isPhoneNum(phone)) {
            ToastUtil.show(this, "请录入正确的手机号码");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", pwd);

        GSRequest.startRequest("https://www.study-portal.example/surrogates/student/passwordLogin", map, new GSJsonCallback<LoginInfo>() {

            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<LoginInfo> result) {
                if (!isFinishing()) {
                    // Each failure branch here dismisses the dialog itself, because getUserInfo is
                    // reached only with a non-null body.
                    if (result.isSuccess()) {
                        if (result.body != null) {
                            LoginInfo info = result.body;
                            if (info != null) {
                                String phone = edPhone.getText().toString();
                                String token = response.headers().get("token");
                                if (!TextUtils.isEmpty(token)) {
                                    Constants.updateTelephoneAndToken(phone, token);
                                }
                                getUserInfo(edPhone.getText().toString());
                            } else {
                                dismissLoadingProgressDialog();
                                ToastUtil.showToast("LoginInfo is null");
                            }
                        } else {
                            dismissLoadingProgressDialog();
                            ToastUtil.showToast(result.message);
                        }
                    } else {
                        dismissLoadingProgressDialog();
                        ToastUtil.showToast(result.message);
                    }
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (!isFinishing()) {
                    dismissLoadingProgressDialog();
                    ToastUtil.showToast(message);
                }
            }
        });
        showLoadingProgressDialog();
    }

    private void showTipsDialog() {
        // A new dialog is made only when none exists or the last one has closed, so repeated
        // failures do not stack copies.
        if (tipsDialog == null || !tipsDialog.isShowing()) {
            tipsDialog = new UnopenedServicesDialog(this);
            tipsDialog.show();
        }
    }

    private void showSwitchStudentDialog(final ArrayList<StudentInfo> studentList) {
        Log.d("LoginActivity", "[showSwitchStudentDialog] studentList:" + studentList.size());
        // Same guard as showTipsDialog, so a second multi-student reply does not open a second
        // picker over a visible one.
        if (switchStudentDialog == null || !switchStudentDialog.isShowing()) {
            switchStudentDialog = new SwitchStudentDialog(this, new SwitchStudentDialog.ISelectStudentListener() {
                @Override
                public void selectStudent(StudentInfo listBean) {
                    // The chosen student is stored the same way as a single-student result, then
                    // the home page opens.
                    Constants.updateUserInfo(listBean);
                    gotoHome();
                }
            });
            switchStudentDialog.show();
            switchStudentDialog.setStudents(studentList);
        }
    }

    /**
     * Opens the home page by its scheme URL through SchemeDispatcher. It then finishes this
     * activity so pressing back does not return to the login screen.
     */
    private void gotoHome() {
        String url = "aet://home";
        SchemeDispatcher.jumpPage(this, url);
        finish();
    }

    /**
     * 设置输入框监听
     */
    private TextWatcher getTextWatcher(final int type) {
        // The returned watcher acts only in afterTextChanged and reads the fields directly instead
        // of the edited text. That is why one watcher type can serve two fields.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (type == 1) {
                    String phone = edPhone.getText().toString();
                    String pwd = edPwd.getText().toString();
                    // Counts characters only, with no format check. For example, 11 characters
                    // with any non-empty password enable the button, while 10 characters, or 11
                    // with an empty password, disable it.
                    if (phone.length() == 11 && !TextUtils.isEmpty(pwd)) {
                        btnLogin.setEnabled(true);
                    } else {
                        btnLogin.setEnabled(false);
                    }
                } else if (type == 2) {
                    // A number that passes RegexUtils.isMobileSimple marks the send button as
                    // usable and moves focus to the code field.
                    if (!ObjectUtils.isEmpty(et_login_phone.getText()) && RegexUtils.isMobileSimple(et_login_phone.getText())) {
                        // During a countdown the disabled background is kept, so only onFinish
                        // turns it back on.
                        if (!timeCountRun) {
                            tv_login_getCode.setBackgroundResource(R.mipmap.btn_code_enabled);
                        }
                        // The tag marks a valid phone for the type 3 watcher, which has no other
                        // way to see this check.
                        tv_login_getCode.setTag("enable");
                        et_login_code.requestFocus();
                        // Rechecked here so that editing the phone after typing a full code still
                        // enables or disables the code login button.
                        if (!ObjectUtils.isEmpty(et_login_code.getText()) && et_login_code.getText().toString().length() == 6) {
                            tv_login_code.setEnabled(true);
                        } else {
                            tv_login_code.setEnabled(false);
                        }
                    } else {
                        tv_login_getCode.setBackgroundResource(R.mipmap.btn_code_disabled);
                        tv_login_code.setEnabled(false);
                        // Clearing the tag makes the type 3 check fail until a valid phone is
                        // entered again.
                        tv_login_getCode.setTag("");
                    }
                } else if (type == 3) {
                    // Needs exactly six characters and the tag set. For example, five or seven
                    // characters, or any length with the tag cleared, disable the button.
                    if (!ObjectUtils.isEmpty(et_login_code.getText()) && et_login_code.getText().toString().length() == 6 && !ObjectUtils.isEmpty(tv_login_getCode.getTag())) {
                        tv_login_code.setEnabled(true);
                    } else {
                        tv_login_code.setEnabled(false);
                    }
                }
            }
        };
    }

    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // source is the whole inserted text, so only an insert that is exactly one space
                // is dropped. Pasted text with spaces among other characters passes. Returning an
                // empty string drops the insert, and returning null keeps it unchanged.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // setFilters replaces the field's filter array, so any filters set on it before are
        // removed.
        editText.setFilters(new InputFilter[]{filter});
    }

    private void startTimeCount() {
        // Set before the timer starts so that onClick and the phone watcher see the countdown at
        // once.
        timeCountRun = true;
        tv_login_getCode.setBackgroundResource(R.mipmap.btn_code_disabled);
        // Runs 60,000 ms in total, with a tick every 1,000 ms.
        downTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds. For
                // example, 59,980 ms shows as 59s.
                tv_login_getCode.setText(String.format("再次发送(%s)", millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                // Clearing the flag lets onClick send again and lets the phone watcher change the
                // background.
                timeCountRun = false;
                tv_login_getCode.setText("再次发送");
                tv_login_getCode.setBackgroundResource(R.mipmap.btn_code_enabled);
            }
        };
        downTimer.start();
    }

    /**
     * Moves both views at once, using zero-length animations. For a width of 720 px the shown view
     * goes from 720 to 0, and the hidden view goes from 0 to -720, shifted left by that width.
     */
    private void showOrHideView(View showView, View hideView) {
        int w = showView.getWidth();
        showView.setTranslationX(w);
        ObjectAnimator.ofFloat(showView, "translationX", w, 0).setDuration(0).start();
        ObjectAnimator.ofFloat(hideView, "translationX", 0, -w).setDuration(0).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the send button after the screen is
        // gone. The check covers the case where no code was ever sent and no timer exists.
        if (!ObjectUtils.isEmpty(downTimer)) {
            downTimer.cancel();
        }
    }
}
