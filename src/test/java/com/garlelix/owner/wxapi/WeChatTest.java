/*
 * Robolectric tests that feed WXEntryActivity fake WeChat responses and check where it sends the
 * user. The stubbed WXAPIFactory builds each response from intent extras. A sign-in result must
 * start MainActivity with a member-page URL naming the outcome, while a share result only
 * finishes. A second test checks that WeChat's refresh broadcast ends with Constants.APP_ID
 * registered.
 */
package com.garlelix.owner.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garlelix.owner.MainActivity;
import com.garlelix.wxpay.Constants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	/**
	 * Creating the activity is enough to run its handling, since the stub's handleIntent reads
	 * type, errCode and code from these extras; "c1" should appear in the URL only on success.
	 */
	private static WXEntryActivity result(int type, int errCode) {
		Intent intent = new Intent().putExtra("type", type).putExtra("errCode", errCode).putExtra("code", "c1");
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	/**
	 * Fails unless the activity started next is MainActivity and the entry activity is finishing,
	 * then returns that intent's url extra.
	 */
	private static String startedUrl(WXEntryActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return next.getStringExtra("url");
	}

	@Test
	public void authResultOpensMemberPageAndShareResultCloses() {
		assertTrue(startedUrl(result(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK))
				.endsWith("/mobile/member/user.php?status=wx&code=c1&rz=ok"));
		assertTrue(startedUrl(result(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_USER_CANCEL))
				.endsWith("/mobile/member/user.php?status=wx&rz=cancel"));
		assertTrue(startedUrl(result(ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_AUTH_DENIED))
				.endsWith("/mobile/member/user.php?status=wx&rz=noauth"));

		// A share result must finish without starting anything, so no next activity is recorded.
		WXEntryActivity share = result(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, BaseResp.ErrCode.ERR_OK);
		assertTrue(share.isFinishing());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void refreshBroadcastRegistersAppId() {
		// Cleared first because the static field could keep a value from an earlier test in the
		// same JVM.
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The broadcast is delivered through the main looper, so the looper is idled before the
		// receiver's effect is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
	}
}
