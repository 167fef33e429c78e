/*
 * Adapts a form-service response to the framework Result interface, with Gson annotations mapping
 * JSON keys onto fields. The JSON code number goes into error and decides isSu, IsOk goes into
 * code, total goes into count, and data goes into result, which both getRe and getResult return.
 */
package com.solrolin.zhuzhu.entity;

import com.google.gson.annotations.SerializedName;
import com.solrolin.framework.Result;

public class ResultJsform<T> implements Result<T> {
    @Override
    public T getRe() {
        return result;
    }

    @SerializedName("data")
    private T result;

    @SerializedName("code")
    private int error;

    @SerializedName("total")
    private String count;

    public String getIsHaveCoupon() {
        return isHaveCoupon;
    }

    public void setIsHaveCoupon(String isHaveCoupon) {
        this.isHaveCoupon = isHaveCoupon;
    }

    private String isHaveCoupon;

    @SerializedName("IsOk")
    private boolean code;


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    /**
     * The data payload doubles as the message text: a null payload gives an empty string,
     * otherwise its toString output.
     */
    @Override
    public String getErrorMsg() {
        return getResult() != null ? getResult().toString() : "";
    }

    /**
     * A JSON code of 200 gives true. A code of 404 gives false, and so does a missing code, which
     * leaves error at 0.
     */
    @Override
    public boolean isSu() {
        return error == 200;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean getCode() {
        return code;
    }
}
