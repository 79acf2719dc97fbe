/*
 * Exception carrying an int code, a message and an exception text, built through chained setters
 * that each return the same instance. getJsonException presets code 601 for JSON failures.
 * getString turns any Throwable into its printed stack trace for use as that text.
 */
package com.base.log.exception;

import com.base.IPublic;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 公共的接口错误
 */

public class ApiException extends Exception implements IPublic {

    private static final int JSONExceptionCode = 601;

    private int code;
    private String msg;
    private String exception;


    public static ApiException getJsonException(String msg, String exception) {
        return new ApiException().setCode(JSONExceptionCode).setMsg(msg).setException(exception);
    }

    /**
     * Prints the full stack trace into an in-memory writer and returns it. A null argument gives
     * the literal "null throwable" instead of failing.
     */
    public static String getString(Throwable e) {
        if (e == null) {
            return "null throwable";
        } else {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getException() {
        return this.exception;
    }

    public String getMsg() {
        return this.msg;
    }

    public ApiException setCode(int code) {
        this.code = code;
        return this;
    }

    public ApiException setException(String exception) {
        this.exception = exception;
        return this;
    }

    public ApiException setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public static int getJSONExceptionCode() {
        return JSONExceptionCode;
    }
}
