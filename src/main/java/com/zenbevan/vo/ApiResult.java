package com.zenbevan.vo;

import com.alibaba.fastjson.JSONObject;

/**
 * The API server's reply: code 0 for success, msg, and the data of the call.
 */
public class ApiResult {
    private int code;
    private String msg;
    private JSONObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
