/*
 * Serializable holder with public fields app, h5 and rn, each a WebResourceInfoBean.
 */
package com.solvadex.utils.update.bean;

import com.solvadex.base.bean.WebResourceInfoBean;

import java.io.Serializable;

public class UpdateBody implements Serializable {

    public WebResourceInfoBean app;
    public WebResourceInfoBean h5;
    public WebResourceInfoBean rn;
}
