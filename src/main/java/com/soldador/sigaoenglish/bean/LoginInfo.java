/*
 * Holds two integer codes from a login result, changedPasswordCode and isBeiXiao, both 0 until
 * set; Serializable so it can be put into an Intent or Bundle.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

import java.io.Serializable;

/**
 * Description:用户登录信息类
 */

public class LoginInfo extends BaseData implements Serializable {

    private int changedPasswordCode;
    private int isBeiXiao;

    public LoginInfo() {

    }

    public int getChangedPasswordCode() {
        return changedPasswordCode;
    }

    public void setChangedPasswordCode(int changedPasswordCode) {
        this.changedPasswordCode = changedPasswordCode;
    }

    public int getIsBeiXiao() {
        return isBeiXiao;
    }

    public void setIsBeiXiao(int isBeiXiao) {
        this.isBeiXiao = isBeiXiao;
    }
}
