/*
 * Reports a player's role info to the distributor's own SDK, choosing the target from the
 * KEY_DISTRIBUTOR value read through SdkInfo. For OPPO it calls GameCenterSDK and completes
 * asynchronously from that SDK's callback. For VIVO it calls VivoUnionSDK.reportRoleInfo and
 * finishes right away. Any other distributor finishes with a not-reported message, not a failure.
 */
package com.branelin.sdk.commond.task;

import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import app.sdkinfo.SdkInfo;
import model.ReportRoleInfoResponse;
import usecase.UseCase;

public class ReportRoleInfoTask extends AuthTask<BranelinSDKRoleInfo, ReportRoleInfoResponse> {

	@Override
	protected boolean handleError(final BranelinSDKRoleInfo params, final BranelinSDKError error) {
		return false;
	}

	@Override
	protected void executeWhenInitialized(final BranelinSDKRoleInfo uRoleInfo, final UseCase<BranelinSDKRoleInfo, ReportRoleInfoResponse>.TaskCompleter completer) {
		LogUtil.e("testLog CmdReportRoleInfo start");
		if (uRoleInfo.getContext() == null) {
			// A null context fails with client code 4 before any distributor lookup, because
			// SdkInfo needs the context.
			completer.fail(BranelinSDKError.newBuilder(4).setMessage("contextError").setDomain("SDKErrorDomainSDKClient").build());
			return;
		}
		String distributor = SdkInfo.getString(SdkInfo.SdkInfoKey.KEY_DISTRIBUTOR, uRoleInfo.getContext());
		if ("OPPO".equals(distributor)) {
			int roleLevel = 0;
			try {
				// A level that is not a plain integer, such as "12a" or null, makes parseInt
				// throw, and the level falls back to 0 for the OPPO report.
				roleLevel = Integer.parseInt(uRoleInfo.getRoleLevel());
			} catch (NumberFormatException e) {
				LogUtil.e("角色等级 类型转换出错");
			}
			GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(
					uRoleInfo.getRoleId(),
					uRoleInfo.getRoleName(),
					roleLevel,
					uRoleInfo.getRealmId(),
					uRoleInfo.getRealmName(),
					uRoleInfo.getChapter(),
					uRoleInfo.getExt()), new ApiCallback() {

				@Override
				public void onSuccess(final String s) {
					// The SDK's success string becomes the response text, and its failure message
					// and code become 10047.
					completer.finish(new ReportRoleInfoResponse(s));
				}

				@Override
				public void onFailure(final String s, final int code) {
					completer.fail(BranelinSDKError.newBuilder(10047).setMessage("onRoleLoadedError").setServerMessage(s).setServerCode(code).setDomain("SDKErrorDomainSDKServer").build());
				}
			});
		} else if ("VIVO".equals(distributor)) {
			/**
			 * 上传“角色ID”、“等级”、“昵称”、“区服ID”、“区服名称”的对象
			 */
			VivoRoleInfo roleInfo = new VivoRoleInfo(uRoleInfo.getRoleId(), uRoleInfo.getRoleLevel(), uRoleInfo.getRoleName(), uRoleInfo.getRealmId(),
					uRoleInfo.getRealmName());
			VivoUnionSDK.reportRoleInfo(roleInfo);
			// The completer finishes straight after the call, without waiting for any result from
			// VivoUnionSDK.
			completer.finish(new ReportRoleInfoResponse("vivo role info load finish"));
		} else {
			completer.finish(new ReportRoleInfoResponse("role info not reported"));
		}
	}

	@Override
	public String getTaskName() {
		return "CmdReportRoleInfo";
	}

}
