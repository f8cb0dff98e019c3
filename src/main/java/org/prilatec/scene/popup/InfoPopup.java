/*
 * Shows a message popup with one OK button, drawn from three stacked inner strips whose middle
 * stretches to fit the wrapped text. build() loads its own atlas and creates the sprites, and
 * setChildPosition() lays them out. Popup.show() then frames and centers the result. Closing goes
 * through hide() whether it comes from the OK button or a background tap. hide() first runs the
 * action chosen by confirmType and then unloads the atlas.
 */
package org.prilatec.scene.popup;

import android.content.Intent;
import android.net.Uri;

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
import org.prilatec.utils.CaroConstants;

import ths.study.ths_demo.MainActivity;

public class InfoPopup extends Popup {

	/**
	 * Closing reconnects (doFunction).
	 */
	public static final int INFOR_TYPE_DISCONNECT = 1;

	/**
	 * Closing opens a link taken from data (doFunction).
	 */
	public static final int UPDATE_VERSION = 2;

	Font font;

	/**
	 * Per-popup atlas for the inner strips and the OK button. As an instance field it hides
	 * Popup's static atlas of the same name, so the load and unload here never touch the shared
	 * frame textures.
	 */
	BitmapTextureAtlas mBitmapTextureAtlas;

	TextureRegion trBlank;

	TextureRegion trContent_InUp;

	TextureRegion trContent_InMiddle;

	TextureRegion trContent_InDown;

	TiledTextureRegion trOK;

	Sprite spContent_InUp;

	Sprite spContent_InMiddle;

	Sprite spContent_InDown;

	TiledSprite spOK;

	Text tInfo;

	String info;

	/**
	 * The one-argument constructor leaves this at 0, which matches neither constant, so closing
	 * such a popup runs no extra action.
	 */
	private int confirmType;
	/**
	 * Used only by UPDATE_VERSION, where it must be a String holding the link to open, or null for
	 * the default game link.
	 */
	private Object data;

	public InfoPopup(String info) {
		this.info = info;
	}

	public InfoPopup(String info, int confirmType, Object data) {
		this.info = info;
		this.confirmType = confirmType;
		this.data = data;
	}

	@Override
	public void build() {

		MainActivity context = MainActivity.getInstance();

		// The y offsets place each asset below the one before in the 512x256 atlas. An asset that
		// grows taller needs the later offsets moved so the regions do not overlap.
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				context.getTextureManager(), 512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, context, "blank.png", 0, 0);
		trContent_InUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, context, "popup/bg_in_up.png", 0, 1);
		trContent_InDown = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context,
						"popup/bg_in_down.png", 0, 13);
		trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context,
						"popup/bg_in_mid.png", 0, 25);
		// One column and two rows: tile 0 is the normal button, and tile 1 is shown once a press
		// starts.
		trOK = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				mBitmapTextureAtlas, context, "popup/btOK.png", 0, 114, 1, 2);
		mBitmapTextureAtlas.load();

		// The inherited spContent starts with the blank region. setChildPosition resizes it to
		// enclose the three inner strips, and Popup.show reads that size.
		spContent = new Sprite(0, 0, trBlank,
				context.getVertexBufferObjectManager());

		spContent_InUp = new Sprite(0, 0, trContent_InUp,
				context.getVertexBufferObjectManager());

		spContent_InDown = new Sprite(0, 0, trContent_InDown,
				context.getVertexBufferObjectManager());

		spContent_InMiddle = new Sprite(0, 0, trContent_InMiddle,
				context.getVertexBufferObjectManager());

		spOK = new TiledSprite(0, 0, trOK,
				context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Returning true for every action keeps the touch on the button. ACTION_UP closes
				// the popup, which runs doFunction through hide.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					hide();
					break;
				}
				return true;
			}
		};

		tInfo = new Text(0, 0, context.getLargeFont(), info,
				context.getVertexBufferObjectManager());

		// This must finish before build returns, because Popup.show calls finishChildPosition
		// right after and reads spContent's size.
		setChildPosition();
		attachChilds();

	}

	protected void setChildPosition() {

		float tInfo_MarginTop = 20;
		float spOK_MarginTop = 20;
		float spOK_MarginBottom = 20;

		// Both branches lay out identically. The coordinates of tInfo and spOK are local to the
		// middle strip.
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:

			spContent_InMiddle.setY(spContent_InUp.getHeight());

			// Wrapping is set before getWidth and getHeight are read, so the centering and the
			// button's y use the wrapped text size.
			tInfo.setAutoWrap(AutoWrap.WORDS);
			tInfo.setAutoWrapWidth(330);
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);

			// Example: with text 60 high and a button 50 high, the button sits at y 20+60+20=100,
			// and the middle strip becomes 100+50+20=170 high.
			spOK.setPosition(
					(spContent_InMiddle.getWidth() - trOK.getWidth()) / 2,
					tInfo.getY() + tInfo.getHeight() + spOK_MarginTop);

			spContent_InMiddle.setHeight(spOK.getY() + spOK.getHeight()
					+ spOK_MarginBottom);

			spContent_InDown.setY(spContent_InMiddle.getY()
					+ spContent_InMiddle.getHeight());

			// spContent spans from the top strip to the bottom of the lower strip and takes the
			// middle strip's width, which Popup uses to center it.
			spContent.setHeight(spContent_InDown.getY()
					+ spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;

		default:

			spContent_InMiddle.setY(spContent_InUp.getHeight());

			tInfo.setAutoWrap(AutoWrap.WORDS);
			tInfo.setAutoWrapWidth(330);
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);

			spOK.setPosition(
					(spContent_InMiddle.getWidth() - trOK.getWidth()) / 2,
					tInfo.getY() + tInfo.getHeight() + spOK_MarginTop);

			spContent_InMiddle.setHeight(spOK.getY() + spOK.getHeight()
					+ spOK_MarginBottom);

			spContent_InDown.setY(spContent_InMiddle.getY()
					+ spContent_InMiddle.getHeight());

			spContent.setHeight(spContent_InDown.getY()
					+ spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		}

	}

	private void attachChilds() {

		// The text and button are children of the middle strip, so they move with it when its y is
		// set.
		spContent_InMiddle.attachChild(tInfo);
		spContent_InMiddle.attachChild(spOK);
		
		spContent.attachChild(spContent_InMiddle);
		spContent.attachChild(spContent_InUp);
		spContent.attachChild(spContent_InDown);
	}

	@Override
	public void addEvents() {
		super.addEvents();
		// Without this the OK sprite gets no touch events; removeEvents unregisters it to match.
		currentScene.getPopupLayer().registerTouchArea(spOK);
	}

	@Override
	public void removeEvents() {
		super.removeEvents();
		currentScene.getPopupLayer().unregisterTouchArea(spOK);
	}

	// Runs the action tied to the popup type when it is closed
	private void doFunction() {
		switch (confirmType) {
		case INFOR_TYPE_DISCONNECT:
			SFSConnection.getInstance().connect();
			break;

		case UPDATE_VERSION:
			// A null link falls back to the game's own URL and is stored back into data, so later
			// calls reuse it.
			if (null == data) {
				data = CaroConstants.GAME_URL;
			}
			// data must be a String here, or the cast throws.
			Uri address = Uri.parse((String) data);
			Intent openlink = new Intent(Intent.ACTION_VIEW, address);
			MainActivity.getInstance().startActivity(openlink);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void hide() {
		// The action runs before super.hide detaches and disposes the popup. A background tap also
		// reaches this method, so it triggers the action too.
		doFunction();
		super.hide();
		// build() loads it again on the next show
		mBitmapTextureAtlas.unload();
	}

}
