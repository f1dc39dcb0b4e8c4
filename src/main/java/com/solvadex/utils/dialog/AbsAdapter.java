/*
 * Base for dialog content binders that DialogUtil drives. It receives the dialog root view through
 * setView, then gets bindListener, onClick, onShow and onDismiss calls. Views looked up by id are
 * cached, so setView must come before any lookup.
 */
package com.solvadex.utils.dialog;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public abstract class AbsAdapter{

    private View mRootView;

    /**
     * Cache of views keyed by resource id, filled lazily by findViewById.
     */
    private final SparseArray<View> mViews=new SparseArray<>();

    public void setView(View view){
        this.mRootView=view;
    }

    public abstract void bindListener(View.OnClickListener listener);

    public void onDismiss(){}

    public void onShow(){}

    public void onClick(View view,DialogUtil dialog){}

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        View view=mViews.get(id);
        // A missing id stores null, and get returns null again, so a missing view is searched for
        // on every call.
        if(view==null){
            view=mRootView.findViewById(id);
            mViews.put(id,view);
        }
        return (T)view;
    }

    public void bindListener(View.OnClickListener listener, @IdRes int id) {
        // A null listener leaves any existing listener on the view untouched.
        if(listener!=null) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void bindListener(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            bindListener(listener,id);
        }
    }

    public void bindText(@IdRes int id,CharSequence text){
        // instanceof is false for null, so a missing view or one that is not a TextView is skipped
        // silently.
        if(findViewById(id) instanceof TextView){
            ((TextView)findViewById(id)).setText(text);
        }
    }
}
