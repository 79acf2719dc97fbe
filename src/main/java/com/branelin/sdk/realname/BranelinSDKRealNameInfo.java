/*
 * Holds a real-name status and a birthday string, both set only by the constructors, and defines
 * the enum that holds the four statuses the manager reports through
 * BranelinSDKRealNameInfoCallback.
 */
package com.branelin.sdk.realname;

import androidx.annotation.NonNull;

import com.base.IPublic;

/**
 * 实名制的相关信息
 */
public class BranelinSDKRealNameInfo implements IPublic {
    private BranelinSDKRealNameStatus status;
    /** 用户出生日期 yyyy-MM-dd*/
    private String birthday;
    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status){
        this.status = status;
        // Used when no birthday is known; the placeholder 0000-00-00 means getBirthday never
        // returns null for this constructor.
        this.birthday = "0000-00-00";
    }
    /**
     * The birthday is stored exactly as given, with no format check, so callers cannot assume it
     * follows yyyy-MM-dd.
     */
    public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status,String birthday){
        this.status = status;
        this.birthday = birthday;
    }
    /**
     * 获取实名认证的出生日期
     * @return 例如:1998-05-15
     */
    public String getBirthday(){
        return this.birthday;
    }

    /**
     * 获取当前实名认证的状态
     * @return 当前实名认证的状态
     */
    public BranelinSDKRealNameStatus getStatus(){
        return this.status;
    }

    @Override
    @NonNull
    public String toString() {
        return "BranelinSDKRealNameInfo {" +
                "status" + status +
                ",  birthday = " + birthday +
                " }";
    }

    /**
     * The manager picks each value from the server's state code.
     */
    public enum BranelinSDKRealNameStatus implements IPublic{
        /**
         * 当前用户账户尚未认证
         */
        NotAuthentication,
        /**
         * 正在审核
         */
        Verifying,
        /**
         * 已通过审核
         */
        Verified,
        /**
         * 审核没有通过
         */
        VerifyFailed;
    }

}
