/*
 * Declares three no-argument callbacks named for stages around a click.
 */
package com.soldador.webresource_uploader;

public interface IClickEventInterceptorListener {

    void onClickBefore();

    void onClickAfter();

    void onClickReady();

}
