package com.zenbevan.vo;

/**
 * Message to the page's callJs: the function to run and its content.
 */
public class CallJsVO {
    private String func;
    private String content;

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
