/*
 * Runs the home screen, where three tab images swap three fragments inside one container, a header
 * shows the current student, and a settings dialog offers logout or switching student. Each show
 * method creates its fragment lazily and adds it under a fixed tag, which is how initView finds
 * the restored fragments again after recreation. Each show method also hides the other two before
 * committing. Switching student fetches the student list over the network, opens a picker, writes
 * the choice into Constants and then refreshes the class list and the header.
 */
package com.soldador.sigaoenglish.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.activity.fragment.ClassFragment;
import com.soldador.sigaoenglish.activity.fragment.VideoFragment;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseActivity;
import com.soldador.sigaoenglish.bean.UserInfo;
import com.soldador.sigaoenglish.rn.GSReactFragment;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.soldador.sigaoenglish.util.ScreenUtil;
import com.soldador.sigaoenglish.views.FZLanTYJWTextView;
import com.soldador.sigaoenglish.views.dialog.SettingDialog;
import com.soldador.sigaoenglish.views.dialog.SwitchStudentDialog;
import com.github.mzule.activityrouter.annotation.Router;
import com.solvadex.base.GSBaseFragment;
import com.solvadex.base.inject.GSAnnotation;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.ToastUtil;
import com.nordetec.bean.StudentInfo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@GSAnnotation(pageId = "home")
@Router(value = {"home"})
public class HomeActivity extends BaseActivity {
    private ImageView imgClass;
    private ImageView imgVideo;
    private ImageView imgHelper;
    private FZLanTYJWTextView tvSetting;
    private FZLanTYJWTextView tv_student_name;
    private ImageView img_student_icon;
    private SettingDialog settingDialog;
    private SwitchStudentDialog switchStudentDialog;

