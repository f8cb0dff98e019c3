/*
 * Shows a message string centred on a three-part popup background, with no buttons. build() loads
 * a small atlas holding the blank root and the up, down and middle pieces, and creates a text in
 * the activity's large font. It then clears touchBackGroundToExit and lays out and nests the
 * pieces under spContent. hide() releases only the atlas; the font comes from the activity and is
 * not unloaded here.
 */
package org.prilatec.scene.popup;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;

import ths.study.ths_demo.MainActivity;

public class WaitPopup extends Popup {

	/**
	 * Variable
	 */
	String info;
	/**
	 * Texture region
	 */
	BitmapTextureAtlas mBitmapTextureAtlas;
	TextureRegion trBlank;
	TextureRegion trContent_InUp;
	TextureRegion trContent_InDown;
	TextureRegion trContent_InMiddle;
	/**
	 * Sprites
	 */
	Sprite spContent_InUp;
	Sprite spContent_InDown;
	Sprite spContent_InMiddle;
	/**
	 * Texts
	 */
	Text tInfo;

	/**
	 * Fonts
	 */
	Font font;

	public WaitPopup(String info) {
		this.info = info;
	}

	@Override
	public void build() {
		MainActivity context = MainActivity.getInstance();
		/**
		 * 1. Init texture regions
		 */
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				context.getTextureManager(), 512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Regions are stacked at x = 0 at rows 0, 1, 13 and 25 of a 512 by 128 atlas, so
		// bg_in_mid.png must fit in the last 103 rows.
		int vy = 0;
		trBlank = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context, "blank.png", 0,
						vy);

		vy += 1;
		trContent_InUp = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context,
						"popup/bg_in_up.png", 0, vy);
		vy += 12;
		trContent_InDown = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context,
						"popup/bg_in_down.png", 0, vy);
		vy += 12;
		trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context,
						"popup/bg_in_mid.png", 0, vy);
		mBitmapTextureAtlas.load();
		/**
		 * 3. Init Sprites
		 */
		spContent = new Sprite(0, 0, trBlank,
				context.getVertexBufferObjectManager());
		spContent_InUp = new Sprite(0, 0, trContent_InUp,
				context.getVertexBufferObjectManager());
		spContent_InDown = new Sprite(0, 0, trContent_InDown,
				context.getVertexBufferObjectManager());
		spContent_InMiddle = new Sprite(0, 0, trContent_InMiddle,
				context.getVertexBufferObjectManager());

		/**
		 * 4. Init Labels
		 */

		tInfo = new Text(0, 0, context.getLargeFont(), info,
				context.getVertexBufferObjectManager());

		// Clears the flag inherited from Popup before layout. This class registers no touch areas
		// of its own, since addEvents() and removeEvents() only call the base class.
		touchBackGroundToExit = false;

		/**
		 * 5. Position sprite, Attach childs
		 */
		setChildPosition();
		attachChilds();

	}

	/**
	 * The middle piece sits directly under the up piece, which stays at y = 0. It grows to leave
	 * 20 pixels of margin above and below the text, so a 30-pixel text gives a middle height of
	 * 70. spContent then reaches the bottom of the down piece and is as wide as the middle piece.
	 * Both branches are identical.
	 */
	protected void setChildPosition() {
		float tInfo_MarginTop = 20;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			// tInfo is a child of the middle piece, so it is centred on that piece's width and its
			// coordinates are relative to it.
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);
			spContent_InMiddle.setHeight(tInfo.getY() + tInfo.getHeight()
					+ tInfo_MarginTop);
			spContent_InDown.setY(spContent_InMiddle.getY()
					+ spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY()
					+ spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		default:
			spContent_InMiddle.setY(spContent_InUp.getHeight());
			tInfo.setX((spContent_InMiddle.getWidth() - tInfo.getWidth()) / 2);
			tInfo.setY(tInfo_MarginTop);
			spContent_InMiddle.setHeight(tInfo.getY() + tInfo.getHeight()
					+ tInfo_MarginTop);
			spContent_InDown.setY(spContent_InMiddle.getY()
					+ spContent_InMiddle.getHeight());
			spContent.setHeight(spContent_InDown.getY()
					+ spContent_InDown.getHeight());
			spContent.setWidth(spContent_InMiddle.getWidth());
			break;
		}
	}

	/**
	 * The middle piece is attached first, so the up and down pieces are drawn over its ends.
	 */
	private void attachChilds() {

		// Add main window
		spContent_InMiddle.attachChild(tInfo);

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
		super.hide();
		// build() loads it again on the next show
		mBitmapTextureAtlas.unload();
	}
}
