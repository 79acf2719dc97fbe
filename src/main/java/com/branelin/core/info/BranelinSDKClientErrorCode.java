/*
 * Defines the integer error codes the SDK reports for failures found on the device, one public
 * constant per case, with no methods or state. A code is handed to BranelinSDKError.newBuilder as
 * the error's client code, as the addiction manager does with the id-card parse code 10063.
 * BranelinSDKCode extends this class, so every constant here can also be reached through it, next
 * to its login-state codes. Values fall into bands: 0 and 2–4 for generic cases, 10009–10069 for
 * SDK and channel steps, and 100000 plus 101001–101017 for one-key login.
 */
package com.branelin.core.info;

import com.base.IPublic;

public class BranelinSDKClientErrorCode implements IPublic {
    /**
     * BranelinSDKCode inherits these constants, and its SERVICE_LOGIN_STATE_CODE_SUCCEED is also
     * 0. A bare 0 can mean unknown error or success depending on which set it came from.
     */
    public static final int BranelinSDKErrorCodeUnknown = 0; //未知错误
    /**
     * Client-side parameter failure; BranelinSDKCode has a separate
     * SERVICE_LOGIN_STATE_CODE_PARAM_ERROR of 1021, so a check for bad parameters must pick which
     * of the two values it means.
     */
    public static final int BranelinSDKErrorCodeParamError = 4; //参数错误
    /**
     * These are compile-time constants, so Java copies their numbers into the code that uses them;
     * after changing a value, rebuild every caller or it keeps reporting the old number.
     */
    public static final int BranelinSDKErrorCodeNetWorkError = 10012; //网络异常
    public static final int BranelinSDKErrorCodeServerRequestError = 10013; //服务器请求发送失败
    /**
     * Declared out of numeric order, between 10013 and 10014; 10064 and 10065 likewise sit after
     * 10069, so scan the whole class, not the lines nearby, before choosing a new value, to avoid
     * a duplicate.
     */
    public static final int BranelinSDKErrorCodeParseIdCardInfoError = 10063; //解析身份证信息失败
    public static final int BranelinSDKErrorCodeServerResponseError = 10014;//服务器响应错误
    public static final int BranelinSDKErrorCodeServerResponseDataError = 10015; //服务器响应body错误（body为null）
    public static final int BranelinSDKErrorCodeTokenDataError = 10016; //登录信息处理错误，data中的值为null
    public static final int BranelinSDKErrorCodeGooglePlayLoginError = 10017; //google登录结果错误
    public static final int BranelinSDKErrorCodeGooglePlayGenerateSignatureError = 10018; //google登录生成签名错误
    public static final int BranelinSDKErrorCodeLoginMechanismNoAssociatedAccount = 10019; //该账号没有关联账号
    /**
     * Paired with 10010 three lines below: both report missing setup, at different steps, so a
     * caller that tests only one of them misses the other.
     */
    public static final int BranelinSDKErrorCodeCoreHasNotAppInit = 10009; //core未在application中初始化
    public static final int BranelinSDKErrorCodeTaskTimeOut = 3; //任务超时
    public static final int BranelinSDKErrorCodeSDKAlreadyInit = 10011; //SDK已经初始化
    public static final int BranelinSDKErrorCodeCoreHasNotInit = 10010;//请先调用 initWithAd 进行初始化
    public static final int BranelinSDKErrorCodeSessionTokenError = 10020;//cookie信息写入时序列化出错
    /**
     * Plain user cancel; the one-key login cancel is the separate 101016 and the exit-game cancel
     * is 10048, so a test against 2 alone matches neither.
     */
    public static final int BranelinSDKErrorCodeUserCanceled = 2; //用户取消请求
    public static final int BranelinSDKErrorCodeUserNotLoggedIn = 10021; //用户未登录
    public static final int BranelinSDKErrorCodeSDKInitFailed = 10022; //SDK初始化失败
    public static final int BranelinSDKErrorCodeGameCenterLoginError = 10023; //gameCenter登录结果错误
    public static final int BranelinSDKErrorCodeGameCenterGenerateSignatureError = 10024; //gameCenter生成签名错误
    public static final int BranelinSDKErrorCodeAccountTypeError = 10025; //账号类型错误
    public static final int BranelinSDKErrorCodeAdditonAccountError = 10026; //数美附加信息异常
    public static final int BranelinSDKErrorCodeApkUpdateInfoParseError = 10027;//下载地址信息解析失败
    public static final int BranelinSDKErrorCodeSDKConfigError = 10028; //SDK配置错误
    public static final int BranelinSDKErrorCodeGetPaymentMethodParamsError = 10029; //支付方式获取请求参数不全
    public static final int BranelinSDKErrorCodeGetPaymentParamsParamsError = 10030; //拉起第三支付方式参数不全
    public static final int BranelinSDKErrorCodeGetPurchasedItemsParamsError = 10031; //未消耗支付单聚合请求参数不全
    public static final int BranelinSDKErrorCodeConsumePurchasedParamsError = 10032; //补单请求参数不全
    public static final int BranelinSDKErrorCodeValidateGooglePlayReceiptParamsError = 10033; //google补单请求参数不全
    public static final int BranelinSDKErrorCodeGetInventoryInfoError = 10034; //获取GooglePay库存详情失败
    public static final int BranelinSDKErrorCodeGooglePayInitError = 10035; //初始化GooglePay失败
    public static final int BranelinSDKErrorCodeGooglePayConsumeFail = 10036; //GooglePay消耗商品失败
    public static final int BranelinSDKErrorCodeOppoClientLoginFail = 10037; //OPPO登录环节异常
    public static final int BranelinSDKErrorCodeOppoClientGetTokenFail = 10038; //OPPO个人信息环节异常
    public static final int BranelinSDKErrorCodeOppoClientParseJsonFail = 10039; //OPPO登录token解析失败
    public static final int BranelinSDKErrorCodeVivoClientLoginFail = 10040; //VIVO登录失败
    public static final int BranelinSDKErrorCodeWeChatPayInitError = 10043; //初始化微信支付失败
    public static final int BranelinSDKErrorCodeWeChatPayClientLaunchError = 10044; //拉起微信支付失败
    public static final int BranelinSDKErrorCodeValidateWeChatPayReceiptParamsError = 10045; //微信支付补单请求参数不全
    public static final int BranelinSDKErrorCodeValidateAliPayReceiptParamsError = 10046; //支付宝补单请求参数不全
    public static final int BranelinSDKErrorCodeReportRoleInfoError = 10047; //数数上报角色信息参数不全
    public static final int BranelinSDKErrorCodeVivoGameExitCancel = 10048; //VIVO取消「退出游戏」
    public static final int BranelinSDKErrorCodeSDKNotLoggedIn = 10049; //SDK未登录
    public static final int BranelinSDKErrorCodeNotAllowedLogin = 10050; //当前渠道不支持登录
    public static final int BranelinSDKErrorCodeNotAllowedPayment = 10051; //当前渠道不支持支付
    public static final int BranelinSDKErrorCodeH5LoadError = 10052; //H5页面加载失败
    public static final int BranelinSDKErrorCodeWeChatLoginInitError = 10053; //初始化微信登录失败
    public static final int BranelinSDKErrorCodeWeChatLoginClientNotInstall = 10054; //微信未安装
    public static final int BranelinSDKErrorCodeWechatLoginClientLaunchError = 10055; //拉起微信登录失败
    public static final int BranelinSDKErrorCodeGetWeChatOpenidParamsError = 10056; //获取微信openid参数不全
    public static final int BranelinSDKErrorCodeWeChatAuthError = 10057; //微信授权失败
    public static final int BranelinSDKErrorCodeFacebookLoginError = 10058; //FB登录失败
    public static final int BranelinSDKErrorCodeMobileAuthCodeParamsError = 10059; //流量登录获取验证码参数不全
    public static final int BranelinSDKErrorCodeMobileClientLoginFail = 10060; //流量登录失败
    public static final int BranelinSDKErrorCodeUploadInviteCodeParamsError = 10061; //上传邀请码参数不全
    public static final int BranelinSDKErrorCodeVerifyIdCardParamsError = 10062; //绑定身份证参数不全
    public static final int BranelinSDKErrorCodeParseRealnameInfoError= 10066; //解析实名信息失败
    public static final int BranelinSDKErrorCodeParseRealnameAuthenticationInfoError= 10067; //解析实名订单信息失败
    public static final int BranelinSDKErrorCodeMobileClientLinkFail = 10068; //流量登录链接失败

