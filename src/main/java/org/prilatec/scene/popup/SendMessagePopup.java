/*
 * Shows a popup with a text input and an OK button, stacked inside a three-part background of a
 * top cap, a stretchable middle and a bottom cap, all drawn from one texture atlas. build() loads
 * the atlas regions, creates the sprites, lays them out and then attaches them. addEvents and
 * removeEvents register and unregister the button and the input as touch areas on the current
 * scene's popup layer. Releasing the OK button runs doFunction, which acts on confirmType, and
 * then hides the popup, which unloads the atlas.
 */
package org.prilatec.scene.popup;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.sprite.InputText;

import ths.study.ths_demo.MainActivity;

public class SendMessagePopup extends Popup{
	public static final int INFOR_TYPE_DISCONNECT=1;
	public static final int INFOR_TYPE_QUIT=2;
	private int confirmType;
	private Object data;
	TextureRegion trBlank;
	TiledTextureRegion trOK;
	TextureRegion trContent_InUp;
	TextureRegion trContent_InDown;
	TextureRegion trContent_InMiddle;
	TiledTextureRegion trInputText;
	Font font;
	BitmapTextureAtlas mBitmapTextureAtlas;
    
	Sprite spContent_InMiddle;
	Sprite spContent_InUp;
	Sprite spContent_InDown;
	TiledSprite spOK;
	InputText inputText;
	
	String info;
	@Override
	public void build() {
		MainActivity mainActivity=MainActivity.getInstance();
		// Each region below sits at x 0 and its own y offset in this 512x256 atlas, so a taller
		// image or a new region needs an offset that keeps regions from overlapping.
		mBitmapTextureAtlas = new BitmapTextureAtlas(mainActivity.getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		trInputText= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, mainActivity, "popup/textbox.png",0,188,1,1);
		trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,   mainActivity, "blank.png", 0, 0);
		trContent_InUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,   mainActivity, "popup/bg_in_up.png", 0, 1);
		trContent_InDown= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,   mainActivity, "popup/bg_in_down.png", 0, 13);
		trContent_InMiddle= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,   mainActivity, "popup/bg_in_mid.png", 0, 25);

		// One column by two rows: tile 0 is the normal button and tile 1 the pressed look set on
		// ACTION_DOWN.
		trOK= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, mainActivity, "popup/btOK.png",0,114,1,2);
		// Loaded only after every region is created, so all of them reach the texture in one
		// upload.
		mBitmapTextureAtlas.load();
		
		
		// The popup's container starts from the blank region; setChildPosition later sizes it to
		// fit the stacked parts.
		spContent = new  Sprite(0 ,0, trBlank, mainActivity.getVertexBufferObjectManager());

		spContent_InUp = new Sprite(0 , 0, trContent_InUp, mainActivity.getVertexBufferObjectManager());
		spContent_InDown = new Sprite(0 , 0, trContent_InDown, mainActivity.getVertexBufferObjectManager());
		spContent_InMiddle = new Sprite(0 ,0, trContent_InMiddle, mainActivity.getVertexBufferObjectManager());
		
		
		spOK= new TiledSprite(0, 0, trOK, mainActivity.getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only down and up are handled: down shows the pressed tile, and up runs the
				// action before hiding. Other actions such as moves still return true, so the
				// touch is consumed.
				switch(pSceneTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						doFunction();
						hide();
						break;
				}
				return true;	
			}
		};
		
		// The position given here is replaced by setChildPosition, which centres the input inside
		// the middle part.
		inputText= new InputText(45,465,"Gửi tin nhắn", "Nội dung tin nhắn", trInputText, mainActivity.getLargeFont(), 17, 19, mainActivity.getVertexBufferObjectManager(), mainActivity);
		inputText.setText("nhập nội dung tin nhắn");
		// Layout runs before attaching, because the container's size depends on the children's
		// final positions.
		setChildPosition();
		attachChilds();
	}


	/**
	 * Stacks the parts top-down, and both resolution cases run the same steps. For example, if the
	 * top cap is 12 high, the input 60 high and the button 50 high, the middle starts at 12, the
	 * input sits at 20, the button at 100, the middle becomes 170 high, and the bottom cap starts
	 * at 182.
	 */
	protected void setChildPosition() {
		float tInfo_MarginTop = 20;
		float spOK_MarginTop=20;
		float spOK_MarginBottom=20;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			inputText.setX((spContent_InMiddle.getWidth() - inputText.getWidth()) / 2);
			inputText.setY(tInfo_MarginTop);
			spOK.setPosition((spContent_InMiddle.getWidth()-trOK.getWidth())/2,inputText.getY() + inputText.getHeight() + spOK_MarginTop);
			// The middle's height comes from the button's position, so the button has to be placed
			// first.
			spContent_InMiddle.setHeight(spOK.getY()+spOK.getHeight()+spOK_MarginBottom);
			spContent_InDown.setY(spContent_InMiddle.getY()+spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY()+spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		default:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			inputText.setX((spContent_InMiddle.getWidth() - inputText.getWidth()) / 2);
			inputText.setY(tInfo_MarginTop);
			spOK.setPosition((spContent_InMiddle.getWidth()-trOK.getWidth())/2,inputText.getY() + inputText.getHeight() + spOK_MarginTop);
			spContent_InMiddle.setHeight(spOK.getY()+spOK.getHeight()+spOK_MarginBottom);
			spContent_InDown.setY(spContent_InMiddle.getY()+spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY()+spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		}
	}
	/**
	 * The input and the button are children of the middle part, so their coordinates are relative
	 * to it. The caps are attached after the middle and so draw over it.
	 */
	private void attachChilds(){
		spContent_InMiddle.attachChild(inputText);
		spContent_InMiddle.attachChild(spOK);
		spContent.attachChild(spContent_InMiddle);
		spContent.attachChild(spContent_InUp);
		spContent.attachChild(spContent_InDown);
	}
	public void addEvents(){
		super.addEvents();
		currentScene.getPopupLayer().registerTouchArea(spOK);
		currentScene.getPopupLayer().registerTouchArea(inputText);
	}
	public void removeEvents(){
		super.removeEvents();
		currentScene.getPopupLayer().unregisterTouchArea(spOK);
		currentScene.getPopupLayer().unregisterTouchArea(inputText);
	}
	public void hide(){
		super.hide();
		// build() loads it again on the next show
		mBitmapTextureAtlas.unload();
	}
	/**
	 * A confirmType of 1 reconnects through SFSConnection, and 2 ends the app's own process. Any
	 * other value, including the default 0, does nothing.
	 */
	private void doFunction(){
		switch (confirmType) {
		case INFOR_TYPE_DISCONNECT:
			SFSConnection.getInstance().connect();
			break;
		case INFOR_TYPE_QUIT:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
	}
}
