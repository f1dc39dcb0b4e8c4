/*
 * Describes one React Native setup: bundle file, entry module, developer-support flag, main
 * component, packages and launch options.
 */
package com.solvadex.base.rn;

import android.os.Bundle;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface IRnInfo {

    String getJSBundleFile();

    String getJSMainModuleName();

    boolean getUseDeveloperSupport();

    String getMainComponentName();

    List<ReactPackage> getPackages();

    Bundle getLaunchOptions();
}
