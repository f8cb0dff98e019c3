/*
 * Builds one row of a friends list from a UserVO: an avatar, name, level, room and coin labels,
 * and message, delete, invite and view buttons. The first construction creates a texture atlas and
 * two fonts that every later row shares through static fields. The constructor and updateInfor
 * both pick which buttons show from the user's roomName. Touch handlers ignore touches outside
 * FriendsPopup's scroll zone, swap to the pressed tile on down and to the normal tile on up, and
 * send chat, delete, join or invite requests through SFSConnection on up. Buttons only get touches
 * after addEvents registers them on a scene.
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
import org.prilatec.scene.popup.FriendsPopup;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.CaroUIUtils;
import org.prilatec.utils.ScheduleTask;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

/**
 * Each instance is one friend row; call addEvents after adding it to a scene and removeEvents
 * before discarding it.
 */
@SuppressWarnings("deprecation")
public class PlayerFriend extends Entity {
	/**
	 * TextureRegion
	 */
	static TextureRegion trBackground;
	/**
	 * These regions are static: the first constructor call fills them from one shared atlas, and
	 * every later row reuses them.
	 */
	static TiledTextureRegion trSendMessage;
	static TextureRegion trAvatarBorder;
	static TextureRegion trCoin;
	static TiledTextureRegion trDelete;
	static TiledTextureRegion trInvite;
	static TiledTextureRegion trGoView;
	
	/**
	 * Texture
	 */
	public static BitmapTextureAtlas mBitmapTextureAtlas;

	/**
	 * fName draws the friend's name; fLevel draws the level, room and coin values.
	 */
	static Font fName;
	static Font fLevel;

	/**
	 * Component object
	 */
	Text tName;
	Text tLevel;
	Text tLevelValue;
	Text tRoom;
	Text tRoomValue;
	Text tCoin;
	Sprite spCoin;
	Sprite spBackground;
	Sprite spAvatarBorder;
	ImageLoader spAvatar;
	TiledSprite spSendMessage;
	TiledSprite spDelete;
	TiledSprite spInvite;
	TiledSprite spGoView;

	/**
	 * updateInfor changes fields on this same object rather than replacing it, so the delete and
	 * view handlers read the latest values.
	 */
	private UserVO userVO;

	public UserVO getUserVO() {
		return userVO;
	}

