/*
 * Embeds a React Native root view in a fragment by driving a GSReactActivityDelegate from the
 * fragment lifecycle. onCreateView inflates the layout once and caches it. onActivityCreated
 * creates the delegate once, registers for context readiness, starts or reuses the React context
 * and puts the root view into the container. When the context is ready the loading view is hidden,
 * and resume, pause, destroy, activity results and permission results are handed to the delegate.
 */
package com.soldador.sigaoenglish.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.soldador.sigaoenglish.R;
import com.solvadex.base.rn.GSReactActivityDelegate;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseFragment;

public class BaseReactFragment extends GSBaseFragment implements ReactInstanceManager.ReactInstanceEventListener {

    protected GSReactActivityDelegate mDelegate;

    protected String mPageParams;
    protected String mUrl;

    protected LinearLayout mContentView;
    protected View mLoadingView;
    protected View mContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view with its
        // React root still attached.
        if (mContainer == null) {
            mContainer = initView(inflater, container);
        }
        return mContainer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only once; it relies on onCreateView having set mContentView and mLoadingView,
        // which the fragment lifecycle calls earlier.
        if (mDelegate == null) {
            mDelegate = createReactActivityDelegate();
            mDelegate.setLaunchBundle(getLaunchBundle());
            mDelegate.onCreate(savedInstanceState);
            // The listener is added before context creation starts, so a context that finishes
            // quickly still reaches onReactContextInitialized.
            mDelegate.getReactInstanceManager().addReactInstanceEventListener(this);

            // Context creation starts only if it hasn't started yet, so it is never triggered
            // twice. A context that is ready already is taken as initialized at once.
            if (!mDelegate.getReactInstanceManager().hasStartedCreatingInitialContext()) {
                mDelegate.getReactInstanceManager().createReactContextInBackground();
            } else if (mDelegate.getReactInstanceManager().getCurrentReactContext() != null) {
                onReactContextInitialized(mDelegate.getReactInstanceManager().getCurrentReactContext());
            }

            mContentView.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Transparent, so whatever is behind the React view shows through.
            mDelegate.getReactRootView().setBackgroundColor(Color.TRANSPARENT);
            mContentView.setBackgroundColor(Color.TRANSPARENT);
            mContentView.addView(mDelegate.getReactRootView(), params);
        }
    }

    public String getMainComponentName() {
        // Uses the application's React main module name; subclasses can change it by overriding
        // this or createReactActivityDelegate.
        return GSBaseApplication.getApplication().getReactMainModuleName();
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mDelegate is created in onActivityCreated, which the lifecycle calls before onResume, so
        // it is set by this point.
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the delegate is destroyed, so this fragment stops getting
        // context callbacks.
        mDelegate.getReactInstanceManager().removeReactInstanceEventListener(this);
        mDelegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the delegate only; the fragment's super implementation is not called.
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return mDelegate.getReactInstanceManager();
    }

    protected Bundle getLaunchBundle() {
        // No launch options by default; subclasses override this to hand a Bundle to
        // setLaunchBundle.
        return null;
    }

    protected GSReactActivityDelegate createReactActivityDelegate() {
        return new GSReactActivityDelegate(getActivity(), getMainComponentName());
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_gs_base_react, container, false);
        mContentView = (LinearLayout) view.findViewById(R.id.ll_react_container);
        mLoadingView = view.findViewById(R.id.v_loading_view);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void kickOut() {

    }
}
