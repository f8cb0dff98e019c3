/*
 * Lobby scene that loads its images into one texture atlas and builds Quick Play and Create Room
 * buttons, a user info header and a scrollable room list. The list is kept in sync with server
 * room data through updateUser, resetRoom, updateRoom and setRooms. Each of these locks
 * lstHomeRooms and adds new entries through addHomeRoom, which attaches the entry, registers its
 * touch events and lays the list out again. Quick Play chooses a random eligible room from that
 * list to join, or asks the server to create a room with default settings. The static fields are
 * shared by the single instance made by getInstance.
 */
package org.prilatec.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.popup.CreateGamePopup;
import org.prilatec.scene.sprite.HomeRoom;
import org.prilatec.scene.sprite.UserInfo;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.ClipScrollEntity;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class Home extends LayeredScene
{
	/**
	 * Created lazily by getInstance, which is the only place the private constructor runs, so the
	 * static sprites and regions below are assigned once.
	 */
	private static Home	instance				= null;
	// -----------------------------------
	static TiledSprite			spQuickPlay 		= null;
	static TiledSprite			spCreateRoom 		= null;
	static Sprite        		spBackground    	= null;
	
	static UserInfo        	spUserInfo = null;
	/**
	 * Room entries in display order, top to bottom. The list is also the lock object for every
	 * public method that changes it, and it is a Vector, so single calls on it are synchronized as
	 * well.
	 */
	static List<HomeRoom>		lstHomeRooms	= null;
	static ClipScrollEntity		ceRoomListZone	= null;
	
	static TiledTextureRegion trQuickPlay 	= null;
	static TiledTextureRegion trCreateRoom 	= null;
	static TextureRegion trBackground 		= null;
	
	//-----------------------------------------------------
	public static Home getInstance(){
		// Has no locking of its own, so the first call decides which thread builds the scene and
		// loads its textures.
		if (instance == null) instance = new Home();
		return instance;
	}
	//----------------------------------------------------
	private Home(){
		MainActivity mainActivity = MainActivity.getInstance();
		
			// The three regions sit at y offsets 0, 104 and 208 of the 512x1024 atlas. Each button
			// region is split 1 column by 2 rows, giving two tiles that the touch handlers switch
			// between.
			BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(mainActivity.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				trQuickPlay 	= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bitmapTextureAtlas, mainActivity, "btQuickPlay.png", 		      0, 	    0, 1, 2);
				trCreateRoom 	= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bitmapTextureAtlas, mainActivity, "btCreateRoom.png", 		  0, 	  104, 1, 2);
				trBackground 	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, mainActivity, 		"bg_RoomList.png", 		  0, 	  208);
			bitmapTextureAtlas.load();
		
		//----------
		spQuickPlay = new TiledSprite(0, 0, trQuickPlay, mainActivity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Tile 1 is shown from ACTION_DOWN until ACTION_UP, and the action runs only on
				// ACTION_UP. Returning true reports every touch on the button as handled.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					// Joins a random room the player can afford and enter. If none qualifies, it
					// creates a room with the default level, bet and type instead.
					RoomVO room = selectARandomRoom();
					if (room != null){
						SFSConnection.getInstance().joinRoom(room.name);
					}else{
						SFSConnection.getInstance().createRoom(CaroConstants.ROOM_SETTING_DEFAULT_LEVEL,
								CaroConstants.ROOM_SETTING_DEFAULT_BET_VALUE, CaroConstants.ROOM_SETTING_DEFAULT_TYPE);
					}
					setCurrentTileIndex(0);
					break;
				default:
					break;
				}
				return true;
			}
		};
		//----------
		spCreateRoom = new TiledSprite(0, 0, trCreateRoom, mainActivity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					setCurrentTileIndex(1);
					break;
				case TouchEvent.ACTION_UP:
					CreateGamePopup pop = new CreateGamePopup();
					pop.show();
					setCurrentTileIndex(0);
					break;
				default:
					break;
				}
				return true;
			}
		};
		//----------
		spBackground = new Sprite(0, 0, trBackground, mainActivity.getVertexBufferObjectManager());
		// Both branches stretch the background by the camera height above 800. For example, a
		// camera height of 960 adds 160 to the image height.
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spBackground.setHeight(spBackground.getHeight()+MainActivity.getInstance().CAMERA_HEIGHT-800);
			break;
		default:
			spBackground.setHeight(spBackground.getHeight()+MainActivity.getInstance().CAMERA_HEIGHT-800);
			break;
		}
		
		//----------
		ceRoomListZone = new ClipScrollEntity();
		
		//----------
		spUserInfo = new UserInfo();
		//-----------
		lstHomeRooms = new Vector<HomeRoom>();
		
		// lstHomeRooms must exist before addEvents, because addEvents iterates it. At this point
		// the list is still empty.
		attachChilds();
		setChildPosition();
		addEvents();
	}
	//-----------------------------------------------------
	protected void setChildPosition(){
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spUserInfo.setPosition(0 ,0);
			// Vertical positions move with the camera height in the same way as the background.
			// With a height of 960, both buttons sit at y 910 and the room list zone is 770 tall.
			spQuickPlay.setPosition(235 ,750+MainActivity.getInstance().CAMERA_HEIGHT-800);
			spCreateRoom.setPosition(358 ,750+MainActivity.getInstance().CAMERA_HEIGHT-800);
			spBackground.setPosition(0 ,129);
			ceRoomListZone.setY(137);
			ceRoomListZone.setWidth(MainActivity.getInstance().CAMERA_WIDTH);
			ceRoomListZone.setHeight(610+MainActivity.getInstance().CAMERA_HEIGHT-800);
			break;
		default:
			spUserInfo.setPosition(0 ,0);
			spQuickPlay.setPosition(235 ,750+MainActivity.getInstance().CAMERA_HEIGHT-800);
			spCreateRoom.setPosition(358 ,750+MainActivity.getInstance().CAMERA_HEIGHT-800);
			spBackground.setPosition(0 ,129);
			ceRoomListZone.setY(137);
			ceRoomListZone.setWidth(MainActivity.getInstance().CAMERA_WIDTH);
			ceRoomListZone.setHeight(610+MainActivity.getInstance().CAMERA_HEIGHT-800);
			break;
		}	
	
	}
	//-----------------------------------------------------
	private void attachChilds(){
		getBackgroundLayer().attachChild(spBackground);
		
		getContentLayer().attachChild(spUserInfo);
		getContentLayer().attachChild(spQuickPlay);
		getContentLayer().attachChild(spCreateRoom);
		getContentLayer().attachChild(ceRoomListZone);
		
	}
	//-----------------------------------------------------
	private void addEvents(){
		spUserInfo.addEvents();
		getContentLayer().registerTouchArea(spQuickPlay);
		getContentLayer().registerTouchArea(spCreateRoom);
		
		ceRoomListZone.addEvents(getContentLayer());
		
		// Registers nothing while the list is empty at construction. Entries added later register
		// themselves in addHomeRoom.
		for (HomeRoom homeRoom : lstHomeRooms) {
			homeRoom.addEvents(getContentLayer());
		}
	}
	//-----------------------------------------------------
	public void updateUserInfo(){
		spUserInfo.updateData();
	}
	//----------------------------------------------------
	public void updateUser(UserVO userMaster, UserVO userSlave, int roomID){
		// The lock on the Vector is reentrant, so the nested seekHomeRoom and addHomeRoom calls,
		// which lock it again, do not block.
		synchronized (lstHomeRooms) {
			HomeRoom hr = seekHomeRoom(roomID);
			if (hr == null){
				RoomVO room = new RoomVO(roomID, userMaster, userSlave);
				hr  = new HomeRoom(room);
				addHomeRoom(hr);
			}else{
				// Slot 0 takes the master user and slot 1 the slave, matching the order used by
				// the RoomVO constructor above.
				hr.updatePlayerData(0, userMaster);
				hr.updatePlayerData(1, userSlave);
			}
		}
	}
	//----------------------------------------------------
	public void resetRoom(int roomId){
		synchronized (lstHomeRooms) {
			HomeRoom hr = seekHomeRoom(roomId);
			if (hr != null){
				hr.resetData();
				// The room is already in the list, so this takes the update branch and passes null
				// for both player slots.
				updateUser(null, null, roomId);
			}
		}
	}
	//----------------------------------------------------
	public void updateRoom(RoomVO room){
		synchronized (lstHomeRooms) {
			if (seekHomeRoom(room.id) == null){
				HomeRoom homeRoom = new HomeRoom(room);
				addHomeRoom(homeRoom);
			}
			else{
				// Repeats the lookup. Both lookups run under the same lock, so the entry found
				// cannot be removed in between.
				seekHomeRoom(room.id).updateData(room);
			}
		}
	}	
	//----------------------------------------------------
	private HomeRoom seekHomeRoom(int roomId){
		synchronized (lstHomeRooms) {
			// Linear search that returns the first entry whose room id matches, or null if none
			// does.
			for (int i = 0; i < lstHomeRooms.size(); i++) {
				if (lstHomeRooms.get(i).getRoom().id == roomId) return lstHomeRooms.get(i);
			}
			return null;
		}
	}
	//----------------------------------------------------
	private void removeHomeRooms(){
		// Called only from setRooms, which already holds the list lock. Each entry is detached,
		// its touch areas are unregistered and it is disposed before the list is cleared.
		for (HomeRoom homeRoom : lstHomeRooms) {
			homeRoom.detachSelf();
			homeRoom.removeEvents(getContentLayer());
			homeRoom.dispose();
		}
		lstHomeRooms.clear();
	}
	//----------------------------------------------------
	public void setRooms(List<RoomVO> lst){
		synchronized (lstHomeRooms) {
			removeHomeRooms();
			for (RoomVO roomVO : lst) {
				addHomeRoom(new HomeRoom(roomVO));
			}
			// addHomeRoom already lays the list out after each add. This call also covers an empty
			// input, where the scroll content height drops to 0.
			resetRoomlistPossion();
		}
	}	
	//----------------------------------------------------
	private void addHomeRoom(HomeRoom newHomeRoom){
		synchronized (lstHomeRooms) {
			// The entry goes into the scroll content, not the content layer, so it scrolls and is
			// clipped with the room list zone.
			ceRoomListZone.getScrollContent().attachChild(newHomeRoom);
			newHomeRoom.addEvents(getContentLayer());
			lstHomeRooms.add(newHomeRoom);
			resetRoomlistPossion();
		}
	}
	//----------------------------------------------------
	public void resetRoomlistPossion() {
		for (int i = 0; i < lstHomeRooms.size(); i++) {
			// Entry i is placed at y = i times the item height. For example, three rooms give y
			// values 0, h and 2h, and the scroll content is 3h tall.
			lstHomeRooms.get(i).setY(i * HomeRoom.getItemHeight());
		}
		ceRoomListZone.setScrollContentHeight(lstHomeRooms.size() * HomeRoom.getItemHeight());
	}
	//----------------------------------------------------
	private RoomVO selectARandomRoom(){
		int userLevel = UserVO.getCurrentUser().getLevel();
		int userCoin = UserVO.getCurrentUser().coin;
		
		ArrayList<RoomVO> roomCandidates = new ArrayList<RoomVO>();
		// Iterates over a copy, so rooms added or removed by network updates during the loop
		// cannot disturb it.
		for (HomeRoom homeRoom : new ArrayList<HomeRoom>(lstHomeRooms)) {
			RoomVO roomData = homeRoom.getRoom();
			// A room qualifies when its level is no higher than the player's, its bet is within
			// the player's coins, it has fewer than 2 users and its name is not UNKNOWN. For
			// example, a player at level 3 with 500 coins can enter a level-2 room with a bet of
			// 100 and 1 user.
			if (roomData.level <= userLevel && roomData.betValue <= userCoin && roomData.userCount < 2 && !CaroConstants.UNKNOWN.equals(roomData.name)){
				roomCandidates.add(roomData);
			}
		}
		if (roomCandidates.size() > 0){
			// Shuffling and then taking the first element picks each candidate with equal chance.
			Collections.shuffle(roomCandidates);
			return roomCandidates.get(0);
		}else{
			return null;
		}
	}
	//====================================================
	public boolean isOutScrollZone(float pLocalX, float pLocalY, Entity entity){
		// Touch handlers use this to decide whether a touch point falls outside the visible room
		// list area.
		return ceRoomListZone.isOutScrollZone(pLocalX, pLocalY, entity);
	}
}
