/*
 * Server reply wrapper mapped by Gson: the JSON code fills error and data fills result, and isSu
 * treats only error 200 as success. For {"code": 500, "data": "bad"}, isSu is false and
 * getErrorMsg returns "bad"; with data null it returns an empty string, and a Result never filled
 * from JSON keeps error at 0, so it also fails isSu.
 */
package com.solrolin.zhuzhu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的结果：{"code": 200, "data": ...}，出错时code不是200，data是出错的提示
 */
public class Result<T> implements com.solrolin.framework.Result<T> {

    @SerializedName("data")
    private T result;

    @SerializedName("code")
    private int error;

    // 联网失败时为false
    private transient boolean code;

    /**
     * Like code above, content is transient, so Gson neither reads nor writes it; it holds only
     * what the setter stores.
     */
    private transient String content;

    @Override
    public T getRe() {
        return result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean isSu() {
        return error == 200;
    }

    @Override
    public String getErrorMsg() {
        return result != null ? result.toString() : "";
    }
}
