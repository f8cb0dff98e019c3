/*
 * Shows a popup with a word-wrapped message and an OK button, and when OK is released it runs the
 * action picked by confirmType on the data given to the constructor, then hides. build() loads a
 * texture atlas, creates three background strips stacked top, middle and bottom, and lays out the
 * text and button in the middle strip, whose height is stretched to fit them. addEvents and
 * removeEvents register and unregister the OK sprite as a touch area on the current scene's popup
 * layer. hide unloads the atlas, so build must run again before the popup is shown again.
 */
package org.prilatec.scene.popup;

import android.content.Intent;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class ConfirmPopup extends Popup {
	/**
	 * confirm() switches on these four values; any other confirmType makes OK only hide the popup.
	 */
	public static final int CONFIRM_TYPE_INVITE = 1;
	public static final int CONFIRM_TYPE_ADDFRIEND = 2;
	public static final int GET_COIN = 3;
	public static final int INFOR_TYPE_QUIT = 4;
	
	//Info
	String info;
	Text tInfo;
	
	//Resources
	TextureRegion trBlank, trContent_InDown, trContent_InMiddle, trContent_InUp;
	TiledTextureRegion trOK;
	Font font;
	BitmapTextureAtlas mBitmapTextureAtlas;

	//Sprites
	Sprite spContent_InMiddle, spContent_InUp, spContent_InDown;
	TiledSprite spOK;
	
	//Confirm type
	private int confirmType;
	/**
	 * Its expected type depends on confirmType: a String for CONFIRM_TYPE_INVITE and a UserVO for
	 * CONFIRM_TYPE_ADDFRIEND, otherwise unused. A mismatched type throws ClassCastException in
	 * confirm().
	 */
	private Object data;
	
	public ConfirmPopup(String info, int confirmType, Object data) {
		this.info = info;
		this.confirmType = confirmType;
		this.data = data;
	}
	
	@Override
	public void build() {
		MainActivity context = MainActivity.getInstance();
		 //Textures
		mBitmapTextureAtlas =  
				new BitmapTextureAtlas(context.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Each image is placed at x 0 with its own y offset, so they sit in one column of the
        // 512x256 atlas; the OK image is cut into one column and two rows of tiles.
        trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "blank.png", 0, 0);
        trContent_InUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_up.png", 0, 1);
        trContent_InDown = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_down.png", 0, 13);
        trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_mid.png", 0, 25);
        trOK = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "popup/btOK.png", 0, 114, 1, 2);
        // The regions can only be drawn once the atlas is loaded, so this runs before any sprite
        // uses them.
        mBitmapTextureAtlas.load();
        
		//Sprites;
		spContent = new Sprite(0, 0, trBlank, context.getVertexBufferObjectManager());
		// All three strips start at 0,0; setChildPosition moves the middle and bottom ones below
		// the top one.
		spContent_InUp = new Sprite(0, 0, trContent_InUp, context.getVertexBufferObjectManager());
		spContent_InDown = new Sprite(0, 0, trContent_InDown, context.getVertexBufferObjectManager());
		spContent_InMiddle = new Sprite(0, 0, trContent_InMiddle, context.getVertexBufferObjectManager());
		
		//Sprite OK
		spOK = new TiledSprite(0, 0, trOK, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Tile 1 is shown when the finger goes down; the action and hide happen only on
				// ACTION_UP, so touching OK alone does nothing.
				switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					confirm();
					hide();
					break;
				default:
					break;
				}
				// Returning true for every action consumes the touch, including moves and cancels.
				return true;
			}
		};
		
		//Texts;
		tInfo = new Text(0, 0, context.getLargeFont(), info, context.getVertexBufferObjectManager());
		
		//Set up: 
		setChildPosition();
		attachChilds();
	}
	
	/**
	 * Positions depend on measured sizes, so it must run after the sprites and text exist.
	 * Example: text 40 tall puts OK at 20+40+20 = 80; with OK 60 tall the middle becomes 80+60+20
	 * = 160 tall, and the bottom strip starts at the top strip's height plus 160.
	 */
	protected void setChildPosition() {
		float tInfo_MarginTop = 20;
		float spOK_MarginTop = 20;
		float spOK_MarginBottom = 20;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			tInfo.setAutoWrap(AutoWrap.WORDS);
			tInfo.setAutoWrapWidth(330);
			// Centers the text horizontally in the middle strip: a 300 wide text in a 400 wide
			// strip gets x = 50.
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);
			spOK.setPosition((spContent_InMiddle.getWidth() - trOK.getWidth()) / 2, 
					tInfo.getY() + tInfo.getHeight() + spOK_MarginTop);
			// The middle strip's height is derived from its children rather than its image, so a
			// longer message makes the whole popup taller.
			spContent_InMiddle.setHeight(spOK.getY() + spOK.getHeight() + spOK_MarginBottom);
			spContent_InDown.setY(spContent_InMiddle.getY() + spContent_InMiddle.getHeight());
			// The invisible container's size is set to cover all three strips, so the popup is
			// positioned by this overall size.
			spContent.setHeight(spContent_InDown.getY() + spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		default:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			tInfo.setAutoWrap(AutoWrap.WORDS);
			tInfo.setAutoWrapWidth(330);
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);
			spOK.setPosition((spContent_InMiddle.getWidth() - trOK.getWidth()) / 2, 
					tInfo.getY() + tInfo.getHeight() + spOK_MarginTop);
			spContent_InMiddle.setHeight(spOK.getY() + spOK.getHeight() + spOK_MarginBottom);
			spContent_InDown.setY(spContent_InMiddle.getY() + spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY() + spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		}
	}
	
	/**
	 * The middle strip is attached first, so the top and bottom strips, attached later, draw over
	 * its edges.
	 */
	private void attachChilds() {
		spContent_InMiddle.attachChild(tInfo);
		spContent_InMiddle.attachChild(spOK);
		spContent.attachChild(spContent_InMiddle);
		spContent.attachChild(spContent_InUp);
		spContent.attachChild(spContent_InDown);
	}
	
	@Override
	public void addEvents() {
		super.addEvents();
		// Without this the OK sprite gets no touches on the popup layer; removeEvents undoes it.
		currentScene.getPopupLayer().registerTouchArea(spOK);
	}
	
	@Override
	public void removeEvents() {
		super.removeEvents();
		currentScene.getPopupLayer().unregisterTouchArea(spOK);
	}
	
	@Override
	public void hide() {
		super.hide();
		// build() loads it again on the next show
		mBitmapTextureAtlas.unload();
	}
	
	/**
	 * Runs on release of OK, before hide() unloads the atlas.
	 */
	private void confirm() {
		switch(confirmType) {
		case CONFIRM_TYPE_INVITE:
			SFSConnection.getInstance().joinRoom((String) data);
			break;
		case CONFIRM_TYPE_ADDFRIEND:
			UserVO user = (UserVO) data;
			SFSConnection.getInstance().sendAcceptAddFriend(user.id, user.name);
			break;
		case GET_COIN:
			// The request is sent only when the current user's coin is below 1000; at 1000 or more
			// OK just closes the popup.
			if (UserVO.getCurrentUser().coin < 1000)
				 SFSConnection.getInstance().sendGetCoin();
			break;
		case INFOR_TYPE_QUIT:
			//back to homescreen
			Intent startMain = new Intent(Intent.ACTION_MAIN);
		    // NEW_TASK is set because the home intent starts another task; this brings the
		    // launcher forward without finishing the activity.
		    startMain.addCategory(Intent.CATEGORY_HOME);
		    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    MainActivity.getInstance().startActivity(startMain);
			break;
		default:
			break;
		}
	}
}
