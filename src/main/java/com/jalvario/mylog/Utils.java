/*
 * Static helpers for converting density-independent pixels to pixels and reading a whole text
 * asset into a string.
 */
package com.jalvario.mylog;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static int dip2px(Context context,float dpValue){
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28.
        return (int)(dpValue*scale+0.5f);
    }

    public static String getAssetsTxt(Context context, String fName) {
        AssetManager am = context.getAssets();

        //拿到输入流
        try (InputStream is = am.open(fName+".txt")) {
            byte[] bytes = new byte[1024 * 10];

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = -1;
            // Appends 10 KB chunks until end of stream, so assets of any size are read fully.
            while ((len = is.read(bytes)) != -1) {
                bos.write(bytes,0,len);
            }
            // Decodes with the platform default charset; any read error returns null after
            // printing the stack trace.
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
