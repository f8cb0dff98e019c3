/*
 * Builds a panel entity that shows the current user's avatar, name, level, ID and coin count, with
 * buttons that open the friends, messages, get-coin, waiting-room and user-info popups or request
 * the top users. The constructor loads every image into one texture atlas, loads two fonts,
 * creates the sprites and texts, then positions and attaches them. Once the panel has been
 * attached to a Scene, addEvents must be called so the buttons receive touches. updateData
 * re-reads the current user to refresh the texts. The regions and sprites are static, so each new
 * instance replaces them for every other instance.
 */
package org.prilatec.scene.sprite;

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
import org.andengine.util.color.Color;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.popup.ConfirmPopup;
import org.prilatec.scene.popup.FriendsPopup;
import org.prilatec.scene.popup.MessagesPopup;
import org.prilatec.scene.popup.UserInfoPopup;
import org.prilatec.scene.popup.WaitingRoomPopup;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class UserInfo extends Entity {

	/*********** Texture *************/
	static TextureRegion trCoin;
	/**
	 * Tiled regions cut into 1 column by 2 rows: tile 0 is the normal frame and tile 1 is the
	 * pressed frame that the touch handlers switch to.
	 */
	static TiledTextureRegion trFriends;
	static TiledTextureRegion trMessage;
	static TiledTextureRegion trGetCoin;
	static TiledTextureRegion trInvite;
	static TiledTextureRegion trCup;
	static TextureRegion trAvatarBorder;

	/*********** Font *************/
	Font fName;
	Font fLevel;

	/*********** Sprite *************/
	static ImageLoader spAvatar;
	static Sprite spCoin;
	static TiledSprite spFriends;
	static TiledSprite spMessage;
	static TiledSprite spGetCoin;
	static TiledSprite spInvite;
	static TiledSprite spCup;
	static Sprite spAvatarBorder;

	/************* Text ****************/
	Text tName;
	Text tLevel;
	Text tLevelVal;
	Text tID;
	Text tIDVal;
	Text tCoin;
	
	public static boolean SOUND_ON = true;
	
	

	public UserInfo() {
		final MainActivity activity = MainActivity.getInstance();
		UserVO currentUser = UserVO.getCurrentUser();
		// Every image below is placed in this single 128x1024 atlas at x 0, stacked downward. Each
		// y offset must clear the image above it. For example, the friends image starts at 155 and
		// the messages image at 231, so the friends image may be at most 76 pixels tall or the two
		// will overlap.
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 128, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		trCoin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, activity, "coin.png", 0,
				128);
		trFriends = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, activity,
				"btFriends.png", 0, 155, 1, 2);
		trMessage = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, activity,
				"btMessages.png", 0, 231, 1, 2);
		trGetCoin = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, activity,
				"btGetCoin.png", 0, 307, 1, 2);
		trInvite = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, activity,
				"btInvite.png", 0, 411, 1, 2);
		trCup = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, activity, "cup.png", 0,
				515, 1, 1);
		trAvatarBorder = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, activity,
				"bor_avatar.png", 0, 617);
		// The regions cannot be drawn until the atlas is loaded, which happens only after all of
		// them have been placed.
		mBitmapTextureAtlas.load();

		// The glyphs are rendered into a 256x256 texture with anti-aliasing.
		fName = FontFactory.createFromAsset(activity.getFontManager(), activity.getTextureManager(), 256, 256, activity
				.getAssets(), CaroConstants.FONT_BOLD, 26, true, android.graphics.Color.WHITE);
		// Each font must be loaded before a Text can render with it; the name font is bold at size
		// 26 and the other labels use size 20.
		fName.load();
		fLevel = FontFactory.createFromAsset(activity.getFontManager(), activity.getTextureManager(), 256, 256, activity
				.getAssets(), CaroConstants.FONT, 20, true, android.graphics.Color.WHITE);
		fLevel.load();

		spAvatar = new ImageLoader(currentUser.avatarUrl);

		// The TEXT_LENGTH_DEFAULT capacity fixes how many characters later setText calls in
		// updateData can show. The static labels take their capacity from their initial string.
		tName = new Text(0, 0, fName, currentUser.name, CaroConstants.TEXT_LENGTH_DEFAULT, activity.getVertexBufferObjectManager());
		tLevel = new Text(0, 0, fLevel, "Level: ", activity.getVertexBufferObjectManager());
		// Color takes components from 0 to 1, so each 0–255 channel is divided by 255, giving a
		// grey for the fixed captions.
		tLevel.setColor(new Color(96f/255f, 98f/255f, 97f/255f));
		tLevelVal = new Text(0, 0, fLevel, String.valueOf(currentUser.getLevel()), CaroConstants.TEXT_LENGTH_DEFAULT, activity
				.getVertexBufferObjectManager());
		tID = new Text(0, 0, fLevel, "ID: ", activity.getVertexBufferObjectManager());
		tID.setColor(new Color(96f/255f, 98f/255f, 97f/255f));
		tIDVal = new Text(0, 0, fLevel, String.valueOf(currentUser.id), CaroConstants.TEXT_LENGTH_DEFAULT, activity.getVertexBufferObjectManager());
		tCoin = new Text(0, 0, fLevel, String.valueOf(currentUser.coin), CaroConstants.TEXT_LENGTH_DEFAULT, activity.getVertexBufferObjectManager());

		spCoin = new Sprite(0, 0, trCoin, activity.getVertexBufferObjectManager());

		spFriends = new TiledSprite(0, 0, trFriends, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// The same pattern applies to every button: a press shows tile 1, and a release
				// runs the action and restores tile 0. Returning true consumes the event, so touch
				// areas registered beneath it do not receive it.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					// The friends list is requested from the server before the shared popup is
					// shown, so the popup can fill in when the reply arrives.
					SFSConnection.getInstance().sendGetFriends();
					FriendsPopup.getInstance().show();
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};
		spMessage = new TiledSprite(0, 0, trMessage, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					// A new popup is built on each release from the current user's messages, so it
					// reflects messages received since the panel was created.
					MessagesPopup pop = new MessagesPopup(UserVO.getCurrentUser().getMessages());
					pop.show();
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};
		spGetCoin = new TiledSprite(0, 0, trGetCoin, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					// Opens a confirmation popup of type GET_COIN with no extra argument. Its
					// handling is decided by the popup.
					ConfirmPopup confirmPopup = new ConfirmPopup("Bạn được lấy thêm tiền khi tài khoản của bạn < 1000. Lưu ý khi lấy thêm tiền bạn sẽ được tặng 50,000 nhưng sẽ bị trừ đi điểm kinh nghiệm.", ConfirmPopup.GET_COIN, null);
					confirmPopup.show();
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};
		spInvite = new TiledSprite(0, 0, trInvite, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					WaitingRoomPopup.getInstance().show();
					setCurrentTileIndex(0);
					break;
				}
				return true;
			}
		};

		// The cup region has a single tile, so there is no pressed frame and only the release is
		// handled.
		spCup = new TiledSprite(0, 0, trCup, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				
				case TouchEvent.ACTION_UP:
					SFSConnection.getInstance().sendGetTopUsers();
					break;
				}
				return true;
			}
		};
		
		// Tapping the avatar border opens a popup for the current user. The border is the touch
		// target because the avatar is its child.
		spAvatarBorder = new Sprite(0, 0, trAvatarBorder, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					UserInfoPopup pop = new UserInfoPopup(UserVO.getCurrentUser());
					pop.show();
					break;
				}
				return true;
			}
		};
		
		setChildPosition();
		attachChild();
	}

	protected void setChildPosition() {
		// Both branches use the same coordinates, so every RESOLUTION_TYPE value currently gives
		// the same layout.
		switch (MainActivity.getInstance().RESOLUTION_TYPE) {
		case 1:
			spAvatarBorder.setPosition(15, 19);
			// spAvatar is a child of the border, so (3, 3) is relative to the border. Shrinking it
			// by 6 leaves a 3-pixel margin on each side: a 100-pixel border holds a 94-pixel
			// avatar spanning 3 to 97.
			spAvatar.setPosition(3, 3);
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);

			spCoin.setPosition(129, 58);
			spFriends.setPosition(130, 87);
			spMessage.setPosition(173, 87);
			spCup.setPosition(400, 4);
			spGetCoin.setPosition(233, 77);
			spInvite.setPosition(357, 77);
			tName.setPosition(130, 6);
			tLevel.setPosition(130, 34);
			tLevelVal.setPosition(175, 34);
			tID.setPosition(198, 34);
			tIDVal.setPosition(222, 34);
			
			tCoin.setPosition(160, 56);
			break;
		default:
			spAvatarBorder.setPosition(15, 19);
			spAvatar.setPosition(3, 3);
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);
			
			spCoin.setPosition(129, 58);
			spFriends.setPosition(130, 87);
			spMessage.setPosition(173, 87);
			spCup.setPosition(400, 4);
			spGetCoin.setPosition(233, 77);
			spInvite.setPosition(357, 77);
			tName.setPosition(130, 6);
			tLevel.setPosition(130, 34);
			tLevelVal.setPosition(175, 34);
			tID.setPosition(198, 34);
			tIDVal.setPosition(222, 34);
			
			tCoin.setPosition(160, 56);
			
			break;
		}
	}

	private void attachChild() {
		// the avatar is drawn inside its border
		spAvatarBorder.attachChild(spAvatar);
		// Children are drawn in attach order, so the border and avatar come first and lie beneath
		// the later sprites and texts.
		attachChild(spAvatarBorder);
		
		attachChild(spCoin);
		attachChild(spFriends);
		attachChild(spMessage);
		attachChild(spCup);
		attachChild(spGetCoin);
		attachChild(spInvite);
		attachChild(tName);
		attachChild(tLevel);
		attachChild(tLevelVal);
		attachChild(tID);
		attachChild(tIDVal);
		attachChild(tCoin);
	}

	/**
	 * This must be called only after the panel has been attached to a Scene, because getParent is
	 * cast to Scene. Before attachment the parent is null. Only the six buttons become touch
	 * areas; the texts and coin icon stay inert.
	 */
	public void addEvents() {
		Scene currentScene = (Scene) getParent();
		currentScene.registerTouchArea(spAvatarBorder);
		currentScene.registerTouchArea(spFriends);
		currentScene.registerTouchArea(spMessage);
		currentScene.registerTouchArea(spCup);
		currentScene.registerTouchArea(spGetCoin);
		currentScene.registerTouchArea(spInvite);
		
	}

	/**
	 * Refreshes only the name, level, ID and coin texts from whatever UserVO.getCurrentUser
	 * returns now. The avatar image is not reloaded.
	 */
	public void updateData() {
		UserVO currentUser = UserVO.getCurrentUser();
		tName.setText(currentUser.name);
		tLevelVal.setText(String.valueOf(currentUser.getLevel()));
		tIDVal.setText(String.valueOf(currentUser.id));
		tCoin.setText(String.valueOf(currentUser.coin));
	}

}