	/**
	 * The first call needs MainActivity.getInstance() to have a texture, font and vertex buffer
	 * manager ready, because it loads the shared resources.
	 */
	public PlayerFriend(final UserVO user) {
		this.userVO = user;
		MainActivity context = MainActivity.getInstance();
		// start load resource
		if (mBitmapTextureAtlas == null) {
			// The regions are stacked at x = 0 down the 512x1024 atlas at y = 0, 117, 345, 421,
			// 448, 522 and 596. Each tiled image is split into 1 column and 2 rows: tile 0 is the
			// normal state and tile 1 the pressed state.
			mBitmapTextureAtlas = new BitmapTextureAtlas(
					context.getTextureManager(), 512, 1024,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			trBackground = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"popup/bg_item.png", 0, 0);
			trAvatarBorder = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"bor_avatar.png", 0, 117);
			trSendMessage = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"btMessages.png", 0, 345, 1, 2);
			trCoin = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"coin.png", 0, 421);
			trDelete = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"popup/btDelete.png", 0, 448,1, 2);
			trInvite = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"popup/btInvite.png", 0, 522, 1, 2);
			trGoView = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"popup/btView.png", 0, 596, 1, 2);
			// load comes after every region is created, so the uploaded atlas includes all of
			// them.
			mBitmapTextureAtlas.load();

			// Both fonts use their own 256x256 texture, at size 18 for names and 16 for the other
			// labels.
			fName = FontFactory.createFromAsset(context.getFontManager(),
					context.getTextureManager(), 256, 256,
					 context
							.getAssets(), CaroConstants.FONT_BOLD,
					18, true, Color.WHITE);
			fName.load();
			fLevel = FontFactory.createFromAsset(context.getFontManager(),
					context.getTextureManager(), 256, 256,
					 context.getAssets(),
					CaroConstants.FONT, 16f, true,
					Color.WHITE);
			fLevel.load();
		}
		// end load resource

		// start init object
		spBackground = new Sprite(0, 0, trBackground,
				context.getVertexBufferObjectManager());
		// The avatar starts unsized; setChildPosition fits it inside the border.
		spAvatar = new ImageLoader(user.avatarUrl);
		spAvatarBorder = new Sprite(0, 0, trAvatarBorder,
				context.getVertexBufferObjectManager());
		spSendMessage = new TiledSprite(0, 0, trSendMessage,
				context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A hidden button, or a touch outside the popup's scroll zone, returns false so
				// the event is not consumed by this row.
				if (spSendMessage.isVisible()&&!FriendsPopup.getInstance().isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spSendMessage)) {
					// Actions other than down and up, such as a move, change no tile but still
					// return true.
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						//send chat with target to server
						CaroUIUtils.showTextInput("Chat với "+user.name,
								"Nhập vào nội dung chat",user);
						setCurrentTileIndex(0);
						break;
					}
					return true;
				}
				return false;
			}
		};
		spCoin = new Sprite(0, 0, trCoin, context.getVertexBufferObjectManager());
		spDelete = new TiledSprite(0, 0, trDelete, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Like the message handler, this one checks visibility, so hideDeleteButton and
				// hideAllButton also stop the delete action.
				if (spDelete.isVisible()&&!FriendsPopup.getInstance().isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spDelete)) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						//send delete friend to server
						SFSConnection.getInstance().sendDeleteFriend(userVO.dataBaseId);
						FriendsPopup.getInstance().removeFriend(userVO.dataBaseId);
						CaroUIUtils.showToast("Đã xóa "+userVO.name);
						setCurrentTileIndex(0);
						break;
					}
					return true;
				}

				return false;
			}
		};
		spInvite = new TiledSprite(0, 0, trInvite, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// This handler has no visibility check, and addEvents never registers spInvite.
				// The invite action runs from spGoView's handler, which sits at the same spot
				// (203, 70).
				if (!FriendsPopup.getInstance().isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spInvite)) {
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
				return false;
			}
		};
		spGoView = new TiledSprite(0, 0, trGoView, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (!FriendsPopup.getInstance().isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spGoView)) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						// One handler serves two buttons. If the friend is in a room, the view
						// button joins it. If the friend is in the lobby, it creates a room with
						// default settings and sends an invite.
						if (spGoView.isVisible()) {
							SFSConnection.getInstance().joinRoom(userVO.roomName);
							setCurrentTileIndex(0);
						} else if(spInvite.isVisible()){
							SFSConnection.getInstance().createRoom(CaroConstants.ROOM_SETTING_DEFAULT_LEVEL,
									CaroConstants.ROOM_SETTING_DEFAULT_BET_VALUE, CaroConstants.ROOM_SETTING_DEFAULT_TYPE);
							ScheduleTask.sendInviteTask(-1, userVO.dataBaseId);
							CaroUIUtils.showToast("Lời mời đã được gửi đi");
							// Hiding the invite button makes further touches do nothing until
							// updateInfor sees the lobby again and shows it.
							spInvite.setVisible(false);
						}
						break;
					}
					return true;
				}
				return false;
			}
		};
		// TEXT_LENGTH_DEFAULT sets how many characters later setText calls can use.
		tName = new Text(0, 0, fName, user.name, CaroConstants.TEXT_LENGTH_DEFAULT,
				context.getVertexBufferObjectManager());
		tLevel = new Text(0, 0, fLevel, "lv: ", context.getVertexBufferObjectManager());
		// tLevel and tRoom use the same grey, set as equal RGB parts.
		tLevel.setColor(0.77254903f, 0.77254903f, 0.77254903f);
		tLevelValue = new Text(0, 0, fLevel, String.valueOf(user.getLevel()), CaroConstants.TEXT_LENGTH_DEFAULT,
				context.getVertexBufferObjectManager());
		tRoom = new Text(0, 0, fLevel, "", context.getVertexBufferObjectManager());
		tRoom.setColor(0.77254903f, 0.77254903f, 0.77254903f);
		// The room label has room for 15 characters, including the "phòng: " prefix.
		tRoomValue = new Text(0, 0, fLevel, "phòng: "+user.roomName, 15,
				context.getVertexBufferObjectManager());
		// Offline shows the bare roomName and hides invite, view and message. Lobby shows invite
		// and message. Any other room shows view and message. spDelete is never touched here.
		if (userVO.roomName.equals(CaroConstants.OFFLINE)) {
			tRoomValue.setText(userVO.roomName);
			spInvite.setVisible(false);
			spGoView.setVisible(false);
			spSendMessage.setVisible(false);
		} else if (userVO.roomName.equals(CaroConstants.LOBBY)) {
			spInvite.setVisible(true);
			spGoView.setVisible(false);
			spSendMessage.setVisible(true);
		} else {
			spInvite.setVisible(false);
			spGoView.setVisible(true);
			spSendMessage.setVisible(true);
		}
		tCoin = new Text(0, 0, fLevel, String.valueOf(user.coin), CaroConstants.TEXT_LENGTH_DEFAULT,
				context.getVertexBufferObjectManager());
		// end init object
		
		
		attachChilds();
		// Positions are set after the children are attached; setChildPosition reads the border's
		// size to fit the avatar.
		setChildPosition();
	}
	
	/**
	 * Only roomName, score and coin are copied; the name and avatar stay as they were. The level
	 * is read again from userVO after the score changes.
	 */
	public void updateInfor(UserVO user){
		userVO.roomName = user.roomName;
		userVO.score = user.score;
		userVO.coin = user.coin;
		tLevelValue.setText(String.valueOf(userVO.getLevel()));
		tCoin.setText(String.valueOf(userVO.coin));
		if (userVO.roomName.equals(CaroConstants.OFFLINE)) {
			tRoomValue.setText(userVO.roomName);
			spInvite.setVisible(false);
			spGoView.setVisible(false);
			spSendMessage.setVisible(false);
		} else if (userVO.roomName.equals(CaroConstants.LOBBY)) {
			tRoomValue.setText("phòng: "+userVO.roomName);
			spInvite.setVisible(true);
			spGoView.setVisible(false);
			spSendMessage.setVisible(true);
		} else {
			tRoomValue.setText("phòng: "+userVO.roomName);
			spInvite.setVisible(false);
			spGoView.setVisible(true);
			spSendMessage.setVisible(true);
		} 
	}

	/**
	 * Children draw in the order they are attached: background first, then the border, avatar,
	 * buttons, and last the texts on top.
	 */
	private void attachChilds() {
		attachChild(spBackground);
		attachChild(spAvatarBorder);
		attachChild(spAvatar);
		attachChild(spSendMessage);
		attachChild(spCoin);
		attachChild(spDelete);
		attachChild(spInvite);
		attachChild(spGoView);
		attachChild(tName);
		attachChild(tLevel);
		attachChild(tLevelValue);
		attachChild(tRoom);
		attachChild(tRoomValue);
		attachChild(tCoin);
	}

	protected void setChildPosition() {
		// Both layouts differ only in spCoin x (114 vs 118).
		switch (MainActivity.getInstance().RESOLUTION_TYPE) {
		case 1:
			spAvatarBorder.setPosition(8, 10);
			spAvatar.setPosition(spAvatarBorder.getX() + 3,
					spAvatarBorder.getY() + 3);
			// The avatar sits 3 px in from the border on each side. A 100 px wide border gives a
			// 94 px avatar at x = 11.
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);
			spSendMessage.setPosition(316, 22);
			spCoin.setPosition(114, 47);
			
			spDelete.setPosition(282, 70);
			spInvite.setPosition(203, 70);
			spGoView.setPosition(203, 70);
			
			tName.setPosition(114, 8);
			tLevel.setPosition(114, 29);
			tLevelValue.setPosition(143, 29);
			tRoom.setPosition(173, 29);
			tRoomValue.setPosition(194, 29);
			tCoin.setPosition(145, 47);
			break;
		default:
			spAvatarBorder.setPosition(8, 10);
			spAvatar.setPosition(spAvatarBorder.getX() + 3,
					spAvatarBorder.getY() + 3);
			spAvatar.setWidth(spAvatarBorder.getWidth() - 6);
			spAvatar.setHeight(spAvatarBorder.getHeight() - 6);
			spSendMessage.setPosition(316, 22);
			spCoin.setPosition(118, 47);
			
			spDelete.setPosition(282, 70);
			spInvite.setPosition(203, 70);
			spGoView.setPosition(203, 70);
			
			tName.setPosition(114, 8);
			tLevel.setPosition(114, 29);
			tLevelValue.setPosition(143, 29);
			tRoom.setPosition(173, 29);
			tRoomValue.setPosition(194, 29);
			tCoin.setPosition(145, 47);
			break;
		}
	}

	/**
	 * Only these three sprites take touches. Pass the same scene to removeEvents so they are
	 * unregistered.
	 */
	public void addEvents(Scene scene) {
		scene.registerTouchArea(spSendMessage);
		scene.registerTouchArea(spDelete);
		scene.registerTouchArea(spGoView);
	}

	public void removeEvents(Scene scene) {
		scene.unregisterTouchArea(spSendMessage);
		scene.unregisterTouchArea(spDelete);
		scene.unregisterTouchArea(spGoView);
	}

	/**
	 * The message and delete handlers check visibility, so hidden buttons here also stop their
	 * actions.
	 */
	public void hideAllButton() {
		spSendMessage.setVisible(false);
		spDelete.setVisible(false);
		spInvite.setVisible(false);
		spGoView.setVisible(false);
	}

	public void hideDeleteButton() {
		spDelete.setVisible(false);
	}
}
