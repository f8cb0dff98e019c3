/*
 * Builds and runs a profile popup for one UserVO. build() loads a texture atlas and three fonts,
 * creates the background pieces, buttons and labels, then lays them out and nests them all under
 * spContent. addEvents() and removeEvents() register and unregister the five buttons on the
 * current scene's popup layer, and hide() releases the atlas and fonts. The add-friend button
 * sends a request through SFSConnection and records the user in the static PENDING_FRIEND list,
 * which each later build() checks so the button stays hidden. The chat button opens a text input
 * addressed to the shown user.
 */
package org.prilatec.scene.popup;

import java.util.ArrayList;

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
import org.prilatec.scene.sprite.ImageLoader;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.CaroUIUtils;
import org.prilatec.vos.UserVO;

import android.graphics.Color;

import ths.study.ths_demo.MainActivity;

public class UserInfoPopup extends Popup {
	/**
	 * Static, so all instances share it for the life of the class. It holds the database ids of
	 * users who were sent a friend request from any popup, and build() hides the add-friend button
	 * for any id found here. Nothing in this class removes entries.
	 */
	public static final ArrayList<Integer> PENDING_FRIEND = new ArrayList<Integer>();

	/**
	 * The user shown. build() reads its id, level, coin, name, avatar URL and database id, and the
	 * chat and friend handlers capture it.
	 */
	UserVO user;

	/**
	 * Texture region
	 */
	BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * Every region below is cut from mBitmapTextureAtlas and can be drawn only while that atlas is
	 * loaded.
	 */
	TextureRegion trBlank;
	TextureRegion trContent_InUp;
	TextureRegion trContent_InDown;
	TextureRegion trContent_InMiddle;
	TiledTextureRegion trOK;

	TextureRegion trAvatar;
	TextureRegion trAvatarBorder;
	TextureRegion trCoin;
	TiledTextureRegion trMessage;
	TiledTextureRegion trFriends;
	TextureRegion trNameInput;
	TiledTextureRegion trFacebookLogin;
	TiledTextureRegion trGoogleLogin;

	/**
	 * Sprites
	 */
	Sprite spContent_InUp;
	Sprite spContent_InDown;
	Sprite spContent_InMiddle;
	TiledSprite spOK;

	/**
	 * Loaded from user.avatarUrl and attached as a child of spAvatarBorder, so its position and
	 * size are relative to the border.
	 */
	ImageLoader spAvatar;
	Sprite spAvatarBorder;
	Sprite spCoin;
	TiledSprite spMessage;
	TiledSprite spFriends;
	Sprite spNameInput;
	TiledSprite spFacebookLogin;
	TiledSprite spGoogleLogin;

	/**
	 * Fonts
	 */
	Font fName;
	Font fTitle;
	Font fInfo;

	/**
	 * Texts
	 */

	Text tHeader;
	Text tID;
	Text tIDValue;
	Text tLevel;
	Text tLevelValue;
	Text tCoinValue;
	Text tName;

	public UserInfoPopup(UserVO user) {
		this.user = user;
	}

	@Override
	public void build() {
		// The activity singleton supplies the texture, font and vertex buffer managers and the
		// assets, so it must exist before build() runs.
		MainActivity context = MainActivity.getInstance();
		/**
		 * 1. Init texture regions
		 */
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				context.getTextureManager(), 512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Each region is placed at x = 0 and stacked downward. Every step added to vy must be at
		// least the height of the image just placed, or regions overlap in the atlas. Summing the
		// steps, btGoogleLogin.png starts at row 765, so it must fit in the remaining 259 rows of
		// the 1024-row atlas.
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
		vy += 89;
		// Tiled as 1 column by 2 rows. The touch handlers show tile 1 while a button is pressed
		// and tile 0 otherwise, and the other tiled buttons use the same split.
		trOK = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas, context,
						"popup/btOK.png", 0, vy, 1, 2);

