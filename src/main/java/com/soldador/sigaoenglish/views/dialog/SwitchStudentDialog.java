/*
 * Dialog that lists students in a vertical RecyclerView through SelectStudentAdapter. Tapping a
 * row marks it selected, reports the student to the listener and closes the dialog. setStudents
 * and setSelectedStudent feed the adapter from outside. The adapter exists only after init, so
 * both must be called after it.
 */
package com.soldador.sigaoenglish.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldador.sigaoenglish.R;
import com.soldador.sigaoenglish.adapter.SelectStudentAdapter;
import com.soldador.sigaoenglish.adapter.base.OnItemClickListener;
import com.soldador.sigaoenglish.base.BaseDialog;
import com.nordetec.bean.StudentInfo;

import java.util.ArrayList;

/**
 * 切换学员对话框
 */
public class SwitchStudentDialog extends BaseDialog implements View.OnClickListener {

    private ISelectStudentListener mListener;
    private RecyclerView rv_student;
    private SelectStudentAdapter adapter;
    private ImageView imgClose;

    public SwitchStudentDialog(@NonNull Context context, @NonNull ISelectStudentListener mListener) {
        super(context);
        this.mListener = mListener;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_switch_student;
    }

    @Override
    protected void init() {
        // Centers the dialog window by changing the window's layout parameters.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);

        rv_student = findViewById(R.id.rv_student);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_student.setLayoutManager(layoutManager);
        // The adapter starts with a null list; rows come only from setStudents.
        adapter = new SelectStudentAdapter(getContext(), null);
        adapter.setOnItemClickListener(new OnItemClickListener<StudentInfo>() {
            @Override
            public void onItemClick(View itemView, StudentInfo bean, int position) {
                // Marks the row before notifying and closing, so the adapter's selection matches
                // the student just reported.
                adapter.setSelectedStudent(position);
                mListener.selectStudent(bean);
                dismiss();
            }
        });
        rv_student.setAdapter(adapter);

        imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
    }

    /**
     * No null check on adapter here, unlike setSelectedStudent; calling this before init throws
     * NullPointerException.
     */
    public void setStudents(ArrayList<StudentInfo> list) {
        adapter.reSetList(list);
    }

    /**
     * Before init the adapter is null and the selection is dropped without notice.
     */
    public void setSelectedStudent(StudentInfo studentInfo) {
        if (null != adapter) {
            adapter.setSelectedStudent(studentInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is wired to this listener; rows use the adapter's item listener.
        switch (v.getId()) {
            case R.id.img_close :
                dismiss();
                break;
        }
    }

    public interface ISelectStudentListener {
        void selectStudent(StudentInfo student);
    }

}
