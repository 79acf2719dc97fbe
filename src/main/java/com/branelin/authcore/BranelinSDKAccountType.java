/*
 * Defines a fixed set of account-type constants, each carrying a name string, and maps such
 * strings back to those shared constants. The constructor is private, so only these instances
 * exist and callers can compare types with ==.
 */
package com.branelin.authcore;

import com.base.IPublic;

import java.lang.reflect.Field;

public class BranelinSDKAccountType implements IPublic {
    /**
     * Google GooglePlay Game账号
     */
    public static final BranelinSDKAccountType Google = new BranelinSDKAccountType("GOOGLE_PLAY_GAME");
    /**
     * 设备账号
     */
    public static final BranelinSDKAccountType Device = new BranelinSDKAccountType("DEVICE");
    /**
     * 微信账号
     */
    public static final BranelinSDKAccountType WeChat = new BranelinSDKAccountType("WECHAT");
    /**
     * Facebook账号
     */
    public static final BranelinSDKAccountType Facebook = new BranelinSDKAccountType("FACEBOOK");
    /**
     * 手机账号
     */
    public static final BranelinSDKAccountType Mobile = new BranelinSDKAccountType("MOBILE");
    /**
     * 邮箱账号
     */
    public static final BranelinSDKAccountType Email = new BranelinSDKAccountType("EMAIL");
    /**
     * 未知
     */
    public static final BranelinSDKAccountType Unknow = new BranelinSDKAccountType("UNKNOW");
    /**
     * 游客
     */
    public static final BranelinSDKAccountType Visitor = new BranelinSDKAccountType("TOURIST");


    String name = null;

    private BranelinSDKAccountType(String name) {
        this.name = name;
    }

    public static BranelinSDKAccountType parse(String name) {
        // getFields lists only public fields, so the scan covers the static constants and skips
        // the package-private name field; the type check keeps only fields of this class's type.
        Field[] field = BranelinSDKAccountType.class.getFields();

        if (field != null) {
            for (Field f : field) {
                try {
                    if (f.getType() == BranelinSDKAccountType.class) {
                        BranelinSDKAccountType type = (BranelinSDKAccountType) f.get(null);
                        if (type != null && type.getName().equals(name)) {
                            return type;
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Matching is exact and case-sensitive: parse("WECHAT") returns WeChat, while "wechat",
        // null or an empty string all fall through to Unknow, so the result is never null.
        return Unknow;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
