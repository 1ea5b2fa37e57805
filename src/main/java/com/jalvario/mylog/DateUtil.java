/*
 * Formats the current local time as a 24-hour HH:mm:ss string, for example 14:05:09.
 */
package com.jalvario.mylog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getNowTime(){
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
        Date date=new Date();
        return sdf.format(date);
    }
}
