/*
 * Reads single fields from the JSON user record stored under the "user_info" preference key. Each
 * getter reloads and reparses the whole string, and returns null when the string is blank or is
 * not a valid JSON object.
 */
package com.zenbevan.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenbevan.sp.SharedPreferencesHelper;

/**
 * 用户信息工具类
 *
 */

public class UserInfoUtil {

    /**
     * 获取用户名
     */
    public static String getUserName(Context mContext) {
        // The default "" covers a missing key. The cast assumes the stored value is a String.
        String userInfoStr = (String) SharedPreferencesHelper.getInstance(mContext).getSharedPreference("user_info","");
        if (StringUtils.isBlank(userInfoStr)) return null;
        try{
            // getString returns null for a missing key, so an absent field and a parse failure
            // both give null.
            return JSON.parseObject(userInfoStr).getString("userName");
        }catch (Exception e){
            return  null;
        }

    }

    /**
     * 获取用户手机号
     */
    public static String getPhone(Context mContext){
        String userInfoStr = (String) SharedPreferencesHelper.getInstance(mContext).getSharedPreference("user_info","");
        if (StringUtils.isBlank(userInfoStr)) return null;
        try{
            return JSON.parseObject(userInfoStr).getString("phone");
        }catch (Exception e){
            return  null;
        }
    }

    /**
     * 获取用户编号
     */
    public static String getCustCode(Context mContext){
        String userInfoStr = (String) SharedPreferencesHelper.getInstance(mContext).getSharedPreference("user_info","");
        if (StringUtils.isBlank(userInfoStr)) return null;
        try{
            return JSON.parseObject(userInfoStr).getString("custCode");
        }catch (Exception e){
            return  null;
        }
    }




}
