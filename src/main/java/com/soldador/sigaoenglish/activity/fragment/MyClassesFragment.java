/*
 * Shows the student's classes in a horizontal list over a background image. The image depends on
 * the screen ratio and on how the last request ended. Each load sends the student id to the class
 * list endpoint. On success the list goes to the adapter; on failure the message is shown as a
 * toast and the background is switched to a no-network or error picture. Item clicks either open a
 * detail page through SchemeDispatcher or ask the parent ClassFragment to show an appointment or
 * adjust dialog, so this fragment must sit as a child of ClassFragment.
 */
package com.soldador.sigaoenglish.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.MyClassAdapter;
import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseFragment;
import com.soldador.sigaoenglish.bean.ClassListInfo;
import com.soldador.sigaoenglish.util.SchemeDispatcher;
import com.soldador.sigaoenglish.util.ScreenUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyClassesFragment extends BaseFragment {
    private RecyclerView rlv_my_class;
    private ImageView imgBg;
    /**
     * Created on the first successful load and refilled through reSetList on later loads.
     */
    private MyClassAdapter classAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_my_classes, null);
        rlv_my_class = view.findViewById(R.id.rlv_my_class);
        LinearLayoutManager classLlm = new LinearLayoutManager(getContext());
        classLlm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_my_class.setLayoutManager(classLlm);

        imgBg = view.findViewById(R.id.img_bg);
        if(ScreenUtil.isScreenRatio16x9()) {
            imgBg.setImageResource(R.mipmap.bg_home_16x9);
        }else{
            imgBg.setImageResource(R.mipmap.bg_home);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getClassList();
        showLoadingProcessDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            refreshListData();
        }
    }

    /**
     * Resets the background first, which clears any error picture left by a failed load, then
     * requests the list again.
     */
    public void refreshListData(){
        if(ScreenUtil.isScreenRatio16x9()) {
            imgBg.setImageResource(R.mipmap.bg_home_16x9);
        }else{
            imgBg.setImageResource(R.mipmap.bg_home);
        }

        getClassList();
    }

    /**
     * With up to three classes the list wraps its content; with a null list or more than three it
     * fills the parent and scrolls sideways. For example, 2 items give WRAP_CONTENT and 5 items
     * give MATCH_PARENT.
     */
    private void initClassViews(ArrayList<ClassListInfo.classItemInfo> classList) {
        if(classList != null && classList.size() <= 3) {
            rlv_my_class.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            rlv_my_class.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (classAdapter == null) {
            classAdapter = new MyClassAdapter(getContext(), classList, itemClickListener);
            rlv_my_class.setAdapter(classAdapter);
        } else {
            classAdapter.reSetList(classList);
        }
    }

    /**
     * Both callbacks return early when the activity is gone or finishing, so no view or dialog is
     * touched after the screen closes.
     */
    private void getClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("studentId", Constants.userId);
        GSRequest.startRequest("https://api.example/student/classes", 0, params, new GSJsonCallback<ClassListInfo>() {

            @Override
            public void onResponseSuccess(Response response, int code, @NonNull GSHttpResponse<ClassListInfo> result) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                dismissLoadingProcessDialog();
                // A null body leaves the current list unchanged.
                if(result.body != null){
                    ClassListInfo classListInfo = result.body;
                    initClassViews(classListInfo.getList());
                }
            }

            @Override
            public void onResponseError(Response response, int code, String message) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                dismissLoadingProcessDialog();
                ToastUtil.showToast(""+message);
                // Code -1 selects the no-network background, and any other code selects the
                // general error background, each in its 16:9 or default variant.
                if(code == -1) {
                    if(ScreenUtil.isScreenRatio16x9()) {
                        imgBg.setImageResource(R.mipmap.bg_home_no_net_16x9);
                    }else{
                        imgBg.setImageResource(R.mipmap.bg_home_no_net);
                    }
                }else{
                    if(ScreenUtil.isScreenRatio16x9()) {
                        imgBg.setImageResource(R.mipmap.bg_home_net_err_16x9);
                    }else{
                        imgBg.setImageResource(R.mipmap.bg_home_net_err);
                    }
                }
            }
        });
    }

    /**
     * Both helpers cast the parent to ClassFragment; the adjust variant passes -1 as the lesson
     * number.
     */
    private void showAppointmentDialog(String classId, String classTypeId) {
        ClassFragment classFragment = (ClassFragment) getParentFragment();
        classFragment.showAppointmentDialog(classId, classTypeId);
    }

    private void showAdjustClassDialog(String classId, String classTypeId) {
        ClassFragment classFragment = (ClassFragment) getParentFragment();
        classFragment.showAdjustClassDialog(classId, -1, classTypeId);
    }

    /**
     * 进入课程详情
     */
    private void gotoClassDetail(String classId) {
        // Puts the student and class ids into a JSON param and formats it with the page name into
        // a scheme string; any JSON or dispatch exception is printed and the jump does not happen.
        try{
            JSONObject param = new JSONObject();
            param.put("studentId", Constants.userId);
            param.put("classId", classId);
            String schemeKey = "aet://rnPage?url=%s&param=%s";
            String schemeStr = String.format(schemeKey, "CourseDetail", param.toString());
            SchemeDispatcher.jumpPage(getActivity(), schemeStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private MyClassAdapter.IClassItemClickListener itemClickListener = new MyClassAdapter.IClassItemClickListener() {
        @Override
        public void gotoDetail(String classId) {
            gotoClassDetail(classId);
        }

        @Override
        public void gotoAppointment(ClassListInfo.classItemInfo classItemInfo) {
            // A status value of 2 routes to the adjust dialog; every other status opens the
            // appointment dialog.
            if(classItemInfo.getStatusInt() == 2){
                showAdjustClassDialog(classItemInfo.getId(), classItemInfo.getClassTypeId());
            }else {
                showAppointmentDialog(classItemInfo.getId(), classItemInfo.getClassTypeId());
            }
        }
    };
}
