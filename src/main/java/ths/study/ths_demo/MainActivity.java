package ths.study.ths_demo;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.prilatec.scene.Game;
import org.prilatec.scene.Login;
import org.prilatec.scene.SceneManager;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import caro.Robot;

/**
 * The game activity that the launcher starts. Its main scene holds the current LayeredScene as
 * child scene (SceneManager switches it): Login, which connects, for the online game, or Game
 * against caro.Robot when PLAY_WITH_ROBOT is set. A banner placeholder lies over the bottom of
 * the screen while an ad would show.
 */
public class MainActivity extends SimpleBaseGameActivity {

	public static int RESOLUTION_TYPE;//1 for high, 2 for medium and 3 for low resolution
	public static float CAMERA_WIDTH;
	public static float CAMERA_HEIGHT;
	/**
	 * Set by the launcher before it starts this activity: true for the offline game against the
	 * robot.
	 */
	public static boolean PLAY_WITH_ROBOT = false;

	private static MainActivity instance;

	public Sound playSound;
	public Sound finishSound;

	private Font largeFont;
	private Font normalFont;
	private Scene mainScene;
	private View adView;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Scenes built while the engine is made already ask for the instance.
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		RESOLUTION_TYPE = CaroConstants.RESOLUTION_TYPE_HIGH;
		// As in the launcher: the width is 480 and the height follows the screen's aspect, less
		// the status bar.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		CAMERA_WIDTH = CaroConstants.RESOLUTION_HIGH_WIDTH;
		CAMERA_HEIGHT = CAMERA_WIDTH * (metrics.heightPixels - getStatusBarHeight()) / metrics.widthPixels;

		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions eo = new EngineOptions(false, ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		eo.setWakeLockOptions(WakeLockOptions.SCREEN_DIM);
		return eo;
	}

	private int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * The engine's view fills the screen; the banner placeholder lies over its bottom, hidden
	 * until showAd().
	 */
	@Override
	protected void onSetContentView() {
		FrameLayout frame = new FrameLayout(this);
		frame.addView(getRenderSurfaceView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		adView = new View(this);
		adView.setBackgroundColor(Color.DKGRAY);
		adView.setVisibility(View.GONE);
		int bannerHeight = Math.round(50 * getResources().getDisplayMetrics().density);
		frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight,
				Gravity.BOTTOM));
		setContentView(frame);
	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(CaroConstants.RESOLUTION_HIGH_GFX);
		// Sizes fit the longest texts laid out in them: the large font's countdown line across the
		// screen and the message box's placeholder inside its 328 px box; the normal font's room
		// title of up to 60 characters across the 480 px camera.
		largeFont = FontFactory.createFromAsset(getFontManager(), getTextureManager(), 256, 256, getAssets(),
				CaroConstants.FONT_BOLD, 20, true, Color.WHITE);
		largeFont.load();
		normalFont = FontFactory.createFromAsset(getFontManager(), getTextureManager(), 256, 256, getAssets(),
				CaroConstants.FONT, 15, true, Color.WHITE);
		normalFont.load();
		try {
			playSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, CaroConstants.SOUND + "play.wav");
			finishSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, CaroConstants.SOUND + "finish.wav");
		} catch (IOException e) {
			Log.e("MainActivity", "sound not loaded", e);
		}
	}

	@Override
	protected Scene onCreateScene() {
		mainScene = new Scene();
		if (PLAY_WITH_ROBOT) {
			startRobotGame();
		} else {
			SceneManager.getInstance().go(Login.getInstance());
		}
		return mainScene;
	}

	/**
	 * Game with the player (id 1) and the robot (id 2) seated, as caro.Robot numbers them. The
	 * robot is the master, so its stones show as X. The first match starts after Robot's delay.
	 */
	private void startRobotGame() {
		RoomVO room = new RoomVO();
		room.name = "Robot";
		room.type = CaroConstants.PLAY_TYPE_GLOBAL;
		SceneManager.getInstance().goGame(room);

		UserVO player = UserVO.newInstance();
		player.id = 1;
		player.name = "Bạn";
		UserVO robot = UserVO.newInstance();
		robot.id = 2;
		robot.name = "Robot";
		Game.getInstance().refreshPlayers(player, robot);
		Game.getInstance().setMasterId(robot.id);

		Robot.getInstance().startNewMatch();
	}

	public Scene getMainScene() {
		return mainScene;
	}

	public Font getLargeFont() {
		return largeFont;
	}

	public Font getNormalFont() {
		return normalFont;
	}

	public void hideAd() {
		setAdVisibility(View.GONE);
	}

	public void showAd() {
		setAdVisibility(View.VISIBLE);
	}

	private void setAdVisibility(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(visibility);
			}
		});
	}

	/**
	 * Back closes the top popup, or asks to leave, through SceneManager on the update thread.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				SceneManager.getInstance().back();
			}
		});
	}
}