    /**
     * The largest value in the 10009–10069 band, though it is declared before 10064 and 10065.
     */
    public static final int BranelinSDKErrorCodePaymentMethodBack = 10069; //支付方式返回

    public static final int BranelinSDKErrorCodeHeartBeatParamsError = 10064; //心跳请求参数不全
    public static final int BranelinSDKErrorCodeRealnameAuthenticationParamsError = 10065; //实名认证参数不全

    /**
     * Catch-all for one-key login, distinct from the general unknown code 0 and outside the
     * 101001–101017 band, so a range test on that band does not include it.
     */
    public static final int BranelinSDKErrorMobileClientOneKeyUnKnown = 100000; //一键登录未知错误

    //一键登录SDK抛出的错误码
    public static final int BranelinSDKErrorMobileClientOneKeyAtAuthError = 101001; //一键登录获取AccessToken失败
    public static final int BranelinSDKErrorMobileClientOneKeyCallAuthPageFail = 101002; //一键登录调起授权页失败
    public static final int BranelinSDKErrorMobileClientOneKeyConfigFail = 101003; //一键登录配置自定义控件失败
    public static final int BranelinSDKErrorMobileClientOneKeySIMError = 101004; //一键登录SIM卡被拔出或更换
    public static final int BranelinSDKErrorMobileClientOneKeyNetworkError = 101005; //一键登录连接超时或网络问题
    public static final int BranelinSDKErrorMobileClientOneKeyCarrierUnknown = 101006; //一键登录未知运营商类型
    public static final int BranelinSDKErrorMobileClientOneKeyTokenFail = 101007; //一键登录获取LoginToken失败
    public static final int BranelinSDKErrorMobileClientOneKeyPreGetPhoneFail = 101008; //一键登录预获取手机号失败
    public static final int BranelinSDKErrorMobileClientOneKeyCarrierUpdate = 101009; //一键登录运营商配置获取失败
    public static final int BranelinSDKErrorMobileClientOneKeyMaxCount = 101010; //一键登录超过一键登录最大次数
    public static final int BranelinSDKErrorMobileClientOneKeyTimeout = 101011; //一键登录获取运营商配置超时
    public static final int BranelinSDKErrorMobileClientOneKeyAppError = 101012; //一键登录当前应用错误
    public static final int BranelinSDKErrorMobileClientOneKeyCarrierChange = 101013; //一键登录运营商切换
    public static final int BranelinSDKErrorMobileClientOneKeyEnvironmentError = 101014; //一键登录当前环境不支持
    public static final int BranelinSDKErrorMobileClientOneKeyAuthPagePreGetNumberError = 101015; //一键登录异步预获取手机号失败
    public static final int BranelinSDKErrorMobileClientOneKeyCancel = 101016; //一键登录用户取消
    /**
     * Last value of the band; a new one-key code keeps the range contiguous only if it takes
     * 101018.
     */
    public static final int BranelinSDKErrorMobileClientOneKeySDKError = 101017; //一键登录SDK异常
}
