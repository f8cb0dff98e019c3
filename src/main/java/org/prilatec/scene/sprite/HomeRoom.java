/*
 * Draws one room card for a room list: background, a flag carrying the room name, bet, level
 * requirement, rule text, a status line, one avatar per non-null user, and two overlapping enter
 * buttons. Textures and fonts are static; the first card built loads them and later cards share
 * them. updateData copies new room fields into the held RoomVO, refreshes the texts and the play
 * button's visibility, and re-runs the layout. updatePlayerData, addPlayerRoom and
 * removePlayerRoom edit the avatar list. Releasing either button runs processEnterRoom, which
 * checks level and coins before joining or creating a room through the server connection.
 */
package org.prilatec.scene.sprite;

import java.util.List;
import java.util.Vector;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.AutoWrap;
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
import org.prilatec.scene.Home;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.CaroUIUtils;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class HomeRoom extends Entity {
	static final String STR_VS = "VS";
	static final String STR_WAITING = "Đang chờ...";
	static final String STR_LEVEL_LIMIT = "Yêu cầu lv > ";
	static Font fVS; 
	Text tLabel, tLabelValue, tBet1, tBetValue, tBet2, tRule, tStatus, tLevelLimit;
	static TextureRegion trFlag, trBackground;
	
	static TiledTextureRegion trGoView, trGoPlay;
	TiledSprite spGoView, spGoPlay;
	static BitmapTextureAtlas mBitmapTextureAtlas;
	static Font fCommon, fLevelMax;
	List<PlayerRoom> lstPlayerRoom;
	Sprite  spBackground, spFlag;
	RoomVO room;
	
	public HomeRoom(RoomVO room) {
		this.room = room;
		
		MainActivity context =  MainActivity.getInstance();
		// The atlas doubles as the loaded-once flag: only the first card fills it and creates the
		// three fonts. Regions sit at y 0, 149, 256 and 376 of the 512x512 atlas. Each button is
		// cut into 1 column by 2 rows, giving a normal tile and a pressed tile.
		if (mBitmapTextureAtlas == null) {

			mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			trBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "bg_Room.png", 0, 0);
			trFlag = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "RoomFlag.png", 0, 149);
			trGoView = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "btGoView.png", 0, 256, 1, 2);
			trGoPlay = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "btGoPlay.png", 0, 376, 1, 2);
			mBitmapTextureAtlas.load();
			fVS = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256, context.getAssets(), CaroConstants.FONT_BOLD, 32,true, android.graphics.Color.WHITE);
			fVS.load();
			
			fCommon = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256, context.getAssets(), CaroConstants.FONT, 20,true, android.graphics.Color.WHITE);
			fCommon.load();
			
			fLevelMax = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256, context.getAssets(), CaroConstants.FONT_BOLD, 28,true, android.graphics.Color.WHITE);
			fLevelMax.load();
			
		}
		
		spBackground = new Sprite(0, 0, trBackground, context.getVertexBufferObjectManager());
		spFlag = new Sprite(0, 0, trFlag, context.getVertexBufferObjectManager());
		initGoViewButton();
		initGoPlayButton();

		tLabel = new Text(0, 0, fCommon, "Phòng", context.getVertexBufferObjectManager());
		// The name text holds at most 3 characters and the bet text at most 10; both are tinted
		// with RGB 230, 186, 1, scaled to the 0..1 range the engine color takes.
		tLabelValue = new Text(0, 0, fLevelMax, String.valueOf(room.name), 3, context.getVertexBufferObjectManager());
		tLabelValue.setColor(new Color(230f/255f, 186f/255f, 1f/255f));
		tBet1 = new Text(0, 0, fCommon, "Cược ", context.getVertexBufferObjectManager());
		tBet2 = new Text(0, 0, fCommon, " vàng", context.getVertexBufferObjectManager());
		tBetValue = new Text(0, 0, fCommon, String.valueOf(room.betValue), 10, context.getVertexBufferObjectManager());
		tBetValue.setColor(new Color(230f/255f, 186f/255f, 1f/255f));
		tRule = new Text(0, 0, fCommon, CaroConstants.getPlayTypeStr(room.type), CaroConstants.TEXT_LENGTH_DEFAULT,context.getVertexBufferObjectManager());
		// Rule text wraps on words; its wrap width of 165 is set in setChildPosition.
		tRule.setAutoWrap(AutoWrap.WORDS);
		
		tStatus = new Text(0, 0, fVS, STR_WAITING, context.getVertexBufferObjectManager());
		tLevelLimit= new Text(0, 0, fCommon, STR_LEVEL_LIMIT + String.valueOf(room.level), CaroConstants.TEXT_LENGTH_DEFAULT,context.getVertexBufferObjectManager());
		lstPlayerRoom = new Vector<PlayerRoom>();
		PlayerRoom spPlayerRoom;
		// Null user slots are skipped, so list indices are compacted: a room with only its second
		// slot filled gets one avatar at index 0, drawn at x 17.
		for (UserVO u : room.users){
			if (u != null)
			{
				spPlayerRoom = new PlayerRoom(0, 0, u);
				lstPlayerRoom.add(spPlayerRoom);
			}
		}
		
		// Children must exist and be attached before updateData sets their texts and shows or
		// hides the play button.
		attachChild();
		updateData(room);
		setChildPosition();
		
	}
	
	private void initGoViewButton() {
		spGoView = new TiledSprite(0, 0, trGoView, MainActivity.getInstance().getVertexBufferObjectManager()){
			 @Override public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// A touch outside Home's scroll zone returns false and is not consumed. Inside the
				// zone, a press shows tile 1, and a release tries to enter the room and then
				// restores tile 0. Other actions are consumed without change.
				boolean result = true;
				if (Home.getInstance().isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spGoView)) {
					result = false;
				}
				else switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						processEnterRoom();
						setCurrentTileIndex(0);
						break;
					default:
						break;
				}
				return result;
			 }
		 };
	}
