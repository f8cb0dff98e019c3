/*
 * Builds a player badge for the game scene: a bordered avatar image, a level background, and
 * centred name and "lv: N" texts, placed at the given point. The atlas, its regions and both fonts
 * are static, created on the first construction and shared by every later badge. The constructor
 * creates and attaches the children, then lays them out. updateData repeats the layout and swaps
 * the avatar loader when the URL reference changes. Tapping the border opens a user-info popup
 * only after addEvents has registered it on a LayeredScene's popup layer; removeEvents undoes
 * that.
 */
package org.prilatec.scene.sprite;

import android.graphics.Color;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.scene.LayeredScene;
import org.prilatec.scene.popup.UserInfoPopup;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class PlayerRoom extends Entity {

	ImageLoader spAvatar;
	Text tName;

	Text tLevel;
	static Font fName;
	static Font fLevel;
	UserVO player;

	// resource
	static BitmapTextureAtlas mBitmapTextureAtlas;
	static TextureRegion trAvatarBorder;
	static TextureRegion trAvatarLevel;

	// avatar
	Entity avatarContainer;
	Sprite spAvatarBorder;
	Sprite spAvatarLevel;

	public UserVO getUserVOInfor() {
		return player;
	}

	public PlayerRoom(float pX, float pY, UserVO user) {
		super();
		player = user;
		MainActivity context = MainActivity.getInstance();
		
		// load static resources first time
		if (mBitmapTextureAtlas == null) {
			mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 128, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			trAvatarBorder = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context,
					"bor_avatar.png", 0, 0);

			trAvatarLevel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context,
					"bg_playerRoom.png", 0, 100);

			mBitmapTextureAtlas.load();

			fName = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256,
					context.getAssets(), CaroConstants.FONT, 22, true, Color.WHITE);
			fName.load();

			fLevel = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256,
					context.getAssets(), CaroConstants.FONT, 20, true, Color.WHITE);
			fLevel.load();
		}

		
		// create avatar
		spAvatarBorder = new Sprite(0, 0, trAvatarBorder, context.getVertexBufferObjectManager()) {
			// Reads the player field at touch time, so after updateData the popup shows the new
			// player; every action returns true, so touches on the border are consumed even in
			// robot mode, where nothing opens.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					if (!MainActivity.PLAY_WITH_ROBOT) {
						UserInfoPopup pop = new UserInfoPopup(player);
						pop.show();
					}
					break;
				}
				return true;
			}
		};

		spAvatarLevel = new Sprite(0, 0, trAvatarLevel, context.getVertexBufferObjectManager());
		tName = new Text(0, 0, fName, user.name, CaroConstants.TEXT_LENGTH_DEFAULT, context.getVertexBufferObjectManager());
		// The 10 here is the character capacity of the level text; updateData rewrites it with
		// setText, so "lv: " plus the level digits has to fit in it.
		tLevel = new Text(0, 0, fLevel, "lv: " + String.valueOf(user.getLevel()), 10,
				context.getVertexBufferObjectManager());
		avatarContainer = new Entity();
		spAvatar = new ImageLoader(user.avatarUrl);

		attachChild();
		setChildPosition();

		setX(pX);
		setY(pY);
	}

	/**
	 * Both branches centre the texts in a 100-px column: a level text 40 px wide gets x = (100 −
	 * 40) / 2 = 30. Type 1 puts the level at y 70 and the name at y 100; other types use 78 and
	 * 104.
	 */
	protected void setChildPosition() {
		int totalWidth;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			totalWidth = 100;
			spAvatarBorder.setPosition(0, 0);

			spAvatarLevel.setPosition(0, 0);

			setAvatarPosition();
			tLevel.setY(70);
			tLevel.setX((totalWidth - tLevel.getWidth()) / 2);

			tName.setY(100);
			tName.setX((totalWidth - tName.getWidth()) / 2);
			break;
		default:
			totalWidth = 100;
			spAvatarBorder.setPosition(0, 0);

			spAvatarLevel.setPosition(0, 0);

			setAvatarPosition();
			tLevel.setY(78);
			tLevel.setX((totalWidth - tLevel.getWidth()) / 2);

			tName.setY(104);
			tName.setX((totalWidth - tName.getWidth()) / 2);
			break;
		}

	}

	/**
	 * Offsets the avatar container 3 px from the border's corner and shrinks the avatar by 6 px in
	 * each dimension, leaving a 3-px frame on every side: a 100×100 border gives a 94×94 avatar at
	 * (3, 3).
	 */
	private void setAvatarPosition() {
		if (spAvatar != null) {
			switch (MainActivity.RESOLUTION_TYPE) {
			case 1:
				avatarContainer.setPosition(spAvatarBorder.getX() + 3, spAvatarBorder.getY() + 3);
				spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
				spAvatar.setHeight(spAvatarBorder.getHeight() - 6);
				break;

			default:
				avatarContainer.setPosition(spAvatarBorder.getX() + 3, spAvatarBorder.getY() + 3);
				spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
				spAvatar.setHeight(spAvatarBorder.getHeight() - 6);
				break;
			}
		}
	}

	/**
	 * Attachment order is draw order: the avatar draws over the border, the level background over
	 * the avatar, and both texts on top.
	 */
	private void attachChild() {
		attachChild(spAvatarBorder);
		attachChild(avatarContainer);
		attachAvatar();
		attachChild(spAvatarLevel);
		attachChild(tName);
		attachChild(tLevel);
	}

	private void attachAvatar() {
		if (spAvatar != null) {
			avatarContainer.attachChild(spAvatar);
		}
	}

	public void addEvents(LayeredScene scene) {
		scene.getPopupLayer().registerTouchArea(spAvatarBorder);
	}

	public void removeEvents(LayeredScene scene) {
		scene.getPopupLayer().unregisterTouchArea(spAvatarBorder);
	}

	public float getWidth() {
		return Math.max(spAvatarBorder.getWidth(), tName.getWidth());
	}

	/**
	 * The name is the lowest child (y 100 or 104), so its bottom edge is taken as the badge
	 * height.
	 */
	public float getHeight() {
		return tName.getY() + tName.getHeight();
	}

	/**
	 * Texts change before setChildPosition so the centring uses the new widths; player is replaced
	 * last because the avatar check compares against the previous player's URL.
	 */
	public void updateData(UserVO newPlayer) {
		tName.setText(newPlayer.name);
		tLevel.setText("lv: " + String.valueOf(newPlayer.getLevel()));
		setChildPosition();
		// The loader is replaced only when the URL reference differs from the current player's;
		// otherwise the current one stays attached.
		if (player.avatarUrl != newPlayer.avatarUrl) {
			try {
				spAvatar.detachSelf();
			} catch (Exception e) {
			}
			spAvatar = new ImageLoader(newPlayer.avatarUrl);
			setAvatarPosition();
			attachAvatar();
		}
		player = newPlayer;
	}

	/**
	 * Each call creates and loads a new 100×100 atlas and attaches the image to the current avatar
	 * loader at its origin, so the overlay leaves with that loader when updateData replaces it.
	 */
	public void setRobotAvatar() {
		MainActivity context = MainActivity.getInstance();
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 100, 100,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion trRobot = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context, "robo.png",
				0, 0);
		textureAtlas.load(); 
				
		Sprite robotSprite = new Sprite(0, 0, trRobot, context.getVertexBufferObjectManager());
		spAvatar.attachChild(robotSprite);
	}
	
	/**
	 * Same steps as setRobotAvatar, with the player image.
	 */
	public void setPlayWithRobotAvatar() {
		MainActivity context = MainActivity.getInstance();
		BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 100, 100,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion trRobot = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context,
				"player.png", 0, 0);
		textureAtlas.load();

		Sprite robotSprite = new Sprite(0, 0, trRobot, context.getVertexBufferObjectManager());
		spAvatar.attachChild(robotSprite);
	}
}
