/*
 * Callback interface whose onClick receives a log row's numeric id; long-click does nothing unless
 * overridden.
 */
package com.jalvario.mylog;

public abstract class AbsOnItemClick {
    public abstract void onClick(int id);
    public void onLongClick(int id){}
}
