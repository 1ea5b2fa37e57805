package com.jalvario.mylog;

/**
 * One row of table mlog, as MainLogListAdapter shows it.
 */
public class BeanLogItem {
    public String log;
    public String dt;
    public String id;

    public void setLog(String log) {
        this.log = log;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setId(String id) {
        this.id = id;
    }
}
