/*
 * Shows a message above a number that counts down once a second from the value given to the
 * constructor, then hides itself and sends a ready message. The texture atlas and its regions are
 * static, so the first build loads them and later instances reuse them. A java.util.Timer ticks on
 * its own thread and each tick is handed to the engine's update thread, where doCountDown changes
 * the text or hides. hide cancels the timer before the base hide.
 */
package org.prilatec.scene.popup;

import java.util.Timer;
import java.util.TimerTask;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.net.SFSConnection;

import ths.study.ths_demo.MainActivity;

public class CountDownPopup extends Popup {
	//Info
	String info;
	Text tInfo, tTime;
	/**
	 * Decremented by each tick; it is both the shown number and the stop condition.
	 */
	int timeValue;
	
	//Resources
	static TextureRegion trBlank, trContent_InDown, trContent_InMiddle, trContent_InUp;
	/**
	 * Static, so one atlas is shared by all instances; the null check in build loads it once and
	 * it is not unloaded in hide.
	 */
	static BitmapTextureAtlas mBitmapTextureAtlas;
	Font font;

	//Sprites
	Sprite spContent_InMiddle, spContent_InUp, spContent_InDown;
	
	//Timer to count down
	Timer timer;
	
	public CountDownPopup(String info, int timeValue) {
		this.info = info;
		this.timeValue = timeValue;
	}
	
	@Override
	public void build() {
		MainActivity context = MainActivity.getInstance();
		 //Textures
		if (mBitmapTextureAtlas == null) {
			// The atlas is 512x128 here, and the regions use the same y offsets as in ConfirmPopup
			// but without the OK button.
			mBitmapTextureAtlas =  
					new BitmapTextureAtlas(context.getTextureManager(), 512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "blank.png", 0, 0);
			trContent_InUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_up.png", 0, 1);
			trContent_InDown = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_down.png", 0, 13);
			trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_mid.png", 0, 25);
			mBitmapTextureAtlas.load();
		}
        
		//Sprites;
		spContent = new Sprite(0, 0, trBlank, context.getVertexBufferObjectManager());
		spContent_InUp = new Sprite(0, 0, trContent_InUp, context.getVertexBufferObjectManager());
		spContent_InDown = new Sprite(0, 0, trContent_InDown, context.getVertexBufferObjectManager());
		spContent_InMiddle = new Sprite(0, 0, trContent_InMiddle, context.getVertexBufferObjectManager());
		
		//Texts;
		tInfo = new Text(0, 0, context.getLargeFont(), info, context.getVertexBufferObjectManager());
		// The text is created with room for two characters, enough for values 0 to 99.
		tTime = new Text(0, 0, context.getLargeFont(), String.valueOf(timeValue), 2, context.getVertexBufferObjectManager());
		
		//Timer ticking once a second
		timer = new Timer();
		// The first tick comes after one second. Each tick is posted from the Timer's own thread to
		// the engine's update thread, which changes the text and hides the popup.
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				MainActivity.getInstance().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						doCountDown();
					}
				});
			}
		}, 1000, 1000);
		// Cleared so that touching outside the content does not close the popup; it closes only
		// when the count ends.
		touchBackGroundToExit = false;
		
		//Set up: 
		setChildPosition();
		attachChilds();
	}
	
	/**
	 * Stacks tInfo and tTime in the middle strip with 20 between each, then sizes the strips.
	 * Example: tInfo 40 tall puts tTime at 20+20+40 = 80; with tTime 40 tall the middle strip is
	 * 80+40+20 = 140 tall.
	 */
	protected void setChildPosition() {
		float tInfo_MarginTop = 20;
		
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);
			tTime.setX((spContent_InMiddle.getWidth() - tTime.getWidth()) / 2);
			// The margin is added to tInfo's y, so the gap between the two texts equals the top
			// margin.
			tTime.setY(tInfo.getY() + tInfo_MarginTop + tInfo.getHeight());
			spContent_InMiddle.setHeight(tTime.getY() + tTime.getHeight() + tInfo_MarginTop);
			spContent_InDown.setY(spContent_InMiddle.getY() + spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY() + spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		default:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);
			tTime.setX((spContent_InMiddle.getWidth() - tTime.getWidth()) / 2);
			tTime.setY(tInfo.getY() + tInfo_MarginTop + tInfo.getHeight());
			spContent_InMiddle.setHeight(tTime.getY() + tTime.getHeight() + tInfo_MarginTop);
			spContent_InDown.setY(spContent_InMiddle.getY() + spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY() + spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		}
	}
	
	private void attachChilds() {
		spContent_InMiddle.attachChild(tInfo);
		spContent_InMiddle.attachChild(tTime);
		spContent.attachChild(spContent_InMiddle);
		spContent.attachChild(spContent_InUp);
		spContent.attachChild(spContent_InDown);
	}
	
	@Override
	public void addEvents() {
		super.addEvents();
	}
	
	@Override
	public void removeEvents() {
		super.removeEvents();
	}
	
	@Override
	public void hide() {
		// The timer is cancelled first so no more ticks are scheduled once the popup is closing.
		timer.cancel();
		super.hide();
	}
	
	/**
	 * Example for timeValue 3: ticks one to three show 2, 1 and 0, and the fourth tick, about four
	 * seconds after build, hides and sends ready.
	 */
	private void doCountDown() {
		if (timeValue > 0) {
			timeValue--;
			tTime.setText(String.valueOf(timeValue));
		} else {
			// hide cancels the timer, so this branch runs only once per popup.
			hide();
			SFSConnection.getInstance().sendReady();
		}
	}
}
