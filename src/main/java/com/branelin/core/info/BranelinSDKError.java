/*
 * Carries one SDK failure: the client code from the constant classes, a message, a domain label
 * with its own code and message, and an optional cause. Instances come only through
 * BranelinSDKErrorBuilder, because the constructor is private. The builder writes straight into
 * one object and build returns that same object, with no checks or copy. Many builder setters are
 * aliases that delegate to the five core setters, so each field has one write path.
 */
package com.branelin.core.info;

import com.base.IPublic;

import java.util.Locale;

public class BranelinSDKError implements IPublic {
    private int clientCode;
    private String clientMessage;
    private String domainMessage;
    /**
     * The builder accepts any string here. BranelinSDKErrorDomain holds the expected values.
     */
    private String errorDomain;//SDKErrorDomainSDKClient 本地错误,  SDKErrorDomainSDKServer http请求错误
    /**
     * Stays 0 when no domain-code setter is called, so toString then prints domainCode: 0.
     */
    private int domainCode;
    private Throwable exception;

    /**
     * Same as new BranelinSDKErrorBuilder(code); code becomes the client code, and no later setter
     * can change it.
     */
    public static BranelinSDKErrorBuilder newBuilder(int code) {
        return new BranelinSDKErrorBuilder(code);
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Formats with the device locale, so the %d digits follow that locale. A non-null
        // exception's toString takes the last slot in place of domainMessage; e.g. message "Inner
        // Error", code 10063, no domain, no cause prints "Error: Inner Error (code: 10063, domain:
        // null, domainCode: 0, domainMsg: null)".
        return String.format(Locale.getDefault(), "Error: %s (code: %d, domain: %s, domainCode: %d, domainMsg: %s)",
                clientMessage,
                clientCode,
                errorDomain,
                domainCode,
                exception != null ? exception.toString() : domainMessage);
    }

    /**
     * Private, so only the nested builder creates instances; every other field starts as null or
     * 0.
     */
    private BranelinSDKError(int clientCode) {
        this.clientCode = clientCode;
    }

    public static class BranelinSDKErrorDomain {
        public final static String systemDomain = "SDKErrorDomainSDKSystem";
        public final static String serverDomain = "SDKErrorDomainSDKServer";
        public final static String clientDomain = "SDKErrorDomainSDKClient";
    }

    public static class BranelinSDKErrorBuilder {
        /**
         * The one object that every setter changes and build returns; calling build twice gives
         * the same instance, and setters called after build still change it.
         */
        BranelinSDKError error = null;

        public BranelinSDKErrorBuilder(int code) {
            error = new BranelinSDKError(code);
        }

        public BranelinSDKErrorBuilder setClientMessage(String message) {
            error.clientMessage = message;
            return this;
        }

        public BranelinSDKErrorBuilder setDomainMessage(String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        public BranelinSDKErrorBuilder setErrorDomain(String errorDomain) {
            error.errorDomain = errorDomain;
            return this;
        }

        public BranelinSDKErrorBuilder setDomainCode(int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        public BranelinSDKErrorBuilder setException(Throwable ex) {
            error.exception = ex;
            return this;
        }

        // Other spellings of the five setters above, as callers use them.
        public BranelinSDKErrorBuilder setMessage(String message) {
            return setClientMessage(message);
        }

        public BranelinSDKErrorBuilder setErrorMessage(String message) {
            return setClientMessage(message);
        }

        public BranelinSDKErrorBuilder message(String message) {
            return setClientMessage(message);
        }

        public BranelinSDKErrorBuilder tag(String message) {
            return setClientMessage(message);
        }

        public BranelinSDKErrorBuilder reason(String message) {
            return setClientMessage(message);
        }

        public BranelinSDKErrorBuilder setReason(String message) {
            return setClientMessage(message);
        }

        public BranelinSDKErrorBuilder setCodeString(String message) {
            return setClientMessage(message);
        }

        /**
         * setDomain and domain set the domain label, not domainCode or domainMessage.
         */
        public BranelinSDKErrorBuilder setDomain(String errorDomain) {
            return setErrorDomain(errorDomain);
        }

        public BranelinSDKErrorBuilder domain(String errorDomain) {
            return setErrorDomain(errorDomain);
        }

        /**
         * The five aliases through underlyingCode all write domainCode; code(...) sets the domain
         * code, not the client code given to the builder.
         */
        public BranelinSDKErrorBuilder domainCode(int domainCode) {
            return setDomainCode(domainCode);
        }

        public BranelinSDKErrorBuilder code(int domainCode) {
            return setDomainCode(domainCode);
        }

        public BranelinSDKErrorBuilder setServerCode(int domainCode) {
            return setDomainCode(domainCode);
        }

        public BranelinSDKErrorBuilder setExtraCode(int domainCode) {
            return setDomainCode(domainCode);
        }

        public BranelinSDKErrorBuilder underlyingCode(int domainCode) {
            return setDomainCode(domainCode);
        }

        /**
         * The four aliases through setExtraMessage write domainMessage; msg writes the domain
         * message, while message writes clientMessage.
         */
        public BranelinSDKErrorBuilder domainMessage(String domainMessage) {
            return setDomainMessage(domainMessage);
        }

        public BranelinSDKErrorBuilder msg(String domainMessage) {
            return setDomainMessage(domainMessage);
        }

        public BranelinSDKErrorBuilder setServerMessage(String domainMessage) {
            return setDomainMessage(domainMessage);
        }

        public BranelinSDKErrorBuilder setExtraMessage(String domainMessage) {
            return setDomainMessage(domainMessage);
        }

        /**
         * Four aliases for the cause; once set, it replaces domainMessage in toString.
         */
        public BranelinSDKErrorBuilder setCause(Throwable ex) {
            return setException(ex);
        }

        public BranelinSDKErrorBuilder cause(Throwable ex) {
            return setException(ex);
        }

        public BranelinSDKErrorBuilder exception(Throwable ex) {
            return setException(ex);
        }

        public BranelinSDKErrorBuilder setThrowable(Throwable ex) {
            return setException(ex);
        }

        /**
         * Returns the builder's own instance unchecked, so any field never set stays null or 0.
         */
        public BranelinSDKError build() {
            return error;
        }
    }
}
