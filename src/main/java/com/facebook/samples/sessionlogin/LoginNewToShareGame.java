/*
 * Shows an AndEngine start screen whose four touch buttons start the game activity (online after
 * Facebook login, or against the robot), open a Facebook page, or open a Facebook friend-request
 * dialog. The engine first calls onCreateEngineOptions, which picks the camera size and asset
 * folder from the screen height. onCreateResources then loads textures from that folder, and
 * onCreateScene builds the sprites whose touch handlers drive the rest. Login progress is shared
 * through isloginFacebook, which suppresses button actions while a login is pending, and
 * facebookUser, which lets Play and Share skip login once it is set.
 */
package com.facebook.samples.sessionlogin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.prilatec.net.SFSConnection;
import org.prilatec.utils.CaroConstants;

import ths.study.ths_demo.MainActivity;

public class LoginNewToShareGame extends SimpleBaseGameActivity{
	// ===========================================================
	// Constants
	// ===========================================================
	private static final int LOGIN_TO_PLAY = 1;
	private static final int LOGIN_TO_SHARE = 2;
	private static final int LOGIN_TO_DO_NOTHNG = 3;

	public int RESOLUTION_TYPE;//1 for high, 2 for medium and 3 for low resolution
	public String ASSET_BASE_PATH;//asset folder of the chosen resolution

	/**
	 * CAMERA_WIDTH comes straight from the resolution constants, while CAMERA_HEIGHT is
	 * overwritten in onCreateEngineOptions to match the display's aspect ratio.
	 */
	public float CAMERA_WIDTH;
	public float CAMERA_HEIGHT;
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean isloginFacebook=false;
	/**
	 * Set by any touch on the Play or Share button; loginFacebook reads them only when called with
	 * LOGIN_TO_DO_NOTHNG.
	 */
	private boolean isClickedOnPlay=false;
	private boolean isClickedOnShare=false;

	/**
	 * Filled by the successful "me" request in loginFacebook and cleared on login failure; null
	 * means Play and Share must log in first.
	 */
	private GraphUser facebookUser = null;

	/**
	 * One 1280x1280 atlas holds every region, so the offsets in onCreateResources must keep the
	 * images from overlapping.
	 */
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TextureRegion trGameCaro;
	private TextureRegion trLogo;
	private TextureRegion trSlogan;
	private TiledTextureRegion trPlayNow;
	private TiledTextureRegion trPlayWithRobot;
	private TiledTextureRegion trFindFacebook;
	private TiledTextureRegion trShare;

