/*
 * Keeps one shared instance that converts objects to and from JSON with a new Gson each call, and
 * rebuilds a picture address from two pieces of a thumbnail string.
 */
package com.common.utils;

import com.google.gson.Gson;
import com.dorrotro.android.data.log.LogManager;
import com.dorrotro.android.utils.StringUtils;

import java.lang.reflect.Type;

/**
 * Function ：各种类型转换工具类
 */

public class VariousUtils {
    public static VariousUtils mInstance = null;

    private VariousUtils() {
        mInstance = this;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still get one object; the constructor
     * also stores itself into mInstance.
     */
    public static synchronized VariousUtils getInstance() {
        if (null == mInstance) {
            mInstance = new VariousUtils();
        }
        return mInstance;
    }

    public <T> T gsonFromJson(String json, Type typeOfT) {
        return new Gson().fromJson(json,typeOfT);
    }

    public String gsonToJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * Joins the pieces the string helpers return for "@" and for the last "." with a dot; if
     * either piece equals the whole thumb, or both pieces match, thumb comes back unchanged.
     */
    public String subLivePicUrl(String thumb){
        String url="";
        String str1= StringUtils.subStringStart(thumb,"@");
        String str2=StringUtils.subLastStringEnd(thumb,".");
        if(thumb.equals(str1)||thumb.equals(str2)||str1.equals(str2)){
            url=thumb;
        }else{
            url=str1+"."+str2;
        }
        LogManager.d("VariousUtils","subLivePicUrl thumb"+thumb+",url "+url);
        return url;
    }
}
