/*
 * Pairs two WebResourceInfoBean descriptions, h5ResourceInfo and rnResourceInfo, on top of
 * BaseData.
 */
package com.solvadex.base.bean;

public class WebResourceData extends BaseData
{
    public WebResourceInfoBean h5ResourceInfo;
    public WebResourceInfoBean rnResourceInfo;
}
