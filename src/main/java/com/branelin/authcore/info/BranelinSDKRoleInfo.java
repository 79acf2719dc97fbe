/*
 * Carries a game role's identity and realm to the task system. It extends CommandRequest, so
 * BranelinSDKCore.onRoleLoaded passes it straight to ReportRoleInfoTask as the request. The five
 * identity fields are fixed at construction, while chapter and ext are optional and are only set
 * afterwards.
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.base.IPublic;

import task.CommandRequest;

import java.util.Map;

public class BranelinSDKRoleInfo extends CommandRequest implements IPublic {
    private String roleId;

    private String roleName;

    private String roleLevel;

    private String realmId;

    private String realmName;

    private String chapter;

    private Map<String, Number> ext;

    /**
     * The context goes to CommandRequest; chapter and ext stay null until their setters are
     * called.
     */
    public BranelinSDKRoleInfo(Context context, String roleId, String roleName,
                               String roleLevel, String realmId, String realmName) {
        super(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
    }

    public String getChapter() {
        return chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setExt(Map<String, Number> ext) {
        this.ext = ext;
    }

}