		vy += 74;
		trAvatarBorder = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context,
						"bor_avatar.png", 0, vy);
		vy += 228;
		trCoin = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context, "coin.png", 0,
						vy);
		vy += 27;
		trMessage = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas, context,
						"btMessages.png", 0, vy, 1, 2);
		vy += 76;
		trFriends = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas, context,
						"btFriends.png", 0, vy, 1, 2);

		vy += 76;
		trNameInput = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBitmapTextureAtlas, context, "textbox.png",
						0, vy);

		vy += 58;
		trFacebookLogin = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas, context,
						"btFacebookLogin.png", 0, vy, 1, 2);
		vy += 112;
		trGoogleLogin = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas, context,
						"btGoogleLogin.png", 0, vy, 1, 2);
		// Nothing in the atlas reaches the GPU until load() runs; hide() reverses this.
		mBitmapTextureAtlas.load();

		/**
		 * 2. Init Font
		 */
		fName = FontFactory.createFromAsset(context.getFontManager(),
				context.getTextureManager(), 256, 256, context.getAssets(),
				CaroConstants.FONT_BOLD, 26, true, Color.WHITE);
		// Each font gets its own 256 by 256 texture: bold 26 for the name, bold 38 for the title
		// and regular 22 for the info lines.
		fName.load();

		fTitle = FontFactory.createFromAsset(context.getFontManager(),
				context.getTextureManager(), 256, 256, context.getAssets(),
				CaroConstants.FONT_BOLD, 38, true, Color.WHITE);
		fTitle.load();

		fInfo = FontFactory.createFromAsset(context.getFontManager(),
				context.getTextureManager(), 256, 256, context.getAssets(),
				CaroConstants.FONT, 22, true, Color.WHITE);
		fInfo.load();

		/**
		 * 3. Init Sprites
		 */
		spContent = new Sprite(0, 0, trBlank,
				context.getVertexBufferObjectManager());
		// The three background pieces start at the origin. setChildPosition() then stacks them
		// under the header inside spContent, the blank-textured root inherited from Popup.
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
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					// Closing goes through this class's hide(), which also unloads the atlas and
					// fonts.
					hide();
					break;
				}
				// Returns true for every action, so the touch is consumed and not passed to areas
				// beneath.
				return true;
			}
		};

		spAvatar = new ImageLoader(user.avatarUrl);
		spAvatarBorder = new Sprite(0, 0, trAvatarBorder,
				context.getVertexBufferObjectManager());

		spCoin = new Sprite(0, 0, trCoin,
				context.getVertexBufferObjectManager());
		spMessage = new TiledSprite(0, 0, trMessage,
				context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Hidden on the current user's own popup: the touch is not consumed.
				if (!isVisible())
					return false;
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					// Passes the whole UserVO to the text input, then restores tile 0 so the
					// button looks released while the input is open.
					CaroUIUtils.showTextInput("Chat với " + user.name,
							"Nhập vào nội dung chat", user);
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};
		spFriends = new TiledSprite(0, 0, trFriends,
				context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				boolean result = true;
				// Works the same way as the visibility guard in spMessage: once hidden, the button
				// stops consuming touches.
				if (spFriends.isVisible()) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						// The request is sent by user.id, but user.dataBaseId is recorded, because
						// that is the id build() and findFriendByDbId compare against.
						SFSConnection.getInstance().sendAddFriend(user.id);
						PENDING_FRIEND.add(user.dataBaseId);
						// Hiding the button makes the guard above reject any further touches. As a
						// result, each popup sends at most one request and adds at most one entry.
						spFriends.setVisible(false);
						CaroUIUtils.showToast("Đã gửi lời mời kết bạn");
						setCurrentTileIndex(0);
						break;
					}
				} else {
					result = false;
				}
				return result;
			}
		};
		// The button is hidden when the user is already in the current user's friend list, or when
		// a request was sent from an earlier popup. contains() compares the boxed id by value.
		if (findFriendByDbId(user.dataBaseId) != null
				|| PENDING_FRIEND.contains(user.dataBaseId)) {
			spFriends.setVisible(false);
		}
		// A user's own profile shows neither social button, and both handlers then return false.
		// This requires UserVO.getCurrentUser() to be set.
		if (user.dataBaseId == UserVO.getCurrentUser().dataBaseId) {
			spFriends.setVisible(false);
			spMessage.setVisible(false);
		}
		spNameInput = new Sprite(0, 0, trNameInput,
				context.getVertexBufferObjectManager());
		// Both login buttons are created hidden, and their handlers only swap tiles.
		// setChildPosition() overwrites the constructor coordinates.
		spFacebookLogin = new TiledSprite(75.5f, 350, trFacebookLogin,
				context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};
		spFacebookLogin.setVisible(false);
		spGoogleLogin = new TiledSprite(75.5f, 450, trGoogleLogin,
				context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};
		spGoogleLogin.setVisible(false);
		/**
		 * 4. Init Labels
		 */

		tHeader = new Text(0, 0, fTitle, "Thông tin cá nhân",
				context.getVertexBufferObjectManager());
		tID = new Text(0, 0, fInfo, "ID : ",
				context.getVertexBufferObjectManager());
		// The two caption labels are tinted a light grey with equal RGB channels, while the value
		// texts keep the white font colour.
		tID.setColor(0.7372549f, 0.7372549f, 0.7372549f);
		tIDValue = new Text(0, 0, fInfo, String.valueOf(user.id),
				context.getVertexBufferObjectManager());

		tLevel = new Text(0, 0, fInfo, "lv: ",
				context.getVertexBufferObjectManager());
		tLevel.setColor(0.7372549f, 0.7372549f, 0.7372549f);
		tLevelValue = new Text(0, 0, fInfo, String.valueOf(user.getLevel()),
				context.getVertexBufferObjectManager());
		tCoinValue = new Text(0, 0, fInfo, String.valueOf(user.coin),
				context.getVertexBufferObjectManager());
		tName = new Text(0, 0, fName, user.name,
				context.getVertexBufferObjectManager());

		/**
		 * 5. Position sprite, Attach childs
		 */
		setChildPosition();
		attachChilds();

	}

	/**
	 * Lays out the popup from top to bottom, placing each piece from the measured size of the one
	 * above, then sizes spContent around the result. Coordinates of the info elements are relative
	 * to spContent_InMiddle. Both branches set the same coordinates; only RESOLUTION_TYPE 1 also
	 * assigns z-indices to the avatar and its border.
	 */
	protected void setChildPosition() {
		float tHeader_MarginTop = 20;
		float tHeader_MarginBottom = 20;

		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			// Header
			tHeader.setY(tHeader_MarginTop);

			// Content up
			spContent_InUp.setY(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom);
			// Content middle
			spContent_InMiddle.setY(spContent_InUp.getY()
					+ spContent_InUp.getHeight());
			// Avatar
			spAvatarBorder.setPosition(34, 9);
			spAvatarBorder.setZIndex(99);
			spAvatar.setPosition(3, 3);
			spAvatar.setZIndex(1);
			// The avatar is inset 3 pixels on every side of its border. For example, a
			// 100-pixel-wide border gives a 94-pixel-wide avatar at (3, 3).
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);

			tID.setPosition(150, 21);
			tIDValue.setPosition(194, 21);
			spFriends.setPosition(268, 7);
			spMessage.setPosition(311, 7);

			tLevel.setPosition(150, 50);
			tLevelValue.setPosition(195, 50);
			spCoin.setPosition(158, 79);
			tCoinValue.setPosition(192, 79);

			// name
			spNameInput.setPosition(32, 116);
			tName.setPosition(55, 125);
			spFacebookLogin.setPosition(20, 206);
			spGoogleLogin.setPosition(20, 264);

			// End middle
			spContent_InMiddle.setHeight(spGoogleLogin.getY()
					+ spGoogleLogin.getHeight() + 20);

			// End down
			spContent_InDown.setY(spContent_InMiddle.getY()
					+ spContent_InMiddle.getHeight());

			// The middle piece ends 20 pixels below the Google button even though that button is
			// hidden, so that space stays reserved. The OK button sits 30 pixels under the down
			// piece, and spContent ends 30 pixels under OK. For example, with a 40-pixel header
			// the up piece starts at 20 + 40 + 20 = 80.
			spOK.setPosition(283, spContent_InDown.getY()
					+ spContent_InDown.getHeight() + 30);

			spContent.setWidth(spContent_InDown.getWidth());
			spContent.setHeight(spOK.getY() + spOK.getHeight() + 30);

			// center header horizontally
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);

			break;
		default:
			// Header
			tHeader.setY(tHeader_MarginTop);

			// Content up
			spContent_InUp.setY(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom);
			// Content middle
			spContent_InMiddle.setY(spContent_InUp.getY()
					+ spContent_InUp.getHeight());
			// Avatar
			spAvatarBorder.setPosition(34, 9);
			// Same coordinates as case 1, but without the z-indices.
			spAvatar.setPosition(3, 3);
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);

			tID.setPosition(150, 21);
			tIDValue.setPosition(194, 21);
			spFriends.setPosition(268, 7);
			spMessage.setPosition(311, 7);

			tLevel.setPosition(150, 50);
			tLevelValue.setPosition(195, 50);
			spCoin.setPosition(158, 79);
			tCoinValue.setPosition(192, 79);

			// name
			spNameInput.setPosition(32, 116);
			tName.setPosition(55, 125);
			spFacebookLogin.setPosition(20, 206);
			spGoogleLogin.setPosition(20, 264);

			// End middle
			spContent_InMiddle.setHeight(spGoogleLogin.getY()
					+ spGoogleLogin.getHeight() + 20);

			// End down
			spContent_InDown.setY(spContent_InMiddle.getY()
					+ spContent_InMiddle.getHeight());

			spOK.setPosition(283, spContent_InDown.getY()
					+ spContent_InDown.getHeight() + 30);

			spContent.setWidth(spContent_InDown.getWidth());
			spContent.setHeight(spOK.getY() + spOK.getHeight() + 30);

			// center header horizontally
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);

			break;
		}
	}

	/**
	 * Builds the tree from the inside out. The avatar goes under its border, and every info
	 * element goes under spContent_InMiddle before that piece is attached to spContent. Among
	 * siblings, attach order is draw order, so the header and up piece are drawn before the middle
	 * piece, the down piece and OK.
	 */
	private void attachChilds() {
		// Add main window

		spContent.attachChild(tHeader);
		spContent.attachChild(spContent_InUp);

		spAvatarBorder.attachChild(spAvatar);
		spContent_InMiddle.attachChild(spAvatarBorder);
		spContent_InMiddle.attachChild(tID);
		spContent_InMiddle.attachChild(tIDValue);
		spContent_InMiddle.attachChild(spFriends);
		spContent_InMiddle.attachChild(spMessage);
		spContent_InMiddle.attachChild(tLevel);
		spContent_InMiddle.attachChild(tLevelValue);
		spContent_InMiddle.attachChild(spCoin);
		spContent_InMiddle.attachChild(tCoinValue);
		spContent_InMiddle.attachChild(spNameInput);
		spContent_InMiddle.attachChild(tName);
		spContent_InMiddle.attachChild(spFacebookLogin);
		spContent_InMiddle.attachChild(spGoogleLogin);

		spContent.attachChild(spContent_InMiddle);
		spContent.attachChild(spContent_InDown);

		spContent.attachChild(spOK);
	}

	/**
	 * Requires build() to have created the sprites first. Each button registered here is
	 * unregistered in removeEvents(), so the two lists must stay identical.
	 */
	@Override
	public void addEvents() {
		super.addEvents();
		currentScene.getPopupLayer().registerTouchArea(spFriends);
		currentScene.getPopupLayer().registerTouchArea(spMessage);
		currentScene.getPopupLayer().registerTouchArea(spFacebookLogin);
		currentScene.getPopupLayer().registerTouchArea(spGoogleLogin);
		currentScene.getPopupLayer().registerTouchArea(spOK);
	}

	@Override
	public void removeEvents() {
		super.removeEvents();
		currentScene.getPopupLayer().unregisterTouchArea(spFriends);
		currentScene.getPopupLayer().unregisterTouchArea(spMessage);
		currentScene.getPopupLayer().unregisterTouchArea(spFacebookLogin);
		currentScene.getPopupLayer().unregisterTouchArea(spGoogleLogin);
		currentScene.getPopupLayer().unregisterTouchArea(spOK);
	}

	@Override
	public void hide() {
		super.hide();
		// build() loads these again on the next show
		mBitmapTextureAtlas.unload();
		fName.unload();
		fTitle.unload();
		fInfo.unload();
	}

	/**
	 * Searches the current user's friends one by one by database id. It returns the first match,
	 * or null when nothing matches or the list is empty.
	 */
	private UserVO findFriendByDbId(int databaseId) {
		UserVO rs = null;
		for (UserVO friend : UserVO.getCurrentUser().getFriends()) {
			if (friend.dataBaseId == databaseId) {
				rs = friend;
				break;
			}
		}
		return rs;
	}
}
