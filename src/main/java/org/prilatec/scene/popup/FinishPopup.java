/*
 * Shows an end-of-game popup with the winner, the coins won and a description, and hides it by
 * itself after a delay. The constructor only stores data and requests an ad. build() loads one
 * texture atlas and three fonts, creates the entities, lays them out and nests them, so it must
 * run before show() or hide() touch those fields. show() plays a sound, starts the auto-hide timer
 * and raises the static IS_SHOWING_FINISH flag. hide() may start the next game's countdown, clears
 * the flag, unloads what build() loaded and hides the ad when back in the lobby.
 */
package org.prilatec.scene.popup;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.Game;
import org.prilatec.scene.sprite.PlayerRoom;
import org.prilatec.scene.sprite.UserInfo;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.UserVO;

import android.graphics.Color;

import ths.study.ths_demo.MainActivity;

public class FinishPopup extends Popup {

	// ===========================================================
	// Fields
	// ===========================================================
	// resource
	TextureRegion trBlank, trContent_InMiddle, trContent_InDown,
			trContent_InUp, trFinish, trBGWinner, trCoin;
	Font fDesc, fWinner, fCoin;
	/**
	 * One 512x1024 atlas holds every region below; hide() unloads it.
	 */
	BitmapTextureAtlas mBitmapTextureAtlas;
	// entity
	Sprite spContent_InMiddle, spContent_InDown, spContent_InUp, spFinish,
			spBGWinner, spCoin;
	Text tDesc, tWinner, tCoin;
	PlayerRoom spWinner;
	// attribute
	UserVO winner;
	int coinPlus;
	String desc;

	/**
	 * Static, so it is shared by every instance: true from show() until hide().
	 */
	public static boolean IS_SHOWING_FINISH = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	public FinishPopup(UserVO winner, int coinSet, String desc) {
		try{
			// Any failure to show the ad is swallowed so the popup is still constructed.
			MainActivity.getInstance().showAd();
		}catch(Exception ex){}
		
		this.winner = winner;
		// Keeps 95% of the stake, truncated toward zero by the int cast: coinSet 1000 gives 950,
		// coinSet 15 gives 14.25 and so 14.
		this.coinPlus = (int) (0.95 * coinSet);
		this.desc = desc;

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void build() {
		MainActivity activity = MainActivity.getInstance();
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				activity.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Each region sits at x 0 with its own y offset in the atlas, so a taller image needs the
		// later offsets moved down to avoid overlap.
		this.trBlank = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"blank.png", 0, 0);

		this.trContent_InUp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"popup/bg_in_up.png",  0, 1);