private void initGoPlayButton() {
		spGoPlay = new TiledSprite(0, 0, trGoPlay, MainActivity.getInstance().getVertexBufferObjectManager()){
			 @Override public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// A release shows a toast first and then follows the same entry path as the view
				// button.
				boolean result = true;
				// Hidden in view mode, the play button leaves the touch to the view button under it.
				if (!spGoPlay.isVisible() || Home.getInstance().isOutScrollZone(pTouchAreaLocalX, pTouchAreaLocalY, spGoView)) {
					result = false;
				}
				else switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						setCurrentTileIndex(1);
						break;
					case TouchEvent.ACTION_UP:
						CaroUIUtils.showToast("Đang vào...");
						processEnterRoom();
						setCurrentTileIndex(0);
						break;
					default:
						break;
				}
				return result;
			 }
		 };
	}

	private void processEnterRoom() {
		// Checks run in order and stop at the first failure. A level below room.level, or coins
		// below the bet, shows a toast and sends nothing, and a level equal to the requirement
		// passes. A card named CaroConstants.UNKNOWN, as resetData leaves it, creates a room with
		// default settings instead of joining.
		if (UserVO.getCurrentUser().getLevel() < room.level)
		{
			CaroUIUtils.showToast("Bạn không đủ Level để vào phòng này");
		}
		else if (UserVO.getCurrentUser().coin < room.betValue)
		{
			CaroUIUtils.showToast("Bạn không đủ vàng để vào phòng này");
		}
		else if (!room.name.equals(CaroConstants.UNKNOWN))
		{
			SFSConnection.getInstance().joinRoom(room.name);
		}
		else
		{
			SFSConnection.getInstance().createRoom(CaroConstants.ROOM_SETTING_DEFAULT_LEVEL,
					CaroConstants.ROOM_SETTING_DEFAULT_BET_VALUE, CaroConstants.ROOM_SETTING_DEFAULT_TYPE);
		}
		
		
	}

	/**
	 * Positions are card-local pixels. The two branches differ only in tLabelValue, which type 1
	 * left-aligns with tLabel and other types center under it. tLabel and tLabelValue are children
	 * of spFlag, so their positions are relative to the flag at x 128.
	 */
	protected void setChildPosition() {
		
		MainActivity context =  MainActivity.getInstance();
		float space;
		switch (MainActivity.RESOLUTION_TYPE) {
		
		case 1: 	
				space = 8;
				spBackground.setPosition(0, 5);
				spFlag.setPosition(128, 0);
				tLabel.setPosition((spFlag.getWidth() - tLabel.getWidth())/2, 1);
				tLabelValue.setPosition(tLabel.getX(), 15);
				tBet1.setPosition(310, 15);
				// The bet phrase is chained left to right with 8-px gaps, so its later parts move
				// when the amount's width changes; with a 50-px prefix at 310, the amount starts
				// at 368.
				tBetValue.setPosition(tBet1.getX() + tBet1.getWidth() + space, 15);
				tBet2.setPosition(tBetValue.getX() + tBetValue.getWidth() + space, 15);
				tLevelLimit.setPosition(310, 35);
				tRule.setPosition(310, 55);
				tRule.setAutoWrapWidth(165);
				tStatus.setPosition(135, 52);
				setButtonPosition();
				
				for (int i = 0; i < lstPlayerRoom.size(); i++)
				{
					setPlayerRoomPosition(lstPlayerRoom.get(i), i);
				}
				
				break;
				
		default: 	
			space = 8;
			spBackground.setPosition(0, 5);
			spFlag.setPosition(128, 0);
			tLabel.setPosition((spFlag.getWidth() - tLabel.getWidth())/2, 1);
			tLabelValue.setPosition(tLabel.getX() + (tLabel.getWidth() - tLabelValue.getWidth())/2, 15);
			tBet1.setPosition(310, 15);
			tBetValue.setPosition(tBet1.getX() + tBet1.getWidth() + space, 15);
			tBet2.setPosition(tBetValue.getX() + tBetValue.getWidth() + space, 15);
			tLevelLimit.setPosition(310, 35);
			tRule.setPosition(310, 55);
			tRule.setAutoWrapWidth(165);
			tStatus.setPosition(135, 52);
			setButtonPosition();
			
			for (int i = 0; i < lstPlayerRoom.size(); i++)
			{
				setPlayerRoomPosition(lstPlayerRoom.get(i), i);
			}
			
			break;
		}
	}
	

	/**
	 * Both buttons share one spot in every branch; visibility and registration order decide which
	 * of them answers a touch.
	 */
	private void setButtonPosition() {
		MainActivity context =  MainActivity.getInstance();
				switch (MainActivity.RESOLUTION_TYPE) {
				
				case 1: 	
					spGoView.setPosition(307, 85);
					spGoPlay.setPosition(307, 85);
					break;
							
				default: 	
					spGoView.setPosition(307, 85);
					spGoPlay.setPosition(307, 85);
					
					break;
				}
			}
		

	private void setPlayerRoomPosition(PlayerRoom pr, int listIndex) {
		
		MainActivity context =  MainActivity.getInstance();
				switch (MainActivity.RESOLUTION_TYPE) {
				
				case 1: 	
					// Avatars run left to right 175 px apart from x 17: index 0 at 17, index 1 at
					// 192.
					float pXPlayerRoom = listIndex*175 + 17;
					pr.setPosition(pXPlayerRoom, 15);
					break;
							
				default: 	
					pXPlayerRoom = listIndex*175 + 17;
					pr.setPosition(pXPlayerRoom, 15);;
					
					break;
				}
			}

	private void attachChild() {
		attachChild(spBackground);
		
		spFlag.attachChild(tLabel);
		spFlag.attachChild(tLabelValue);
		attachChild(spFlag);
		
		attachChild(tBet1);
		attachChild(tBetValue);
		attachChild(tBet2);
	
		attachChild(tRule);
		attachChild(tStatus);
		attachChild(tLevelLimit);
		
		// The play button is attached after the view button, so it draws on top; avatars come last
		// and draw above everything else.
		attachButtons();
		
		
		for (PlayerRoom spPlayerRoom : lstPlayerRoom)
		{
			attachChild(spPlayerRoom);
		}
		
	}
	
	private void attachButtons() {
		attachChild(spGoView);
		attachChild(spGoPlay);
	}

	public void addEvents(Scene scene)
	{
		// The play button sits over the view button, so it is asked first.
		scene.registerTouchArea(spGoPlay);
		scene.registerTouchArea(spGoView);
	}
	
	public void removeEvents(Scene scene)
	{
		// Must be given the same scene addEvents registered on; both areas are removed together.
		scene.unregisterTouchArea(spGoPlay);
		scene.unregisterTouchArea(spGoView);
	}

	public static float getItemHeight() {
		MainActivity context =  MainActivity.getInstance();
		switch (MainActivity.RESOLUTION_TYPE) {
		default:
			// Every resolution type gets the same 160-px card height.
			return 160;
		}
		
	}

	public void updateData(RoomVO newRoom) {
		// Copies only these five fields into the held RoomVO and leaves its users untouched; when
		// called from the constructor with the same object, the copies change nothing.
		room.betValue = newRoom.betValue;
		room.level = newRoom.level;
		room.userCount = newRoom.userCount;
		room.type = newRoom.type;
		room.name = newRoom.name;

		tLabelValue.setText(room.name);
		tBetValue.setText(String.valueOf(room.betValue));
		tRule.setText(CaroConstants.getPlayTypeStr(room.type));
		tLevelLimit.setText(STR_LEVEL_LIMIT + String.valueOf(room.level));
		
		// In view mode the play button is hidden, so its handler returns false and only the view
		// button under it reacts.
		if (room.isViewMode())
		{
			tStatus.setText(STR_VS);
			spGoPlay.setVisible(false);

		}
		else
		{
			tStatus.setText(STR_WAITING);
			spGoPlay.setVisible(true);

		}
		// Text widths change above, so the layout is recomputed last.
		setChildPosition();
	}

	public void updatePlayerData(int prIndex, UserVO newUser) {
		// A null user clears the slot. Otherwise the avatar at that index is updated in place, or
		// a new one is inserted there.
		if (newUser != null)
		{
			if (lstPlayerRoom.size() > prIndex && lstPlayerRoom.get(prIndex) != null)
			{
				lstPlayerRoom.get(prIndex).updateData(newUser);
			}
			else
			{
				PlayerRoom spPlayerRoom = new PlayerRoom( 0, 0,newUser);
				addPlayerRoom(prIndex, spPlayerRoom);
			}
		}
		else removePlayerRoom(prIndex);
		
	}

	public void removePlayerRoom(int prIndex) {
		// Indices at or beyond the list size are ignored; a valid one is detached from the card
		// and removed, shifting later entries down one index.
		if (lstPlayerRoom.size() > prIndex && lstPlayerRoom.get(prIndex) != null)
		{
			lstPlayerRoom.get(prIndex).detachSelf();
			lstPlayerRoom.remove(prIndex);
		}
		
	}

	public void addPlayerRoom(int pos, PlayerRoom pr) {
		// pos must be at most the list size, or Vector.add throws; the avatar is attached and
		// placed before that insert.
		attachChild(pr);
		setPlayerRoomPosition(pr, pos);
		lstPlayerRoom.add(pos, pr);
	}

	public RoomVO getRoom() {
		return room;
	}

	public void resetData() {
		// Turns the card into a placeholder with the default level, bet and type and the UNKNOWN
		// name, so entering it creates a new room; existing avatars are kept.
		RoomVO roomVO = new RoomVO();
		roomVO.betValue = CaroConstants.ROOM_SETTING_DEFAULT_BET_VALUE;
		roomVO.level = CaroConstants.ROOM_SETTING_DEFAULT_LEVEL;
		roomVO.userCount = 0;
		roomVO.type = CaroConstants.ROOM_SETTING_DEFAULT_TYPE;
		roomVO.name = CaroConstants.UNKNOWN;
		updateData(roomVO);
		
	}
}
