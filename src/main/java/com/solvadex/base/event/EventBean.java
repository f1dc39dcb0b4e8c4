/*
 * Serializable event message holding an int what code, an object and two int arguments; the
 * one-argument constructor sets only what.
 */
package com.solvadex.base.event;

import java.io.Serializable;

public class EventBean implements Serializable
{
    public int    what;
    public Object obj;
    public int    arg1;
    public int    arg2;

    public EventBean()
    {
    }

    public EventBean(int what)
    {
        this.what = what;
    }
}
