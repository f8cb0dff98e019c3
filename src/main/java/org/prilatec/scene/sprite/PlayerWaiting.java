/*
 * Builds one row of the waiting-room list for a user: a background, a bordered avatar, the name,
 * grey "lv:" and "ID:" labels with their values, a coin count and a two-frame invite button. The
 * atlas, its regions and both fonts are static, created for the first row and shared by later
 * ones. The constructor attaches all children and then lays them out. addEvents and removeEvents
 * register and unregister only the invite button on a scene; tapping it sends an invitation to
 * this row's user and shows a toast.
 */
package org.prilatec.scene.sprite;

import android.graphics.Color;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.popup.WaitingRoomPopup;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.CaroUIUtils;
import org.prilatec.utils.ScheduleTask;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class PlayerWaiting extends Entity {

	ImageLoader spAvatar;
	Text tName;
	Text tLevel;
	Text tLevelValue;
	Text tID;
	Text tIDValue;
	Text tCoin;
	UserVO userVO;

	// resource
	static BitmapTextureAtlas mBitmapTextureAtlas;

	Sprite spAvatarBorder;
	static TextureRegion trAvatarBorder;
	static TextureRegion trBackground;
	static TextureRegion trCoin;
	static TiledTextureRegion trInvite;
	static Font fName;
	static Font fCommon;
	Sprite spBackground;
	Sprite spCoin;
	TiledSprite spInvite;

	public UserVO getUserVO() {
		return userVO;
	}

	public PlayerWaiting(UserVO user) {
		super();
		userVO = user;
		MainActivity context = MainActivity.getInstance();

		if (mBitmapTextureAtlas == null) {
			// load images
			mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 512, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			// The four regions are stacked in one column of the 512×512 atlas at y 0, 117, 345 and
			// 372, so each image has to fit above the next offset; the invite image is split into
			// two tiles, one column by two rows.
			trBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context,
					"popup/bg_item.png", 0, 0);

			trAvatarBorder = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context,
					"bor_avatar.png", 0, 117);

			trCoin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "coin.png", 0,
					345);

			trInvite = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context,
					"popup/btInvite.png", 0, 372, 1, 2);

			mBitmapTextureAtlas.load();

			// load fonts
			fName = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256,
					context.getAssets(), CaroConstants.FONT_BOLD, 26, true, Color.WHITE);
			fName.load();

			fCommon = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256,
					context.getAssets(), CaroConstants.FONT, 22, true, Color.WHITE);
			fCommon.load();
		}

		spBackground = new Sprite(0, 0, trBackground, context.getVertexBufferObjectManager());
		spAvatar = new ImageLoader(user.avatarUrl);
		spAvatarBorder = new Sprite(0, 0, trAvatarBorder, context.getVertexBufferObjectManager());
		spCoin = new Sprite(0, 0, trCoin, context.getVertexBufferObjectManager());
		spInvite = new TiledSprite(0, 0, trInvite, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Touches outside the popup's scroll zone return false before any handling, so the
				// button neither changes frame nor sends an invite for them, and the event stays
				// open to other touch areas.
				WaitingRoomPopup popup = WaitingRoomPopup.getInstance();
				if (popup.isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spInvite)) {
					return false;
				}

				switch (pSceneTouchEvent.getAction()) {
				// Frame 1 is shown while pressed; ACTION_UP resets to frame 0 on both paths.
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					if (SFSConnection.getInstance().getCurrentRoomName().equals(CaroConstants.LOBBY)) // the lobby
					{
						// From the lobby a room is created with the default settings first, and
						// the invite goes through ScheduleTask rather than straight to sendInvite;
						// this path leaves the button visible.
						SFSConnection.getInstance().createRoom(CaroConstants.ROOM_SETTING_DEFAULT_LEVEL,
								CaroConstants.ROOM_SETTING_DEFAULT_BET_VALUE, CaroConstants.ROOM_SETTING_DEFAULT_TYPE);
						ScheduleTask.sendInviteTask(userVO.id, -1);
						CaroUIUtils.showToast("Lời mời đã được gửi đi");
					} else // a room
					{
						// Inside a room the invite is sent at once and the button is hidden after
						// one send.
						SFSConnection.getInstance().sendInvite(userVO.id, -1);
						CaroUIUtils.showToast("Lời mời đã được gửi đi");
						spInvite.setVisible(false);
					}
					setCurrentTileIndex(0);
					break;
				}
				// Every in-zone touch is consumed, including actions other than down and up.
				return true;
			}
		};

		// These texts are built without a length, so their capacity comes from the initial string.
		tName = new Text(0, 0, fName, user.name, context.getVertexBufferObjectManager());
		tLevel = new Text(0, 0, fCommon, "lv: ", context.getVertexBufferObjectManager());
		// Equal RGB components of about 197/255 make the labels light grey, while the values keep
		// the font's white.
		tLevel.setColor(0.77254902f, 0.77254902f, 0.77254902f);
		tLevelValue = new Text(0, 0, fCommon, String.valueOf(user.getLevel()),
				context.getVertexBufferObjectManager());

		tID = new Text(0, 0, fCommon, "ID: ", context.getVertexBufferObjectManager());
		tID.setColor(0.77254902f, 0.77254902f, 0.77254902f);
		tIDValue = new Text(0, 0, fCommon, String.valueOf(user.id), context.getVertexBufferObjectManager());
		tCoin = new Text(0, 0, fCommon, String.valueOf(user.coin), context.getVertexBufferObjectManager());

		attachChilds();
		setChildPosition();
	}

	/**
	 * Attachment order is draw order: the background first, the avatar over its border, then the
	 * coin, invite button and texts above them.
	 */
	private void attachChilds() {
		attachChild(spBackground);
		attachChild(spAvatarBorder);
		attachChild(spAvatar);
		attachChild(spCoin);
		attachChild(spInvite);
		attachChild(tName);
		attachChild(tLevel);
		attachChild(tLevelValue);
		attachChild(tID);
		attachChild(tIDValue);
		attachChild(tCoin);
	}

	/**
	 * The avatar is inset 3 px inside the border at (8, 10), so it sits at (11, 13). Type 1 puts
	 * the level/ID row at y 40 and the coin and invite at y 70; other types use y 29, with the
	 * coin and its count at y 47.
	 */
	protected void setChildPosition() {
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spAvatarBorder.setPosition(8, 10);
			// The avatar is placed and sized from the border, so the border has to be positioned
			// first; a 100×100 border yields a 94×94 avatar.
			spAvatar.setPosition(spAvatarBorder.getX() + 3, spAvatarBorder.getY() + 3);
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);

			spCoin.setPosition(114, 70);
			spInvite.setPosition(265, 70);

			tName.setPosition(114, 8);
			tLevel.setPosition(114, 40);
			tLevelValue.setPosition(143, 40);

			tID.setPosition(173, 40);
			tIDValue.setPosition(194, 40);

			tCoin.setPosition(145, 65);
			break;

		default:
			spAvatarBorder.setPosition(8, 10);
			spAvatar.setPosition(spAvatarBorder.getX() + 3, spAvatarBorder.getY() + 3);
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);

			spCoin.setPosition(114, 47);
			spInvite.setPosition(203, 70);

			tName.setPosition(114, 8);
			tLevel.setPosition(114, 29);
			tLevelValue.setPosition(143, 29);

			tID.setPosition(173, 29);
			tIDValue.setPosition(194, 29);

			tCoin.setPosition(145, 47);
			break;
		}
	}

	/**
	 * Only the invite button becomes a touch area; pair with removeEvents on the same scene.
	 */
	public void addEvents(Scene scene) {
		scene.registerTouchArea(spInvite);
	}

	public void removeEvents(Scene scene) {
		scene.unregisterTouchArea(spInvite);
	}
}
