/*
 * Receives WeChat SDK callbacks for this app. onCreate hands the launching intent to the SDK,
 * which then calls back onResp. A login (send-auth) response becomes a member-page URL carrying
 * the status and, on success, the auth code; it is handed to MainActivity as the "url" extra. A
 * share response is only logged before the activity closes with a custom animation.
 */
package com.garlelix.owner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garlelix.owner.Config;
import com.garlelix.owner.MainActivity;
import com.garlelix.owner.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false);
        // The SDK dispatches the result to onReq or onResp on this activity, the handler passed
        // here.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String url = "https://www.member-portal.example/mobile/member/user.php";
            // Error codes not listed here leave the bare URL with no query string.
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                url += "?status=wx&rz=noauth";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                url += "?status=wx&rz=cancel";
                break;
            case BaseResp.ErrCode.ERR_OK:
                // This cast holds only because the branch has already checked for the send-auth
                // type.
                String code = ((SendAuth.Resp) resp).code;
                url += "?status=wx&code=" + code + "&rz=ok";
                break;
            }
            intent.putExtra("url", url);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e("sharerz", "juju");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e("sharerz", "cancel");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.e("sharerz", "success");
                break;
            }
            finish();
            // Called after finish so that the closing transition uses the fade and slide-out
            // animations.
            overridePendingTransition(R.anim.fade, R.anim.slide_right_out);
        }

    }
}