		this.trContent_InDown = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"popup/bg_in_down.png",  0, 13);
		
		this.trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"popup/bg_in_mid.png", 0, 25);
		
		this.trFinish = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"popup/finish.png",  0, 281);
		
		this.trBGWinner = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, activity,
						"popup/bg_Winner.png", 0, 448);
		
		this.trCoin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, activity,
				"coin.png", 0, 734);

		// Loaded only after all regions are placed in the atlas.
		mBitmapTextureAtlas.load();

		// Each font gets its own 256x256 texture; sizes are 48 for the title, 36 for coins and 30
		// for the description.
		this.fWinner = FontFactory.createFromAsset(activity.getFontManager(),
				activity.getTextureManager(), 256, 256, activity.getAssets(),
				CaroConstants.FONT_BOLD, 48, true, Color.WHITE);
		fWinner.load();

		this.fCoin = FontFactory.createFromAsset(activity.getFontManager(),
				activity.getTextureManager(), 256, 256, activity.getAssets(),
				CaroConstants.FONT, 36, true, Color.WHITE);
		fCoin.load();

		this.fDesc = FontFactory.createFromAsset(activity.getFontManager(),
				activity.getTextureManager(), 256, 256, activity.getAssets(),
				CaroConstants.FONT, 30, true, Color.WHITE);
		fDesc.load();
		// spContent is the inherited root sprite; it starts from the blank region and
		// setChildPosition() later resizes it to the whole popup.
		this.spContent = new Sprite(0, 0, trBlank,
				activity.getVertexBufferObjectManager());

		this.spContent_InUp = new Sprite(0, 0, trContent_InUp,
				activity.getVertexBufferObjectManager());

		this.spContent_InDown = new Sprite(0, 0, trContent_InDown,
				activity.getVertexBufferObjectManager());

		this.spContent_InMiddle = new Sprite(0, 0, trContent_InMiddle,
				activity.getVertexBufferObjectManager());
		
		this.spFinish = new Sprite(0, 0, trFinish,
				activity.getVertexBufferObjectManager());
		this.spBGWinner = new Sprite(0, 0, trBGWinner,
				activity.getVertexBufferObjectManager());
		this.spCoin = new Sprite(0, 0, trCoin,
				activity.getVertexBufferObjectManager());
		this.spCoin.setScale(1.5f);

		this.tWinner = new Text(0, 0, fWinner, "Người thắng : ",
				activity.getVertexBufferObjectManager());
		// With coinPlus 950 this reads "+ 950".
		this.tCoin = new Text(0, 0, fCoin, "+ " + String.valueOf(coinPlus),
				activity.getVertexBufferObjectManager());

		this.tDesc = new Text(0, 0, fDesc, desc,
				activity.getVertexBufferObjectManager());
		
		
		this.spWinner = new PlayerRoom(0, 0 , winner);
		// Layout runs before attaching; all coordinates are local to the sprite each entity is
		// attached to in attachChilds().
		setChildPosition();
		attachChilds();
	}

	/**
	 * Lays the entities out top to bottom, each y derived from the one above; the two branches
	 * differ only in offsets, RESOLUTION_TYPE 1 versus any other value.
	 */
	protected void setChildPosition() {
		float finishMarginTop ;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			finishMarginTop = -50;
			// The middle panel starts directly below the top cap.
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			
			/* 
			 * proccess finish 
			 */
			spFinish.setY(finishMarginTop);
			// A negative y of -50 makes the finish banner stick out above the middle panel.
			goCenter(spFinish, spFinish.getWidth());
			
			/*
			 * process Winner Text
			 */
			tWinner.setY(spFinish.getY() + spFinish.getHeight() - 15);
			goCenter(tWinner, tWinner.getWidth());
			
			/*
			 * process backgound for player Winner
			 */
			spBGWinner.setY(spFinish.getY() + spFinish.getHeight() - 30);
			goCenter(spBGWinner, spBGWinner.getWidth());
			
			/*
			 * process player Winner
			 */
			spWinner.setY(tWinner.getY() + tWinner.getHeight() + 10);
			goCenter(spWinner, spWinner.getWidth());
			
			/*
			 * process Coin 
			 */
			spCoin.setY(spWinner.getY() + spWinner.getHeight() + 10);
			tCoin.setY(spWinner.getY() + spWinner.getHeight() - 5);
			// Centres coin and text together as one group plus a 10 px gap; with a 400-wide panel,
			// 40-wide coin and 60-wide text the group is 110, so the coin lands at x 145 and the
			// text at 195.
			goCenter(spCoin, spCoin.getWidth() + tCoin.getWidth() + 10);
			tCoin.setX(spCoin.getWidth() + spCoin.getX() + 10);
			
			/*
			 * process desc 
			 */
			tDesc.setY(spCoin.getY() + spCoin.getHeight() + 10);
			goCenter(tDesc, tDesc.getWidth());
			
			/*
			 * caculate hieght for spContent_InMiddle
			 */
			spContent_InMiddle.setHeight(tDesc.getY() + tDesc.getHeight() + 30);
			/*
			 * position for spContent_InDown 
			 */
			spContent_InDown.setY(spContent_InMiddle.getY() + spContent_InMiddle.getHeight());
			/*
			 * create popup backdround
			 */
			spContent.setHeight(spContent_InDown.getY() + spContent_InDown.getHeight());
			// The popup takes the middle panel's width and spans from the top cap down to the
			// bottom of the down cap; the middle height is the description's bottom plus 30,
			// measured from the panel's own origin.
			spContent.setWidth(spContent_InMiddle.getWidth());
			
			break;
		default:
			finishMarginTop = -50;
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			
			/* 
			 * proccess finish 
			 */
			spFinish.setY(finishMarginTop);
			goCenter(spFinish, spFinish.getWidth());
			
			/*
			 * process Winner Text
			 */
			tWinner.setY(spFinish.getY() + spFinish.getHeight()  + 20);
			goCenter(tWinner, tWinner.getWidth());
			
			/*
			 * process backgound for player Winner
			 */
			spBGWinner.setY(spFinish.getY() + spFinish.getHeight());
			goCenter(spBGWinner, spBGWinner.getWidth());
			
			/*
			 * process player Winner
			 */
			spWinner.setY(spFinish.getY() + 50);
			goCenter(spWinner, spWinner.getWidth());
			
			/*
			 * process Coin 
			 */
			spCoin.setY(spWinner.getY() + spWinner.getHeight());
			// Unlike case 1, the coin is centred alone and its text hangs to the right, 15 above
			// the coin's top.
			goCenter(spCoin, spCoin.getWidth());
			tCoin.setY(spCoin.getY() - 15);
			tCoin.setX(spCoin.getWidth() + spCoin.getX() + 10);
			
			/*
			 * process desc 
			 */
			tDesc.setY(spCoin.getY() + spCoin.getHeight());
			goCenter(tDesc, tDesc.getWidth());
			
			/*
			 * caculate hieght for spContent_InMiddle
			 */
			spContent_InMiddle.setHeight(tDesc.getY() + tDesc.getHeight() + 30);
			/*
			 * position for spContent_InDown 
			 */
			spContent_InDown.setY(spContent_InMiddle.getY() + spContent_InMiddle.getHeight());
			/*
			 * create popup backdround
			 */
			spContent.setHeight(spContent_InDown.getY() + spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		
		}
	}

	/**
	 * Attach order is draw order, so spBGWinner is drawn beneath the title and the winner, and the
	 * caps are drawn up, middle, down.
	 */
	private void attachChilds() {
		spContent_InMiddle.attachChild(spFinish);
		spContent_InMiddle.attachChild(spBGWinner);
		spContent_InMiddle.attachChild(tWinner);
		spContent_InMiddle.attachChild(spWinner);
		spContent_InMiddle.attachChild(spCoin);
		spContent_InMiddle.attachChild(tCoin);
		spContent_InMiddle.attachChild(tDesc);
		
		spContent.attachChild(spContent_InUp);
		spContent.attachChild(spContent_InMiddle);
		spContent.attachChild(spContent_InDown);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void addEvents() {
		super.addEvents();
	}

	@Override
	public void removeEvents() {
		super.removeEvents();
	}
	/**
	 * Centres horizontally in the middle panel using the width passed in, which lets a caller
	 * centre a group wider than the entity itself.
	 */
	private void goCenter(Entity e, float width){
		e.setX((spContent_InMiddle.getWidth() - width) / 2);
	}
	
	@Override
	public void show() {
		super.show();
		if(UserInfo.SOUND_ON){
			try{
				MainActivity.getInstance().finishSound.play();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// The timer starts before the flag is set; hide() clears the flag again.
		autoHide();
		IS_SHOWING_FINISH = true;
	}

	@Override
	public void hide() {
		// inside a game room, start the countdown for the next game
		if (SFSConnection.getInstance().getCurrentRoomName() != null
				&& !SFSConnection.getInstance().getCurrentRoomName()
						.equals(CaroConstants.LOBBY)) {
			// The countdown is requested before super.hide() runs.
			Game.getInstance().doCountDown();
		}
		super.hide();
		IS_SHOWING_FINISH = false;
		// build() loads these again on the next show
		mBitmapTextureAtlas.unload();
		fWinner.unload();
		fCoin.unload();
		fDesc.unload();
		// back in the lobby, hide the ad
		try{
			// A null room name counts as the lobby here, so the ad is also hidden when not in any
			// room.
			if (SFSConnection.getInstance().getCurrentRoomName() == null
					|| SFSConnection.getInstance().getCurrentRoomName()
							.equals(CaroConstants.LOBBY)) {
				MainActivity.getInstance().hideAd();
				
			}
		}catch(Exception ex){}
	}

	/**
	 * No reference to this thread is kept; once the 5000 ms pass, hide() runs unless the popup was
	 * already hidden.
	 */
	private void autoHide() {
		Thread countTime = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(Game.FINISH_TIME);
				} catch (InterruptedException e) {
					// After an interrupt the trace is printed and the popup still goes on to hide.
					e.printStackTrace();
				}
				// hide() is posted to the engine's update thread rather than run on this sleeping
				// worker thread.
				MainActivity.getInstance().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// A null parent means the popup is no longer attached, so hide() is
						// skipped.
						if (getParent() != null)
							hide();
					}
				});
			}
		});
		countTime.start();
	}
}
