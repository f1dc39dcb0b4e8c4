/*
 * Hosts a React Native screen inside a fragment. onCreateView inflates the layout once through
 * initView and caches it. onActivityCreated builds the delegate once, starts or reuses the React
 * context, and places the delegate's root view in the content container. The fragment listens to
 * the instance manager so that onReactContextInitialized can hide the loading view. Lifecycle,
 * activity-result and permission callbacks are passed on to mDelegate, so they rely on
 * onActivityCreated having created it.
 */
package com.solvadex.base.rn;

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
import com.solvadex.R;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseFragment;

public class GSBaseReactFragment extends GSBaseFragment implements ReactInstanceManager.ReactInstanceEventListener {
    protected String mPageParams;
    protected String mUrl;
    protected View mContainer;
    protected LinearLayout mContentView;
    protected GSReactActivityDelegate mDelegate;
    protected View mLoadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps the same mContentView and mLoadingView that
        // onActivityCreated and onReactContextInitialized work on.
        if (mContainer == null) {
            mContainer = initView(inflater, container);
        }
        return mContainer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The delegate is built only once per fragment instance, so a later onActivityCreated
        // keeps the existing delegate and root view. mContentView is already set here because
        // onCreateView runs first.
        if (mDelegate == null) {
            mDelegate = createReactActivityDelegate();
            mDelegate.setLaunchBundle(getLaunchBundle());
            mDelegate.onCreate(savedInstanceState);
            // The listener is registered before context creation is started, so the initialized
            // callback can reach this fragment.
            mDelegate.getReactInstanceManager().addReactInstanceEventListener(this);
            // Context creation is started only if it has not already begun, so it is never started
            // twice. A context that is ready already is taken as initialized at once.
            if (!mDelegate.getReactInstanceManager().hasStartedCreatingInitialContext()) {
                mDelegate.getReactInstanceManager().createReactContextInBackground();
            } else if (mDelegate.getReactInstanceManager().getCurrentReactContext() != null) {
                onReactContextInitialized(mDelegate.getReactInstanceManager().getCurrentReactContext());
            }
            // Clearing the container first leaves the React root view as its only child.
            mContentView.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The root view, the container and the inflated layout in initView are all made
            // transparent, so whatever lies behind the fragment shows through where React draws
            // nothing.
            mDelegate.getReactRootView().setBackgroundColor(Color.TRANSPARENT);
            mContentView.setBackgroundColor(Color.TRANSPARENT);
            mContentView.addView(mDelegate.getReactRootView(), layoutParams);
        }
    }

    /**
     * Left as a no-op for React pages.
     */
    @Override
    public void kickOut() {

    }

    /**
     * Returns the name of the main component registered from JavaScript.
     */
    public String getMainComponentName() {
        // The name comes from an application-wide setting, so every instance shows the same
        // component unless a subclass overrides this method or createReactActivityDelegate.
        return GSBaseApplication.getApplication().getReactMainModuleName();
    }

    @Override
    public void onReactContextInitialized(ReactContext context) {
        // Runs when the manager reports the context, or directly from onActivityCreated when the
        // context already existed.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // The listener is removed before the delegate is destroyed, so the manager keeps no
        // reference to this fragment afterwards.
        mDelegate.getReactInstanceManager().removeReactInstanceEventListener(this);
        mDelegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the delegate; super is not called.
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

    /**
     * A subclass may override this method if it needs to use a custom GSReactActivityDelegate.
     */
    protected GSReactActivityDelegate createReactActivityDelegate() {
        // The delegate is bound to the hosting activity; it is called from onActivityCreated,
        // where the fragment is attached.
        return new GSReactActivityDelegate(getActivity(), getMainComponentName());
    }

    /**
     * Launch options handed to the delegate; none by default.
     */
    @Nullable
    protected Bundle getLaunchBundle() {
        return null;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View convertView = inflater.inflate(R.layout.fragment_gs_base_react, container, false);
        mContentView = (LinearLayout) convertView.findViewById(R.id.ll_react_container);
        mLoadingView = convertView.findViewById(R.id.v_loading_view);
        convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }
}
