/*
 * Mutable holder pairing an API type code, a typed payload, a status code and a message, set in
 * the constructor and changeable later through setters.
 */
package com.galdalor.sdk.common.model;

/**
 * 回调模型，封装回调的数据
 * @param <T> 数据对象泛型
 */
public class CallbackModel<T> {
    /**
     * Any int is accepted; nothing here ties it to the ApiCallType constants, so callers have to
     * pass a matching value themselves.
     */
    private int apiType;     // API类型
    private T dataObject;    // 数据对象
    private int status;      // 状态码
    private String msg;      // 消息内容

    /**
     * 构造方法
     * @param apiType API类型
     * @param dataObject 数据对象
     * @param status 状态码
     * @param msg 消息
     */
    public CallbackModel(int apiType, T dataObject, int status, String msg) {
        this.apiType = apiType;
        // The payload reference is stored as given, and null is accepted.
        this.dataObject = dataObject;
        this.status = status;
        this.msg = msg;
    }

    public int getApiType() {
        return this.apiType;
    }

    public T getDataObject() {
        return this.dataObject;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getStatus() {
        return this.status;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public void setDataObject(T dataObject) {
        this.dataObject = dataObject;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
