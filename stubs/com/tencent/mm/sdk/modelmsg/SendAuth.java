package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK (not served by any registry): the sign-in response and its code.
 */
public final class SendAuth {
	public static class Resp extends BaseResp {
		/**
		 * Only code is kept here; the WeChat SDK's Resp also carries state.
		 */
		public String code;

		public Resp() {
			super(ConstantsAPI.COMMAND_SENDAUTH);
		}
	}
}
