/*
 * Hosts the app's web pages as WebView tab fragments behind a four-button bottom bar and a title
 * bar. onCreate checks connectivity and then builds either four fixed tab fragments or one
 * fragment for a URL passed in the launching Intent, and shows the chosen one through
 * setTabSelection. MyWebViewClient keeps some links in the current WebView and opens others in a
 * new MainActivity carrying the URL, and page start and finish drive the progress dialog, title
 * and bars through urlBottomSet. currentTab and fragments are shared by the touch, back-key,
 * restart and page handlers. File-chooser, QQ and Weibo results all return through
 * onActivityResult.
 */
package com.garlelix.owner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlelix.common.SysApplication;
import com.garlelix.common.UploadFile;
import com.garlelix.common.VersionUpdate;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity{

	//定义四个按钮界面
	public LinearLayout bottom1,bottom2,bottom3,bottom4;
	//定义四个图标
	public TextView bottom1_bg,bottom2_bg,bottom3_bg,bottom4_bg;
	public TextView bottom1_text,bottom2_text,bottom3_text,bottom4_text;
	public RelativeLayout titleContent;
	public TextView title_text,title_index,top_right;
	public ImageView title_back;
	public LinearLayout noConnect;
	public LinearLayout bottomContent;
	public FrameLayout frame_layout;

	//定义四个界面
	public List<TabFragment> fragments = new ArrayList<TabFragment>();
	FragmentManager fragmentManager;
	/**
	 * Index into fragments of the visible fragment; onKeyDown, onRestart and the title-bar touches
	 * read fragments.get(currentTab).
	 */
	public int currentTab;
	public int pageLoad;
	CustomProgressDialog progressDialog;


	CommonFunction common;
	UploadFile upload;
	VersionUpdate version;
	MyWebViewClient myWebClient;

	/**
	 * Pending file-chooser callback; onActivityResult hands it one Uri, or null, and then clears
	 * it.
	 */
	public ValueCallback<Uri> valueCallback;

	public AuthInfo sina = null;
	public SsoHandler sinaHander = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        
		//获取相应的dom对象
		getViewDom();
		common = new CommonFunction(MainActivity.this,frame_layout,bottomContent);

		currentTab = 0;
		pageLoad = 0;

		SysApplication.getInstance().addActivity(this);
	

		// Fragments are only built when the network is up; offline, fragments stays empty,
		// setTabSelection adds nothing and the back key takes the exit path.
		if(showNoConnect()){
			String intenturl = this.getIntent().getStringExtra("url");
			if(intenturl==null){
				
				fragments.add(TabFragment.newInstance(Config.baseurl+"index.php"));
				fragments.add(TabFragment.newInstance(Config.baseurl+"service.php"));
				fragments.add(TabFragment.newInstance(Config.baseurl+"forum_index.php"));
				fragments.add(TabFragment.newInstance(Config.baseurl+"member/user.php"));

			}else{

				// The index returned by common.showTab becomes currentTab; when common.checkBottom
				// accepts the URL all four tabs are rebuilt and currentTab picks among them,
				// otherwise one fragment loads common.getUrl(intenturl).
				currentTab = common.showTab(intenturl);
				Log.e("intenturl",intenturl+"==="+currentTab);

				if(common.checkBottom(intenturl)){
					fragments.add(TabFragment.newInstance(Config.baseurl+"index.php"));
					fragments.add(TabFragment.newInstance(Config.baseurl+"service.php"));
					fragments.add(TabFragment.newInstance(Config.baseurl+"forum_index.php"));
					fragments.add(TabFragment.newInstance(Config.baseurl+"member/user.php"));
					
				}else{

					fragments.add(TabFragment.newInstance(common.getUrl(intenturl)));

				}
				// Styles the title and bottom bars from the raw launching URL before any page has
				// loaded.
				urlBottomSet(intenturl);
			}
		}

		

		fragmentManager = getSupportFragmentManager();

		progressDialog = new CustomProgressDialog(MainActivity.this,"加载中...");

		setTabSelection(currentTab);

		bindClick();


		myWebClient = new MyWebViewClient();

		// The shared "enter" value gates a one-time version check: it is set to "no" right after,
		// so later creations skip the check until it is set to "yes" again.
		if(common.getShare("enter").equals("yes")){
			
			version = new VersionUpdate(this);
			version.checkVsersion(false);
			common.setShare("enter","no");
		}


		//软键盘默认隐藏，弹出时调整布局大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);    
		

	}

	/**
	 * Only adds hide operations to the caller's transaction; setTabSelection then shows the chosen
	 * fragment and commits.
	 */
	public void hideFragments(FragmentTransaction transaction) {
		for (int i=0;i<fragments.size();i++) {
			if (fragments.get(i) != null) {
				transaction.hide(fragments.get(i));
			}
		}
	}

	//文件上传回调调用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1: with RESULT_OK and data, the Uri comes from data.getData(); with
		// RESULT_OK and no data at all, upload.cameraFilePath is used if that file exists, and a
		// media-scan broadcast announces it; cancel or failure delivers null.
		if(requestCode==1){
			

			if (null == valueCallback) {
				return;
			}

			Uri result;

			if (null != data && resultCode == RESULT_OK) {
				result = data.getData();
			} else {
				result = null;
			}

			if (null == result && data == null && resultCode == RESULT_OK) {
				File cameraFile = new File(upload.cameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}

			}
			// Clearing after delivery makes a second result for the same request return at the
			// null check above.
			valueCallback.onReceiveValue(result);
			valueCallback = null;
		}

		//qq登录请求码
		if(requestCode==11101){
			// Passes the result to loginListener, which qqlogin assigns.
			Tencent.handleResultData(data, loginListener);
		}


		// Not tied to a request code: once sinaHander exists, every activity result is also
		// forwarded to it.
		if(sinaHander!=null) {
			sinaHander.authorizeCallBack(requestCode, resultCode, data);
		}
	}


	// 切换Tab
	public void setTabSelection(int index) {
		// One transaction hides all fragments, adds the chosen one to frame_layout on its first
		// selection and shows it; an index with no fragment leaves none shown.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		for(int i=0;i<fragments.size();i++){

			TabFragment fragment = fragments.get(i);
			if(index == i){
				if(!fragment.isAdded()){
					transaction.add(R.id.frame_layout, fragment);
				}
				transaction.show(fragment);
			}else{
				transaction.hide(fragment);
			}
		}
		
		transaction.commit();

		// All four labels and icons go back to normal and back/top-right are hidden, so the switch
		// below only has to highlight the chosen tab.
		setBottomTextColor(getResources().getColor(R.color.textcolor));

		title_back.setVisibility(View.GONE);
		top_right.setVisibility(View.GONE);
		
		// 更换Tab图标颜色，标题
		switch (index) {
		case 0:
			bottom1_text.setTextColor(getResources().getColor(R.color.choosetext));
			bottom1_bg.setBackgroundResource(R.drawable.bottom1_hover);
			// The title becomes app_name only in four-tab mode; with a single fragment it is left
			// unchanged here.
			if(fragments.size()>1){
				title_text.setText(R.string.app_name);
			}
			break;
		case 1:
			bottom2_text.setTextColor(getResources().getColor(R.color.choosetext));
			bottom2_bg.setBackgroundResource(R.drawable.bottom2_hover);
			title_text.setText(Config.navList[1]);
			break;
		case 2:
			bottom3_text.setTextColor(getResources().getColor(R.color.choosetext));
			bottom3_bg.setBackgroundResource(R.drawable.bottom3_hover);
			title_text.setText(Config.navList[2]);
			// The forum tab shows the top-right button only while the shared "top_right" value is
			// "show".
			if(common.getShare("top_right").toString().equals("show")){
				top_right.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			bottom4_text.setTextColor(getResources().getColor(R.color.choosetext));
			bottom4_bg.setBackgroundResource(R.drawable.bottom4_hover);
			title_text.setText(Config.navList[3]);
			break;

		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    //获取各个控件
    public void getViewDom(){
    	//底部导航按钮
		bottom1 = (LinearLayout)findViewById(R.id.bottom1);
		bottom2 = (LinearLayout)findViewById(R.id.bottom2);
		bottom3 = (LinearLayout)findViewById(R.id.bottom3);
		bottom4 = (LinearLayout)findViewById(R.id.bottom4);

		bottom1_text = (TextView) findViewById(R.id.bottom1_text);
		bottom2_text = (TextView) findViewById(R.id.bottom2_text);
		bottom3_text = (TextView) findViewById(R.id.bottom3_text);
		bottom4_text = (TextView) findViewById(R.id.bottom4_text);

		bottom1_bg = (TextView) findViewById(R.id.bottom1_bg);
		bottom2_bg = (TextView) findViewById(R.id.bottom2_bg);
		bottom3_bg = (TextView) findViewById(R.id.bottom3_bg);
		bottom4_bg = (TextView) findViewById(R.id.bottom4_bg);

		//标题
		title_text = (TextView)findViewById(R.id.title_text);
		//指示
		title_index = (TextView)findViewById(R.id.title_index);
		//返回
		title_back = (ImageView)findViewById(R.id.title_back);
		//右上角标
		top_right = (TextView)findViewById(R.id.top_right);
		//titleContent
		titleContent = (RelativeLayout)findViewById(R.id.titleContent);

		noConnect = (LinearLayout)findViewById(R.id.noConnect);

		bottomContent =(LinearLayout)findViewById(R.id.bottomContent);

		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
    }

    //底部按钮监听
    public void bindClick(){
    	// The tab container and its icon both get a listener, and onTouch maps either id to the
    	// same tab.
    	bottom1.setOnTouchListener(new BottomListener());
		bottom2.setOnTouchListener(new BottomListener());
		bottom3.setOnTouchListener(new BottomListener());
		bottom4.setOnTouchListener(new BottomListener());

		bottom1_bg.setOnTouchListener(new BottomListener());
		bottom2_bg.setOnTouchListener(new BottomListener());
		bottom3_bg.setOnTouchListener(new BottomListener());
		bottom4_bg.setOnTouchListener(new BottomListener());

		title_back.setOnTouchListener(new BottomListener());
		top_right.setOnTouchListener(new BottomListener());
    }

    //还原底部按钮文字颜色和图标
    public void setBottomTextColor(int color){
		bottom1_text.setTextColor(color);
		bottom2_text.setTextColor(color);
		bottom3_text.setTextColor(color);
		bottom4_text.setTextColor(color);

		bottom1_bg.setBackgroundResource(R.drawable.bottom1);
		bottom2_bg.setBackgroundResource(R.drawable.bottom2);
		bottom3_bg.setBackgroundResource(R.drawable.bottom3);
		bottom4_bg.setBackgroundResource(R.drawable.bottom4);
    }



    /**
     * Acts on ACTION_DOWN only and always returns false, so the view's own touch handling still
     * runs.
     */
    public class BottomListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			int action = e.getAction();
			if (action == MotionEvent.ACTION_DOWN) { // ACTION_DOWN：用户按下动作
				// Every press refreshes the offline overlay and hides top-right; the forum tab and
				// the top_right case may show it again.
				showNoConnect();
				top_right.setVisibility(View.GONE);
				switch (v.getId()) {
					case R.id.bottom1:
					case R.id.bottom1_bg:
						// 当点击了首页Tab时，改变控件的图片和文字颜色
						currentTab = 0;
						setTabSelection(0);

						break;

					case R.id.bottom2:
					case R.id.bottom2_bg:
						currentTab = 1;
						setTabSelection(1);


						break;

					case R.id.bottom3:
					case R.id.bottom3_bg:
						currentTab = 2;
						setTabSelection(2);

						break;

					case R.id.bottom4:
					case R.id.bottom4_bg:
						currentTab = 3;
						setTabSelection(3);

						break;

					case R.id.title_back:
						// Back arrow: on the home page it does nothing; on the order list reached
						// from in-app payment (from is "apppay") the flag is cleared and a new
						// MainActivity opens the member page; any other page closes this activity.
						String showUrl = fragments.get(currentTab).webview.getUrl();
						if(showUrl.indexOf("mobile/index.php")<=-1){
							if(showUrl.indexOf("user_order_list.php")>-1&&common.getShare("from").equals("apppay")){
								//从订单跳转过来，再返回跳回将member项设置为当前
								common.setShare("from","");
								Intent intent = new Intent();
								intent.putExtra("url",Config.baseurl+"member/user.php");
								intent.setClass(MainActivity.this, MainActivity.class);
								MainActivity.this.startActivity(intent);
								overridePendingTransition(R.anim.fade, R.anim.slide_right_out);
							}else{
								//退出页面
								finish();
								overridePendingTransition(R.anim.fade, R.anim.slide_right_out);
							}
						}

						break;
					case R.id.top_right:
						top_right.setVisibility(View.VISIBLE);
						// Calls the page's changeXiaoqu JavaScript function in the current tab's
						// WebView.
						fragments.get(currentTab).webview.loadUrl("javascript:changeXiaoqu()");
						break;
				}

			}
			return false;
		}
    	
    }

    
    /**
     * True only when an active network exists, reports connected and is in state CONNECTED; any
     * exception yields false.
     */
    public boolean isConnect(){
		try{
			// 连接管理器
			ConnectivityManager mConnectivityManager = (ConnectivityManager)MainActivity.this.getSystemService(CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
			    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			    if (mNetworkInfo != null) {
			        if (mNetworkInfo.isConnected()) {
			            if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			                return true;
			            }
			        }
			    }
			}
		}catch (Exception e){

		}
		return false;
    }
    
    //无网络显示
    public boolean showNoConnect(){
    	// Swaps frame_layout and the noConnect view and returns the state, so callers can refresh
    	// the UI and branch in one call; offline the title shows Config.noConnectTips.
    	boolean isNetConnect = isConnect();
    	if(isNetConnect==false){
			frame_layout.setVisibility(View.GONE);
			noConnect.setVisibility(View.VISIBLE);
			title_text.setText(Config.noConnectTips);
		}else{
			frame_layout.setVisibility(View.VISIBLE);
			noConnect.setVisibility(View.GONE);
		}
		return isNetConnect;
    }
    

    


    //根据url来更改bottom
    public void urlBottomSet(String url){
    	// Substring tests: the home page highlights tab one and hides back; a service_stores_goods
    	// page shows top-right labelled share; any other page shows back.
    	if(url.indexOf("mobile/index.php")>-1){
			title_back.setVisibility(View.GONE);
			bottom1_text.setTextColor(getResources().getColor(R.color.choosetext));
			bottom1_bg.setBackgroundResource(R.drawable.bottom1_hover);

		}else{
			if(url.indexOf("service_stores_goods.php")>-1){
				top_right.setVisibility(View.VISIBLE);
				top_right.setText(R.string.share);
			}else{
				//是否属于可标志为"返回首页"的列表
				boolean noshow = false;
				for(int i=0;i<Config.noshowBackPage.length;i++){
					// indexOf must be greater than 0, so an entry found at the very start of the
					// URL does not count; a matching entry shows back without the arrow image.
					if(url.indexOf(Config.noshowBackPage[i])>0){
						noshow = true;
					}
				}
				if(noshow){
					title_back.setBackgroundResource(0);
				}else{
					title_back.setBackgroundResource(R.drawable.jiantou);
				}
				title_back.setVisibility(View.VISIBLE);
			}
			
		}

		// The login page hides the whole title bar; every other URL shows it again.
		if(url.indexOf("member/login.php")>-1){
			titleContent.setVisibility(View.GONE);
		}else{
			titleContent.setVisibility(View.VISIBLE);
		}

		
		common.checkBottom(url);

    }

	public void loadStart(){
		// Null checks keep these safe however early a page event calls them.
		if (progressDialog != null) progressDialog.show();
	}

	public void loadEnd(){
		if (progressDialog != null) progressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {


			// Four fragments or none: the first back press shows a toast and records exitTime, and
			// a second within 2000 ms exits via SysApplication; e.g. presses at t=0 and t=1500
			// exit, but at t=0 and t=2500 the second only shows the toast again.
			if(fragments.size()==4||fragments.isEmpty()){
				//退出程序
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					common.showToastCenter(getResources().getString(R.string.out_app_tips));
					exitTime = System.currentTimeMillis();
				} else {
					SysApplication.getInstance().exit();
				}
			}else{

				// Single-page mode: steps back inside the WebView when it has history, unless the
				// page is pay_success or user_forum_list; otherwise the apppay order-list case
				// reopens the member page and any other page closes this activity.
				if (fragments.get(currentTab).webview.canGoBack()&&fragments.get(currentTab).webview.getUrl().indexOf("pay_success.php")<0&&fragments.get(currentTab).webview.getUrl().indexOf("user_forum_list.php")<0) {
					fragments.get(currentTab).webview.goBack();
				}else{
					if(fragments.get(currentTab).webview.getUrl().indexOf("user_order_list.php")>-1&&common.getShare("from").equals("apppay")){
						//从订单跳转过来，再返回跳回将member项设置为当前
						common.setShare("from","");
						Intent intent = new Intent();
						intent.putExtra("url",Config.baseurl+"member/user.php");
						intent.setClass(MainActivity.this, MainActivity.class);
						MainActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.slide_right_out);
					}else{
						//退出页面
						finish();
						overridePendingTransition(R.anim.fade, R.anim.slide_right_out);
					}
				}
			}

            // Consumes the back press in every branch, so the default back handling never runs for
            // it.
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Time of the last "press again to exit" toast; its initial 0 makes the first press always
	 * show the toast.
	 */
	private long exitTime = 0;
	Tencent mTencent;
	public IUiListener loginListener ;
	
	/**
	 * Marked callable from page JavaScript; creates the Tencent client and starts login with scope
	 * "all", and the result comes back through onActivityResult with code 11101.
	 */
	@JavascriptInterface 
	public void qqlogin(){

		mTencent = Tencent.createInstance(Config.QQ_APP_ID,MainActivity.this);
		loginListener = new BaseUi();
		mTencent.login(MainActivity.this,"all",loginListener);
	}
	
	//qq登录回调
	public class BaseUi implements IUiListener {
        @Override  
        public void onComplete(Object response) {
			// With ret 0, puts openid and access_token into a member page URL and relaunches
			// MainActivity with it, FLAG_ACTIVITY_CLEAR_TOP clearing activities above an existing
			// instance; a non-zero ret, a missing key or a failed cast is dropped without notice.
			try {
				JSONObject jo = (JSONObject)response;

				int ret = jo.getInt("ret");    

				if(ret==0){
					String openID = jo.getString("openid");
					String accessToken = jo.getString("access_token");
					
					Intent intent = new Intent();
	
			        String localurl = "http://www.mall.example/mobile/member/user.php?status=qq&openid="+openID+"&accessToken="+accessToken;
	
			       //通知页面切换
			        intent.putExtra("url",localurl);
					intent.setClass(MainActivity.this, MainActivity.class);  
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        MainActivity.this.startActivity(intent);  
				}

			} catch (Exception e) {
			}
		
        }  

        protected void doComplete(JSONObject values) throws JSONException {  
        	 
        }  
        @Override  
        public void onError(UiError e) {  
        	
        }  
        @Override  
        public void onCancel() {  
        	
        }
    }  
	
	
	

    //webview载入请求
    public class MyWebViewClient extends WebViewClient {  
		// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。  
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true in every case, so the WebView never handles the URL itself; offline,
			// nothing loads and the overlay is shown.
			if(isConnect()){

				// Records that the order list was opened from the app payment flow; the back arrow
				// and back key read this "from" flag.
				if(url.indexOf("user_order_list.php?from=app")>-1){
					common.setShare("from","apppay");
				}

				// URLs accepted by common.targetSelf, or lacking the shop domain string, load in
				// this WebView; the rest open in a new MainActivity given the URL.
				if(common.targetSelf(url)||url.indexOf("shop.example")<0){
					
					//同窗口打开
					noConnect.setVisibility(View.GONE);	
					view.loadUrl(url);
				}else{
					Intent intent = new Intent();
					intent.putExtra("url",url);
					intent.setClass(MainActivity.this, MainActivity.class);
					MainActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.hold);

					// After that launch, user.php and taocan_pay.php pages also finish this
					// activity, and SysApplication.exitTop runs whenever common.checkTop accepts
					// the URL.
					if(url.indexOf("user.php")>-1||url.indexOf("taocan_pay.php")>-1){
						MainActivity.this.finish();
					}
					
					if(common.checkTop(url)){
						SysApplication.getInstance().exitTop();
					}

					
				}
			}else{
				showNoConnect();
			}
			return true;  
		}

		@SuppressLint("NewApi") 
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// A request whose URL contains any Config.domainRefuse entry gets an empty response
			// with null MIME type, encoding and data; returning null lets the WebView fetch
			// normally.
			for(int i=0;i<Config.domainRefuse.length;i++){
				if(url.contains(Config.domainRefuse[i])){
				    return new WebResourceResponse(null, null, null);
				}
			}
	        return null;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only an online start shows the dialog and restyles the bars; either way loadEnd runs
			// 500 ms later, so each start's dialog is dismissed after half a second even if the
			// page is still loading.
			if(showNoConnect()){
			    loadStart();
		        urlBottomSet(url);
		    }
		    final Handler handler = new Handler();   
			handler.postDelayed(new Runnable() {  
			    @Override  
			    public void run() {  
			    	MainActivity.this.loadEnd();
			    }  
			}, 500);  
			//对于即将要载入的网页，我们需要做的工作是显示加载动画图标等。  
		}

		@Override  
		public void onPageFinished(WebView view, String url) {  
			// The title bar takes the loaded page's own title.
			title_text.setText(view.getTitle());
			//对于已经载入的网页，我们需要做的工作是关闭页面载入图标。  

			title_text.setText(view.getTitle());
			loadEnd();
		}  
	}  

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// On return to a member/user.php page the page's get_info JavaScript is called to refresh
		// it; an empty fragments list skips this.
		if(!fragments.isEmpty()&&fragments.get(currentTab).webview.getUrl().indexOf("member/user.php")>-1){
			fragments.get(currentTab).webview.loadUrl("javascript:get_info()");
		}
	}

}