	private Sprite spGameCaro;
	private Sprite spLogo;
	private Sprite spSlogan;
	private TiledSprite spPlayNow;
	private TiledSprite spPlayWithRobot;
	private TiledSprite spFindFacebook;
	private TiledSprite spShare;
	private Scene scene;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result of the login screen that Session.openActiveSession may open, so the
		// session can finish opening and fire its status callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override 
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState); 
		Session session = Session.getActiveSession(); 
		// Stores the active session in the saved state so it survives activity recreation.
		Session.saveSession(session, outState); 
	} 

	private void gotoGame(){
		// MainActivity reads this static flag, so it has to be set before the activity starts.
		MainActivity.PLAY_WITH_ROBOT=false;
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	private void goToPlayWithRobot(){
		MainActivity.PLAY_WITH_ROBOT=true;
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Heights of 1000 px or more get the high-resolution assets and everything else gets the
		// low set; the medium type is never chosen here.
		int screenHeightPisel=getResources().getDisplayMetrics().heightPixels;
		if(screenHeightPisel >= 1000) {
			// use the high resolution resources
			RESOLUTION_TYPE=CaroConstants.RESOLUTION_TYPE_HIGH;
			CAMERA_WIDTH=CaroConstants.RESOLUTION_HIGH_WIDTH;
			CAMERA_HEIGHT=CaroConstants.RESOLUTION_HIGH_HEIGHT;
			ASSET_BASE_PATH=CaroConstants.RESOLUTION_HIGH_GFX;
		} else{ 	
			RESOLUTION_TYPE=CaroConstants.RESOLUTION_TYPE_LOW;
			CAMERA_WIDTH=CaroConstants.RESOLUTION_LOW_WIDTH;
			CAMERA_HEIGHT=CaroConstants.RESOLUTION_LOW_HEIGHT;
			ASSET_BASE_PATH=CaroConstants.RESOLUTION_LOW_GFX;
		}
		
		boolean fullscreen=false;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mWith=metrics.widthPixels;	
		int mHeight=metrics.heightPixels;
		
		//Help EngineOptions get right camera size keeping origin aspect ratio
		if(!fullscreen)
			mHeight-=getStatusBarHeight();//minus height of status bar
		// Keeps the display's aspect ratio: with a camera width of 480 on a 720x1280 screen with a
		// 50 px status bar, the height becomes 480*1230/720 = 820.
		CAMERA_HEIGHT=CAMERA_WIDTH*mHeight/mWith;
		
		// Window features have to be requested before the content view is set, which the engine
		// does after it has these options.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// RatioResolutionPolicy scales while keeping the camera's ratio; because the height was
		// derived from the screen above, the view fills the area below the status bar.
		final EngineOptions eo=new EngineOptions(fullscreen, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		eo.setWakeLockOptions(WakeLockOptions.SCREEN_DIM);
		return eo;	
	}

	@Override
	protected void onCreateResources() {
		// Must be set before any createFromAsset call so the images are read from the chosen
		// resolution folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(ASSET_BASE_PATH);
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1280,  1280);
		trGameCaro=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "bg.jpg", 0,  0);
		trLogo=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "logo.png", 480, 0);
		trSlogan=BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "login_slogan.png", 480, 80);
		// Each button image is split into 1 column and 2 rows: tile 0 is the normal look and tile
		// 1 the pressed look used by the touch handlers.
		trPlayNow=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "login_play_now.png", 480, 250, 1, 2);
		trPlayWithRobot=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "login_play_robot.png", 480, 750, 1, 2);
		trFindFacebook=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "login_find.png", 480, 890, 1, 2);
		trShare=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, this, "login_share.png", 480, 1020, 1, 2);
		// Uploads the atlas; the regions cannot be drawn until this runs.
		this.mBitmapTextureAtlas.load();
	}

	@Override
	protected Scene onCreateScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		scene = new Scene();
		spGameCaro=new Sprite(0,0, trGameCaro, getVertexBufferObjectManager());
		// The background is stretched to the camera size, which changes with the display aspect
		// ratio.
		spGameCaro.setWidth(CAMERA_WIDTH);
		spGameCaro.setHeight(CAMERA_HEIGHT);
		scene.attachChild(spGameCaro);
		spLogo=new Sprite(0,172,trLogo, getVertexBufferObjectManager());
		// Only the logo is centred; the slogan and buttons use fixed coordinates.
		spLogo.setX((CAMERA_WIDTH-spLogo.getWidth())/2);
		spSlogan=new Sprite(0,264,trSlogan, getVertexBufferObjectManager());
		spPlayNow=new TiledSprite(20, 444, trPlayNow, getVertexBufferObjectManager()){
			@Override
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isClickedOnPlay=true;
		            switch (pSceneTouchEvent.getAction()) {
		            case TouchEvent.ACTION_DOWN:
		                this.setCurrentTileIndex(1);
		                break;
		            case TouchEvent.ACTION_UP:
		            	this.setCurrentTileIndex(0);
		            	// On release the tile is reset, but nothing else happens while a login is
		            	// pending; a known user goes straight to the game, and otherwise login
		            	// runs with LOGIN_TO_PLAY so the callback continues into the game.
		            	if(!isloginFacebook)
		            		if(facebookUser!=null)
		            			gotoGame();
		            		else
		            			loginFacebook(LOGIN_TO_PLAY);
												            
		                break;
		            }
		        // Reports every touch as handled, pending login or not.
		        return true;
		    }
		};
		spPlayWithRobot=new TiledSprite(282, 440, trPlayWithRobot, getVertexBufferObjectManager()){
			@Override
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(!isloginFacebook){
		            switch (pSceneTouchEvent.getAction()) {
		            case TouchEvent.ACTION_DOWN:
		                this.setCurrentTileIndex(1);
		                break;
		            case TouchEvent.ACTION_UP:
		            	this.setCurrentTileIndex(0);
		            	// Robot mode needs no Facebook user, so the game starts directly.
		            	goToPlayWithRobot();
		                break;
		            }
				}
				return true;
		    }			
		};
		spFindFacebook=new TiledSprite(284, 525, trFindFacebook, getVertexBufferObjectManager()){
			@Override
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(!isloginFacebook){
		            switch (pSceneTouchEvent.getAction()) {
		            case TouchEvent.ACTION_DOWN:
		                this.setCurrentTileIndex(1);
		                break;
		            case TouchEvent.ACTION_UP:
		            	// Toasts have to be shown on the Android UI thread, so the message is
		            	// posted there from the touch handler.
		            	runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        					//Log tin nhan
		            		Toast msg=Toast.makeText(LoginNewToShareGame.this, "Đang mở fan page", Toast.LENGTH_LONG);
		            		msg.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
		            		msg.show();
		        		}
		        		});
		            	this.setCurrentTileIndex(0);
		            	// Opens the page in the Facebook app if one can handle it, otherwise in a
		            	// browser.
		            	launchFacebookFanPage();
		                break;
		            }
				}
				return true;
		    }			
		};
		spShare=new TiledSprite(285, 598, trShare, getVertexBufferObjectManager()){
			@Override
		    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				isClickedOnShare=true;
				if(!isloginFacebook){
		            switch (pSceneTouchEvent.getAction()) {
		            case TouchEvent.ACTION_DOWN:
		                this.setCurrentTileIndex(1);
		                break;
		            case TouchEvent.ACTION_UP:
		            	this.setCurrentTileIndex(0);
		            	// Shares at once if a user is already known; otherwise login runs with
		            	// LOGIN_TO_SHARE and the callback opens the dialog.
		            	if(facebookUser!=null)
		            		shareGame();
		            	else
		            		loginFacebook(LOGIN_TO_SHARE);								
		                break;
		            }
				}
				return true;
		    }			
		};

		//add to scene
		
		scene.attachChild(spLogo);
		scene.attachChild(spSlogan);
		scene.attachChild(spPlayNow);
		scene.attachChild(spPlayWithRobot);
		scene.attachChild(spFindFacebook);
		scene.attachChild(spShare);

		scene.registerTouchArea(spPlayNow);
		scene.registerTouchArea(spPlayWithRobot);
		scene.registerTouchArea(spFindFacebook);
		scene.registerTouchArea(spShare);

		return scene;
	}		
	/**
	 * Login Facebook
	 */
	private void loginFacebook(final int todo){
		// Set before the session is opened so the buttons ignore presses until one of the
		// callbacks clears it again.
		isloginFacebook=true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(todo!=LOGIN_TO_DO_NOTHNG){
					//Log tin nhan
					Toast msg=Toast.makeText(LoginNewToShareGame.this, "Đang kết nối tới Facebook...", Toast.LENGTH_LONG);
					msg.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
					msg.show();
				}
			}
		});
		// With allowLoginUI true this may show the login screen, whose result returns through
		// onActivityResult before this callback can report an opened session.
		Session.openActiveSession(this, true, new Session.StatusCallback(){
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if(session.isOpened()){
					// Once the session is open, the user's profile is fetched asynchronously with
					// a "me" request.
					Request.newMeRequest(session, new Request.GraphUserCallback(){
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {								
								isloginFacebook=false;
								facebookUser=user;
								// Passes the user's display name and id to the SFSConnection
								// singleton, along with a user name made of CaroConstants.FACEBOOK
								// plus the id and a picture URL built from the id.
								SFSConnection.getInstance().setAppearName(facebookUser.getName());
								SFSConnection.getInstance().setFacebookID(facebookUser.getId());
								SFSConnection.getInstance().setUserName(CaroConstants.FACEBOOK+facebookUser.getId());
								SFSConnection.getInstance().setAvatarUrl("http://graph.facebook.com/"+facebookUser.getId()+"/picture?type=normal");
								// An explicit Play or Share request wins; with LOGIN_TO_DO_NOTHNG
								// the remembered click flags decide, and Play is checked before
								// Share.
								if(todo==LOGIN_TO_PLAY)
									gotoGame();
								else if(todo==LOGIN_TO_SHARE)
									shareGame();
								else if(isClickedOnPlay)
									gotoGame();
								else if(isClickedOnShare)
									shareGame();
							}
							else
							{
								// No user came back: the login state is cleared on the UI thread
								// and an error toast is shown unless the login was silent.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										isloginFacebook=false;
										facebookUser=null;
										if(todo!=LOGIN_TO_DO_NOTHNG){
											//Log tin nhan
											Toast msg=Toast.makeText(LoginNewToShareGame.this, "không lấy được thông tin Facebook, bạn phải đăng nhập facebook trước đã!", Toast.LENGTH_LONG);
											msg.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
											msg.show();
										}
									}
								});
							}
						}
					}).executeAsync();
				}else{
					// The session is not open: the state is reset the same way and the toast asks
					// the player to log in first.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isloginFacebook=false;
							facebookUser=null;							
							if(todo!=LOGIN_TO_DO_NOTHNG){
								//Log tin nhan
								Toast msg=Toast.makeText(LoginNewToShareGame.this, "Bạn phải đăng nhập facebook trước đã!", Toast.LENGTH_LONG);
								msg.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
								msg.show();
							}
						}
					});

				}
			}
		});
	}

	/**
	 * Get status bar height from the system dimension resource.
	 */	
	public int getStatusBarHeight() { 
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; an identifier of 0 means it
		// was not found, so 0 is returned and nothing is subtracted.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) { result = getResources().getDimensionPixelSize(resourceId); } 
			return result; 
	} 

	/**
	 * 
	 * Open share dialog box on facebook for inviting friends.
	 * 
	 */
	public void shareGame(){
		// The message goes into the app-request dialog that invites friends through the active
		// session.
		final Bundle params = new Bundle();
		params.putString("message", "Play Tic Tac Toe with me!");
		// WebDialog has to be built and shown on the UI thread, so it is posted there; the calls
		// may come from engine touch handlers or the login callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(LoginNewToShareGame.this, Session.getActiveSession(), params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
									} else {
									}
								} else {
									final String requestId = values.getString("request");
									if (requestId != null) {
									} else {
									}
								}   
							}

						})
						.build();
				requestsDialog.show();
			} 
		});
	}
	/**
	 * 
	 * open Facebook Fan Page
	 * 
	 */
	public final void launchFacebookFanPage() {     
		
		String pageId = "FACEBOOK_PAGE_ID";
		String urlFb = "fb://page/"+pageId;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(urlFb));
		List<ResolveInfo> activitiesFb = this.getPackageManager().queryIntentActivities(i,PackageManager.MATCH_DEFAULT_ONLY);		
		if(activitiesFb.size()==0) { 
			// No app can handle that URI, so the same intent is pointed at the web page and opened
			// by a browser instead.
			String urlBrowser = "https://www.facebook.com/pages/"+pageId;
			i.setData(Uri.parse(urlBrowser));
		} 
		startActivity(i);
	}
}
