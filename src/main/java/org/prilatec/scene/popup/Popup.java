/*
 * Base for modal popups drawn on the current scene's popup layer over a full backdrop. show()
 * finds that layer and lets the subclass build() a sized spContent. It then wraps spContent in a
 * three-piece frame centered on the camera, whose textures live in one static atlas shared by
 * every popup. Subclasses must lay out spContent before finishChildPosition() reads its size, and
 * they extend addEvents()/removeEvents() for their own touch areas. hide() unregisters touches,
 * detaches and disposes. A background tap also hides the popup unless touchBackGroundToExit is
 * false.
 */
package org.prilatec.scene.popup;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.scene.LayeredScene;

import ths.study.ths_demo.MainActivity;

public class Popup extends Entity {

	/**
	 * Set on each show to the engine scene's child scene; null until the first show.
	 */
	LayeredScene currentScene;

	/**
	 * These static regions and their atlas are shared by every Popup subclass and loaded only on
	 * the first show.
	 */
	static TextureRegion trBackground;

	static TextureRegion trContent_OutUp;

	static TextureRegion trContent_OutMiddle;

	static TextureRegion trContent_OutDown;

	static BitmapTextureAtlas mBitmapTextureAtlas;

	Sprite spBackground;

	Sprite spContent;

	Sprite spContent_OutUp;

	Sprite spContent_OutMiddle;

	Sprite spContent_OutDown;

	/**
	 * When false, taps on the backdrop are still consumed but do not close the popup.
	 */
	boolean touchBackGroundToExit = true;

	public void build() {
	}

	public void show() {

		currentScene = (LayeredScene) MainActivity.getInstance().getEngine()
				.getScene().getChildScene();

		// build runs first so that spContent exists, with its size set, before the frame is
		// attached around it.
		build();

		MainActivity context = MainActivity.getInstance();

		// Frame textures are shared by all popups and loaded once
		if (mBitmapTextureAtlas == null) {
			// The 512x1024 atlas holds the backdrop at the top and the three frame strips stacked
			// from y 800.
			mBitmapTextureAtlas = new BitmapTextureAtlas(
					context.getTextureManager(), 512, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			trBackground = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"popup/bg.png", 0, 0);

			trContent_OutUp = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"popup/bg_out_up.png", 0, 800);
			trContent_OutMiddle = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"popup/bg_out_mid.png", 0, 812);
			trContent_OutDown = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"popup/bg_out_down.png", 0, 813);

			mBitmapTextureAtlas.load();

		}

		// Frame sprites are made once per instance; a second show of the same instance takes the
		// else branch.
		if (spBackground == null) {

			spBackground = new Sprite(0, 0, trBackground,
					context.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Closes on release, not on press. hide is virtual, so a subclass's hide and
					// its extra steps run here.
					if (touchBackGroundToExit)
						switch (pSceneTouchEvent.getAction()) {
						case TouchEvent.ACTION_UP:
							hide();
							break;
						}
					return true;
				}
			};

			// The frame pieces report every touch as handled without acting on it.
			spContent_OutUp = new Sprite(0, 0, trContent_OutUp,
					context.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					return true;
				}
			};

			spContent_OutMiddle = new Sprite(0, 0, trContent_OutMiddle,
					context.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					return true;
				}
			};

			spContent_OutDown = new Sprite(0, 0, trContent_OutDown,
					context.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					return true;
				}
			};

			attachChilds();

			finishChildPosition();

		} else {
			// A later show: build() may have made a new spContent, which takes the old one's place.
			spContent_OutMiddle.detachChildren();
			spContent_OutMiddle.attachChild(spContent);
			finishChildPosition();
		}

		try {
			// Any exception from attaching is dropped, so touch areas are still registered below.
			currentScene.getPopupLayer().attachChild(this);
		} catch (Exception e) {
		}

		addEvents();

	}

	protected void finishChildPosition() {

		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:

			// spContent's x is local to the middle strip and centers the content across the
			// strip's width.
			spContent.setX((spContent_OutMiddle.getWidth() - spContent
					.getWidth()) / 2);
			// The middle strip stretches to the content height and is then centered on the camera;
			// for example, a 400-wide strip on an 800-wide camera gets x=200.
			spContent_OutMiddle.setHeight(spContent.getHeight());
			spContent_OutMiddle
					.setX((MainActivity.CAMERA_WIDTH - spContent_OutMiddle
							.getWidth()) / 2);
			spContent_OutMiddle
					.setY((MainActivity.CAMERA_HEIGHT - spContent_OutMiddle
							.getHeight()) / 2);

			// The top and bottom strips hug the middle one, so the whole frame is the content
			// height plus both strip heights.
			spContent_OutUp.setX(spContent_OutMiddle.getX());
			spContent_OutUp.setY(spContent_OutMiddle.getY()
					- spContent_OutUp.getHeight());

			spContent_OutDown.setX(spContent_OutMiddle.getX());
			spContent_OutDown.setY(spContent_OutMiddle.getY()
					+ spContent_OutMiddle.getHeight());

			break;

		default:

			spContent.setX((spContent_OutMiddle.getWidth() - spContent
					.getWidth()) / 2);
			spContent_OutMiddle.setHeight(spContent.getHeight());
			spContent_OutMiddle
					.setX((MainActivity.CAMERA_WIDTH - spContent_OutMiddle
							.getWidth()) / 2);
			spContent_OutMiddle
					.setY((MainActivity.CAMERA_HEIGHT - spContent_OutMiddle
							.getHeight()) / 2);

			spContent_OutUp.setX(spContent_OutMiddle.getX());
			spContent_OutUp.setY(spContent_OutMiddle.getY()
					- spContent_OutUp.getHeight());

			spContent_OutDown.setX(spContent_OutMiddle.getX());
			spContent_OutDown.setY(spContent_OutMiddle.getY()
					+ spContent_OutMiddle.getHeight());

			break;
		}

	}

	private void attachChilds() {
		// Children draw in attach order: backdrop first, then the top and bottom strips, then the
		// middle strip carrying spContent.
		attachChild(spBackground);
		
		spContent_OutMiddle.attachChild(spContent);
		
		attachChild(spContent_OutUp);
		attachChild(spContent_OutDown);
		attachChild(spContent_OutMiddle);

	}

	public void hide() {
		// Touch areas are dropped before detaching so the removed sprites stop receiving touches.
		// removeEvents is virtual, so subclass areas are dropped too.
		removeEvents();
		this.detachSelf();
		// Exceptions from dispose are swallowed.
		try {
			this.dispose();
		} catch (Exception e) {

		}
	}

	public void addEvents() {
		// If show has not run, currentScene is null and the catch absorbs the resulting exception;
		// the rest of the registrations in the block are then skipped.
		try {
			currentScene.getPopupLayer().registerTouchArea(spBackground);

			currentScene.getPopupLayer().registerTouchArea(spContent_OutUp);
			currentScene.getPopupLayer().registerTouchArea(spContent_OutMiddle);
			currentScene.getPopupLayer().registerTouchArea(spContent_OutDown);
		} catch (Exception e) {
		}
	}

	public void removeEvents() {
		try {
			currentScene.getPopupLayer().unregisterTouchArea(spBackground);
			currentScene.getPopupLayer().unregisterTouchArea(spContent_OutUp);
			currentScene.getPopupLayer().unregisterTouchArea(
					spContent_OutMiddle);
			currentScene.getPopupLayer().unregisterTouchArea(spContent_OutDown);

		} catch (Exception e) {
		}
	}

}
