/*
 * Copies a file bundled in the app's assets to newFilePath in 1 KB chunks. It returns true on
 * success and false when any exception occurs while opening, reading or writing.
 */
package com.dorrotro.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /**
     * An existing file at newFilePath is overwritten; an IOException thrown while closing on the
     * failure path reaches the caller instead of producing false.
     */
    public static boolean fileCopy(Context context,String newFilePath, String FileName) throws IOException{
        InputStream in = null;
        FileOutputStream fos = null;
        try{
            //读取assets下文件
            in = context.getAssets().open(FileName);
            //写入目标文件
            byte[] buff = new byte[1024];
            fos = new FileOutputStream(new File(newFilePath));
            int len;
            while ((len = in.read(buff))!=-1){
                fos.write(buff, 0, len);
            }
            in.close();
            fos.close();
            return true;
        }catch (Exception e){
            // A failed copy closes whatever streams it opened.
            if (in != null) in.close();
            if (fos != null) fos.close();
            return false;
        }
    }
}