    // Each field stays null until its tab is first shown or is found by tag after a recreation;
    // the show methods use null to decide whether to build a new fragment.
    private GSBaseFragment mClassFragment;
    private GSBaseFragment mVideoFragment;
    private GSBaseFragment mHelperFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        checkUpdate();
    }


    @Override
    protected void initView() {
        super.initView();
        imgClass = (ImageView) findViewById(R.id.img_class);
        imgVideo = (ImageView) findViewById(R.id.img_video);
        imgHelper = (ImageView) findViewById(R.id.img_helper);
        imgClass.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
        imgHelper.setOnClickListener(this);

        // A disabled image marks the current tab, and the class tab starts selected because
        // showClassFragment runs below.
        imgClass.setEnabled(false);
        imgVideo.setEnabled(true);
        imgVideo.setEnabled(true);
        // After a recreation the fragment manager has restored the tabs; they are taken up again.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mClassFragment = (GSBaseFragment) fragmentManager.findFragmentByTag("class");
        mVideoFragment = (GSBaseFragment) fragmentManager.findFragmentByTag("video");
        mHelperFragment = (GSBaseFragment) fragmentManager.findFragmentByTag("helper");
        // This must come after the tag lookups; with the fields still null, showClassFragment
        // would build and add a second ClassFragment over the restored one.
        showClassFragment();

        tvSetting = (FZLanTYJWTextView) findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(this);

        tv_student_name = (FZLanTYJWTextView) findViewById(R.id.tv_student_name);
        img_student_icon = (ImageView) findViewById(R.id.img_student_icon);
        showStudentInfo();

        RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_content);
        if (ScreenUtil.isScreenRatio16x9()){
            rl.setBackgroundResource(R.mipmap.bg_home_16x9);
        }else {
            rl.setBackgroundResource(R.mipmap.bg_home);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tab case disables only its own image, so the current tab stops receiving clicks
        // until another tab is chosen.
        switch (v.getId()) {
            case R.id.img_class:
                imgClass.setEnabled(false);
                imgVideo.setEnabled(true);
                imgHelper.setEnabled(true);
                showClassFragment();
                break;

            case R.id.img_helper:
                imgClass.setEnabled(true);
                imgVideo.setEnabled(true);
                imgHelper.setEnabled(false);
                showHelperFragment();
                break;

            case R.id.img_video:
                imgClass.setEnabled(true);
                imgVideo.setEnabled(false);
                imgHelper.setEnabled(true);
                showVideoFragment();
                break;

            case R.id.rlUserInfo:
                //TODO 测试
                if (Constants.isDebug) {
                    // Parity alternates the two debug targets, so taps one, two and three open the
                    // React Native page, the web page and then the React Native page again.
                    if (debugTapCount % 2 == 0) {
                        testToRN();
                    } else {
                        String url = "http://static.example/kjqn42e5dccb063a473593d724c19137ec94/html5.html?playStatus=2&authorityComment=1&controlPosition=bottom&commentWidth=0.5&key=YOUR_COURSEWARE_KEY&v=2017#";
                        SchemeDispatcher.gotoBeikePage(this, url, "", 1);
                    }
                    debugTapCount++;
                }
                break;

            case R.id.tv_setting:
                showSettingDialog();
                break;
        }
    }


    // Read and incremented only in the debug branch; it starts from zero with each new activity
    // instance.
    private int debugTapCount = 0;

    private void testToRN() {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", Constants.userId);
            json.put("pageName", "mine");
            // The JSON text is inserted as is, so param becomes, for example,
            // {"userId":…,"pageName":"mine"} and the component is CourseDetail.
            String s = "aet://rnPage?url=%s&param=%s";
            String url = String.format(s, "CourseDetail", json.toString());
            SchemeDispatcher.jumpPage(this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHelperFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The data is set only at creation, so the userId passed to the UserHelp page is the one
        // current when the helper tab was first opened.
        if (mHelperFragment == null) {
            mHelperFragment = new GSReactFragment();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("temp", "temp");
                jsonObject.put("userId", Constants.userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((GSReactFragment) mHelperFragment).setData("UserHelp", jsonObject.toString());
        }

        // An added fragment is never added again; a fragment restored by tag is already added, so
        // only hide and show are applied to it.
        if (!mHelperFragment.isAdded()) {
            transaction.add(R.id.container, mHelperFragment, "helper");
        }

        hideFragment(mClassFragment, transaction);
        hideFragment(mVideoFragment, transaction);
        // commitAllowingStateLoss does not throw when called after the state has been saved, but a
        // switch made then may not survive a restore.
        transaction.show(mHelperFragment).commitAllowingStateLoss();
    }

    private void showClassFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mClassFragment == null) {
            mClassFragment = new ClassFragment();
        }

        if (!mClassFragment.isAdded()) {
            transaction.add(R.id.container, mClassFragment, "class");
        }

        hideFragment(mHelperFragment, transaction);
        hideFragment(mVideoFragment, transaction);
        transaction.show(mClassFragment).commitAllowingStateLoss();
    }

    private void showVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mVideoFragment == null) {
            mVideoFragment = new VideoFragment();
        }

        if (!mVideoFragment.isAdded()) {
            transaction.add(R.id.container, mVideoFragment, "video");
        }

        hideFragment(mClassFragment, transaction);
        hideFragment(mHelperFragment, transaction);
        transaction.show(mVideoFragment).commitAllowingStateLoss();
    }

    // Skips tabs never created (null) and tabs already hidden, so the transaction only holds real
    // changes.
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (fragment != null && !fragment.isHidden()) {
            transaction.hide(fragment);
        }
    }

    private void showSettingDialog() {
        // A new dialog is built only when none is showing, so repeated taps on settings do not
        // stack dialogs.
        if (settingDialog == null || !settingDialog.isShowing()) {
            settingDialog = new SettingDialog(this, new SettingDialog.ISettingClickListener() {
                @Override
                public void loginOut() {
                    // Clears the stored user, routes to login and finishes, so Back cannot return
                    // to this home screen.
                    settingDialog.dismiss();

                    Constants.clearUserInfo();
                    gotoLogin();
                    finish();
                }

                @Override
                public void switchStudent() {
                    settingDialog.dismiss();
                    // The picker does not open here; it opens only when the student list request
                    // succeeds with a non-empty list.
                    getUserInfo();
                }
            });
            settingDialog.show();
        }
    }

    private void showSwitchStudentDialog(ArrayList<StudentInfo> studentList) {
        // Same guard as the settings dialog: an open picker is left as it is and the new list is
        // ignored.
        if (switchStudentDialog == null || !switchStudentDialog.isShowing()) {
            switchStudentDialog = new SwitchStudentDialog(this, new SwitchStudentDialog.ISelectStudentListener() {
                @Override
                public void selectStudent(StudentInfo studentInfo) {
                    Constants.updateUserInfo(studentInfo);
                    // instanceof is also false for null, so the list is refreshed only if the
                    // class tab has been created.
                    if (mClassFragment instanceof ClassFragment) {
                        ((ClassFragment) mClassFragment).refreshListData();
                    }
                    showStudentInfo();
                }
            });
            switchStudentDialog.show();
            switchStudentDialog.setStudents(studentList);
            switchStudentDialog.setSelectedStudent(Constants.userInfo);
        }
    }


    private void gotoLogin() {
        String url = "aet://login";
        SchemeDispatcher.jumpPage(this, url);
    }

    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("telephone", Constants.Telephone);
        GSRequest.startRequest("https://api.example/student/list", 0, map, new GSJsonCallback<UserInfo>() {
            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<UserInfo> result) {
                // The response can arrive after the activity has begun closing; returning early
                // keeps a dialog from opening on a window that is going away.
                if (isFinishing() || isDestroyed() || result.body == null) {
                    return;
                }
                UserInfo userInfo = result.body;
                // An empty or missing student list is treated like a failure and only shows a
                // toast.
                if (userInfo == null || userInfo.getList() == null || userInfo.getList().size() <= 0) {
                    ToastUtil.showToast("userInfo is null");
                } else {
                    showSwitchStudentDialog(userInfo.getList());
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Concatenation turns a null message into the text "null" instead of passing null
                // to the toast.
                ToastUtil.showToast("" + message);
            }
        });
    }

    private void showStudentInfo() {
        // Requires Constants.userInfo to be non-null; any sex value other than 0 shows the boy
        // icon.
        tv_student_name.setText(Constants.userInfo.getName());
        //0 女生 1 男生
        if (Constants.userInfo.getSex() == 0) {
            img_student_icon.setImageResource(R.mipmap.home_icon_student_girl);
        } else {
            img_student_icon.setImageResource(R.mipmap.home_icon_student_boy);
        }
    }
}
