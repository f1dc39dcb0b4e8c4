/*
 * Serializable root of the data beans; parseJson is an empty hook that subclasses may override.
 */
package com.solvadex.base.bean;

import java.io.Serializable;

public class BaseData implements Serializable
{
    private static final long serialVersionUID = 11111L;

    /*
         * 在这个方法里面实现json解析到bean对象
         */
    public void parseJson(String json)
    {

    }

}
