/*
 * Runs one room of a two-player board game as a single shared scene. It builds its textures and
 * fonts and lays out a clipped board area, a bottom bar with chat, sound, give-up and invite
 * buttons, and up to two player panels. Server events come in through refreshPlayers, setRoom,
 * alertPlay, setPlay and showFinish. A local move goes out through sendPlay, but only while
 * isMyTurn is set. doCountDown starts a countdown in waittingTime, and ontick advances it on the
 * update thread and sends ready when it reaches zero.
 */
package org.prilatec.scene;

import android.graphics.Color;
import android.util.Log;

import java.util.List;
import java.util.Vector;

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
import org.prilatec.game.cell.Cell;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.popup.FinishPopup;
import org.prilatec.scene.popup.WaitingRoomPopup;
import org.prilatec.scene.sprite.PlayerRoom;
import org.prilatec.scene.sprite.Table;
import org.prilatec.scene.sprite.UserInfo;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.CaroUIUtils;
import org.prilatec.utils.ClipEntity;
import org.prilatec.utils.ScheduleTask;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class Game extends LayeredScene {

	public static final int FINISH_TIME = 5000; // 5s
	/**
	 * Seconds the countdown starts from. ontick shows 5, 4, 3, 2, 1 and 0 on successive ticks and
	 * sends ready on the tick that shows 0.
	 */
	private static final int COUNT_DOWN_VALUE = 5; // 5s

	/**
	 * Created lazily by getInstance. Because the constructor is private, every caller shares this
	 * one scene and its state.
	 */
	private static Game instance;
	Text tTime;
	Text tRoomTitle;
	static Font fVS;

	TiledSprite spChat;
	TiledSprite spMSG;
	TiledSprite spSound;
	TiledSprite spGiveup;
	TiledSprite spInvite;

	Sprite spBGGameDown;
	private int masterId;
	Text tVS;
	Table table;
	RoomVO room;
	ClipEntity ceGameZone;
	List<PlayerRoom> lstPlayerRoom;
	/**
	 * Static regions filled by the constructor's loading block; the button sprites created after
	 * that block read them.
	 */
	static TiledTextureRegion trChat;
	static TiledTextureRegion trSound;
	static TextureRegion trBgGameDown;
	static TiledTextureRegion trInvite;
	static TiledTextureRegion trMSG;
	static TiledTextureRegion trGiveup;
	static BitmapTextureAtlas mBitmapTextureAtlas;

	private final String startMSG = "Trận đấu chuẩn bị bắt đầu ! ";
	/**
	 * Gates sendPlay. It is cleared as soon as a move is sent and set again in setPlay after
	 * another player's move.
	 */
	boolean isMyTurn = false;
	/**
	 * -1 means no countdown is running; 0 or more is the number of seconds ontick will display
	 * next.
	 */
	private int waittingTime = -1;

	/**
	 * Read by setPlay: after another player's move, the turn passes to this device only when this
	 * flag is true.
	 */
	private boolean currentUserPlaying;

	public void setCurrentUserPlaying(boolean isPlaying) {
		this.currentUserPlaying = isPlaying;
	}

	public boolean isCurrentUserPlaying() {
		return currentUserPlaying;
	}

	public static Game getInstance() {
		if (instance == null) {
			instance = new Game();
		}
		return instance;
	}

	/**
	 * Order matters: textures and fonts must exist before the sprites that use them, and every
	 * sprite and the table must exist before attachChilds, setChildPosition and addEvents run.
	 */
	private Game() {
		room = new RoomVO();
		final MainActivity context = MainActivity.getInstance();
		if (mBitmapTextureAtlas == null) {
			// 512x512 atlas; each tiled region is one column by two rows, so tile 0 is the normal
			// frame and tile 1 the pressed or alternate frame.
			BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(
					context.getTextureManager(), 512, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			trBgGameDown = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, context,
							"bg_game_down.png", 0, 0);

			trChat = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"chat.png", 0, 1, 1, 2);
			trSound = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"sound.png", 60, 1, 1, 2);

			trGiveup = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"btExit.png", 0, 205, 1, 2);

			trInvite = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, context,
							"btInvite.png", 0, 309, 1, 2);
			// Loaded only after all four regions have been placed on the atlas.
			mBitmapTextureAtlas.load();

			fVS = FontFactory.createFromAsset(context.getFontManager(),
					context.getTextureManager(), 256, 256, context.getAssets(),
					CaroConstants.FONT_BOLD, 32f, true, Color.WHITE);
			fVS.load();
		}
		// Created with the full countdown text, so later setText calls with the same message and a
		// one-digit number fit the text's character capacity.
		tTime = new Text(0, 0, context.getLargeFont(), startMSG + COUNT_DOWN_VALUE
				+ "s", context.getVertexBufferObjectManager());
		tTime.setColor(1f, 0f, 0f);
		tTime.setVisible(false);
		// Given a capacity of 100 characters because the initial text is empty and setRoom later
		// writes a longer title.
		tRoomTitle = new Text(0, 0, context.getNormalFont(), "",100,
				context.getVertexBufferObjectManager());
		tRoomTitle.setColor(0f, 0f, 0f);
		// Shows tile 1 while pressed and resets to 0 on release, when it opens the chat input. In
		// robot play, touches are consumed and nothing happens.
		spChat = new TiledSprite(0, 0, trChat,
				context.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent aEvent,
					float pTouchAreaX, float pTouchAreaY) {

				switch (aEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (MainActivity.PLAY_WITH_ROBOT)
						return true;
					this.setCurrentTileIndex(1);
					break;

				case TouchEvent.ACTION_UP:
					if (MainActivity.PLAY_WITH_ROBOT)
						return true;
					CaroUIUtils.showTextInput("Chat với cả phòng",
							"Nhập vào nội dung chat", null);
					this.setCurrentTileIndex(0);
					break;
				}
				return true;
			};
		};
			// Acts on release only. Tile 0 means sound on; each tap flips the global
			// UserInfo.SOUND_ON that setPlay checks before playing the move sound.
			spSound = new TiledSprite(0, 0, trSound,
						context.getVertexBufferObjectManager()) {

					@Override
					public boolean onAreaTouched(TouchEvent aEvent,
							float pTouchAreaX, float pTouchAreaY) {

						switch (aEvent.getAction()) {
						case TouchEvent.ACTION_UP:
							if (this.getCurrentTileIndex() == 0) {
								UserInfo.SOUND_ON = false;
								this.setCurrentTileIndex(1);
							} else {
								UserInfo.SOUND_ON = true;
								this.setCurrentTileIndex(0);
							}
							break;
						}
						return true;
					};
				};
				// Sends give-up only while visible. refreshPlayers hides it, and alertPlay shows
				// it to the two seated players.
				spGiveup = new TiledSprite(0, 0, trGiveup,
						context.getVertexBufferObjectManager()) {

					@Override
					public boolean onAreaTouched(TouchEvent aEvent,
							float pTouchAreaX, float pTouchAreaY) {

						switch (aEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.setCurrentTileIndex(1);
							break;

						case TouchEvent.ACTION_UP:
							if (spGiveup.isVisible())
							{
								SFSConnection.getInstance().sendGiveup();
								this.setCurrentTileIndex(0);
							}
							break;
						}
						return true;
					};
				};

				spBGGameDown = new Sprite(0, 0, trBgGameDown,
						context.getVertexBufferObjectManager());

				// Opens the waiting-room popup on release only while visible; refreshPlayers shows
				// it whenever a seat is empty.
				spInvite = new TiledSprite(0, 0, trInvite,
						context.getVertexBufferObjectManager()) {

					@Override
					public boolean onAreaTouched(TouchEvent aEvent,
							float pTouchAreaX, float pTouchAreaY) {

						switch (aEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.setCurrentTileIndex(1);
							break;

						case TouchEvent.ACTION_UP:
							if (spInvite.isVisible())
								WaitingRoomPopup.getInstance().show();
							this.setCurrentTileIndex(0);
							break;
						}
						return true;
					};
				};

				tVS = new Text(0, 0, fVS, "VS", context.getVertexBufferObjectManager());

				table = Table.create();

				ceGameZone = new ClipEntity();
				lstPlayerRoom = new Vector<PlayerRoom>();
				attachChilds();
				setChildPosition();
				addEvents();
			}

			/**
			 * Copies fields into the existing room instead of replacing it, so room.users is kept.
			 * The global play type selects the international-rules title; any other type gets the
			 * Vietnamese-rules title.
			 */
			public void setRoom(RoomVO newRoom) {
				this.room.betValue = newRoom.betValue;
				this.room.type = newRoom.type;
				room.level = newRoom.level;
				room.name = newRoom.name;
				if (room.type == CaroConstants.PLAY_TYPE_GLOBAL) {
					tRoomTitle.setText("Phòng " + room.name
							+ " " + CaroConstants.PLAY_TYPE_STR_GLOBAL_FULL);
				} else {
					tRoomTitle.setText("Phòng " + room.name
							+ " " + CaroConstants.PLAY_TYPE_STR_VN_FULL);
				}
				// Resets the board for the new room and re-centres it.
				refreshCells();
			}

			/**
			 * Centres the board: x = (CAMERA_WIDTH - IMG_WIDTH * NUMBER_OF_ROW) / 2. With a
			 * 480-wide camera and a 600-pixel board, x = -60, so 60 pixels hang off each side.
			 */
			public void refreshCells() {
				table.refreshCells();
				table.setX((MainActivity.CAMERA_WIDTH - Cell.IMG_WIDTH
						* Table.NUMBER_OF_ROW) / 2f);
				table.setY((MainActivity.CAMERA_HEIGHT - Cell.IMG_HEIGHT
						* Table.NUMBER_OF_LINE) / 2f);
			}

			/**
			 * Lays the screen out for an 800-pixel-tall design and moves it down by ofset. With an
			 * 800-tall camera, the game zone is 638 tall and the bar starts at 639. Both branches
			 * match except for the countdown's x and the room title position.
			 */
			protected void setChildPosition()
			{
				float ofset = 0;
				float table_margin = 0;
				switch (MainActivity.RESOLUTION_TYPE) {
				case 1:
					ofset = MainActivity.CAMERA_HEIGHT - 800; //Vi du 1024 -800 = 224
					ceGameZone.setWidth(MainActivity.CAMERA_WIDTH); 
					ceGameZone.setHeight(ofset + 638);
					spBGGameDown.setY(ofset + 639);
					
					table.setX((MainActivity.CAMERA_WIDTH - Cell.IMG_WIDTH
							* Table.NUMBER_OF_ROW) / 2f);
					table.setY((MainActivity.CAMERA_HEIGHT - Cell.IMG_HEIGHT
							* Table.NUMBER_OF_LINE) / 2f);

					// Limits stored on the table for its position. MAX_X = 0 keeps the left edge
					// from moving right of the screen edge; MIN_X keeps the right edge at the
					// screen edge. MIN_Y uses the zone height, so the bottom edge stops above the
					// bar.
					table.MAX_X = table_margin;
					table.MIN_X = MainActivity.CAMERA_WIDTH - Cell.IMG_WIDTH
							* Table.NUMBER_OF_ROW - table_margin;
					table.MAX_Y = table_margin;
					table.MIN_Y = ceGameZone.getHeight() - Cell.IMG_HEIGHT
							* Table.NUMBER_OF_LINE - table_margin;
					
					spChat.setPosition(365, ofset + 736);
					spSound.setPosition(425, ofset + 736);
					spGiveup.setPosition(361, ofset + 651);					
					spInvite.setPosition(180, ofset + 698);
					tVS.setPosition(130, ofset + 698);
					// This branch centres the countdown text horizontally; the default branch
					// leaves it at x 0.
					tTime.setPosition((MainActivity.CAMERA_WIDTH - tTime.getWidth())/2, 100);
					tRoomTitle.setPosition(3, 3);
					setPlayerRoomsPosition();

					break;

				default:
					ofset = MainActivity.CAMERA_HEIGHT - 800; //Vi du 1024 -800 = 224
					ceGameZone.setWidth(MainActivity.CAMERA_WIDTH); 
					ceGameZone.setHeight(ofset + 638);
					spBGGameDown.setY(ofset + 639);
					
					table.setX((MainActivity.CAMERA_WIDTH - Cell.IMG_WIDTH
							* Table.NUMBER_OF_ROW) / 2f);
					table.setY((MainActivity.CAMERA_HEIGHT - Cell.IMG_HEIGHT
							* Table.NUMBER_OF_LINE) / 2f);

					table.MAX_X = table_margin;
					table.MIN_X = MainActivity.CAMERA_WIDTH - Cell.IMG_WIDTH
							* Table.NUMBER_OF_ROW - table_margin;
					table.MAX_Y = table_margin;
					table.MIN_Y = ceGameZone.getHeight() - Cell.IMG_HEIGHT
							* Table.NUMBER_OF_LINE - table_margin;

					spChat.setPosition(365, ofset + 736);
					spSound.setPosition(425, ofset + 736);
					spGiveup.setPosition(361, ofset + 651);					
					spInvite.setPosition(180, ofset + 698);
					tVS.setPosition(130, ofset + 698);
					tTime.setPosition(0, 100);
					setPlayerRoomsPosition();
					break;
				}

			}

			private void setPlayerRoomsPosition() {

				for (int i = 0; i < this.lstPlayerRoom.size(); i++) {
					setPlayerRoomPosition(lstPlayerRoom.get(i), i);
				}
			}

			/**
			 * Panels sit 170 pixels apart from x 12, so index 0 is at 12 and index 1 at 182. y =
			 * CAMERA_HEIGHT - 144 places them 17 pixels below the top of the bar.
			 */
			private void setPlayerRoomPosition(PlayerRoom pr, int index) {

				switch (MainActivity.RESOLUTION_TYPE) {
				case 1:
					pr.setPosition(index * 170 + 12, MainActivity.CAMERA_HEIGHT + 656 - 800);
					break;

				default:
					pr.setPosition(index * 170 + 12, MainActivity.CAMERA_HEIGHT
							+ 656 - 800);

					break;
				}

			}

			/**
			 * Attach order is draw order: the zone goes first so the bar and buttons draw over the
			 * board. The table is a child of the clip entity, so it is clipped to the zone.
			 */
			private void attachChilds() {
				this.ceGameZone.attachChild(table);
				this.getContentLayer().attachChild(ceGameZone);
				this.getContentLayer().attachChild(spBGGameDown);
				this.getContentLayer().attachChild(spChat);
				this.getContentLayer().attachChild(spGiveup);
				this.getContentLayer().attachChild(spSound);
				this.getContentLayer().attachChild(spInvite);
				this.getContentLayer().attachChild(tVS);
				this.getContentLayer().attachChild(tTime);
				this.getContentLayer().attachChild(tRoomTitle);
				attachPlayerRooms();
			}

			private void attachPlayerRooms() {
				for (PlayerRoom pr : lstPlayerRoom)
					attachPlayerRoom(pr);
			}

			/**
			 * Disposes the panels but keeps them in the list; removePlayers clears the list
			 * afterwards.
			 */
			private void detachPlayerRooms() {

				for (PlayerRoom pr : lstPlayerRoom) {
					this.getContentLayer().detachChild(pr);
					pr.removeEvents(this);
					pr.dispose();
				}

			}

			private void attachPlayerRoom(PlayerRoom pr) {
				this.getContentLayer().attachChild(pr);
				pr.addEvents(this);
			}

			/**
			 * Buttons are registered on the scene; the table and its cells are registered on the
			 * content layer.
			 */
			private void addEvents() {
				this.registerTouchArea(spSound);
				this.registerTouchArea(spChat);
				this.registerTouchArea(spGiveup);
				this.registerTouchArea(spInvite);
				addTableEvents();
			}

			private void addTableEvents() {
				this.getContentLayer().registerTouchArea(table);
				table.addEventListenerForCells(this.getContentLayer());
			}

			public void setMyTurn(boolean isMyTurn) {
				this.isMyTurn = isMyTurn;
			}

			/**
			 * The turn is cleared before sending, so a second tap before the server answers is
			 * ignored.
			 */
			public void sendPlay(final int x, final int y) {
				if (!isMyTurn)
					return;
				this.setMyTurn(false);
				SFSConnection.getInstance().sendPlay(x, y);
			}

			/**
			 * Applies a move received from the server: draws it, scrolls it into view, highlights
			 * it, updates the turn and plays a sound.
			 */
			public void setPlay(int idPlayer, final int x, final int y) {
				try {
					// Remove brightness
					table.removeAllCellBrightness();
					// Draw new Cell
					if (idPlayer == masterId) {
						// Hien X o vi tri nay
						table.getCellAt(x, y).showX();
					} else {
						table.getCellAt(x, y).showO();
					}

					// Scroll the table until the played cell is inside the visible zone
					float[] point = new float[] { 0, 0 };

					table.getCellAt(x, y).convertLocalToSceneCoordinates(0, 0,
							point);
					// Each loop moves the board two cells at a time and re-reads the cell's scene
					// position until the whole cell is on screen or above the bar. With 40-pixel
					// cells, a cell at x = -70 moves to 10 after one step.
					while (point[0] < 0) {
						table.setX(table.getX() + Cell.IMG_WIDTH * 2);
						table.getCellAt(x, y).convertLocalToSceneCoordinates(0,
								0, point);
					}
					while (point[0] > MainActivity.CAMERA_WIDTH
							- Cell.IMG_WIDTH) {
						table.setX(table.getX() - Cell.IMG_WIDTH * 2);
						table.getCellAt(x, y).convertLocalToSceneCoordinates(0,
								0, point);
					}
					while (point[1] < 0) {
						table.setY(table.getY() + Cell.IMG_HEIGHT * 2);
						table.getCellAt(x, y).convertLocalToSceneCoordinates(0,
								0, point);
					}
					while (point[1] > spBGGameDown.getY() - Cell.IMG_WIDTH) {
						table.setY(table.getY() - Cell.IMG_HEIGHT * 2);
						table.getCellAt(x, y).convertLocalToSceneCoordinates(0,
								0, point);
					}

					// Add brightness
					this.addBrightness(x, y);
					// Your own move leaves the turn off. Another player's move gives you the turn
					// only if you are playing, so spectators never get it.
					this.setMyTurn(UserVO.getCurrentUser().id == idPlayer ? false
							: isCurrentUserPlaying());
					// A sound failure is caught here and does not reach the outer handler, which
					// logs other failures under the SFS tag and stops processing.
					if (UserInfo.SOUND_ON)
					{
						try {
							
							MainActivity.getInstance().playSound.play();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				} catch (Exception e) {
					Log.d("SFS", "ERROR : " + e.getMessage());
					e.printStackTrace();
				}
			}

			/**
			 * Builds panels from room.users, taking at most the first two. In robot mode, the
			 * first panel gets the player-versus-robot avatar and the second the robot avatar.
			 */
			public void setPlayers(List<UserVO> players) {
				if (room != null) {
					for (int i = 0; i < room.users.size() && i <= 1; i++) {
						PlayerRoom playerRoom = new PlayerRoom(0, 0,
								room.users.get(i));
						lstPlayerRoom.add(playerRoom);
					}

					if (MainActivity.PLAY_WITH_ROBOT) {
						lstPlayerRoom.get(0).setPlayWithRobotAvatar();
						lstPlayerRoom.get(1).setRobotAvatar();
					}
					setPlayerRoomsPosition();
					attachPlayerRooms();
				}

			}

			/**
			 * Linear search over the panels; returns null when no panel has that user id.
			 */
			public PlayerRoom getPlayerById(int userId) {
				for (PlayerRoom pr : lstPlayerRoom) {
					if (pr.getUserVOInfor().id == userId) {
						return pr;
					}
				}
				return null;
			}

			/**
			 * The panels are detached before the list is cleared, because detachPlayerRooms
			 * iterates that list.
			 */
			public void removePlayers() {
				detachPlayerRooms();
				room.userCount = 0;
				room.users.clear();
				lstPlayerRoom.clear();
			}

			/**
			 * Starts only when at least two users are present and the current user is one of the
			 * first two. Calling it again restarts the count at 5.
			 */
			public void doCountDown() {

				if ((room.userCount >= 2)
						&& ((UserVO.getCurrentUser().id == room.users.get(0).id) || (UserVO
								.getCurrentUser().id == room.users.get(1).id))) {
					waittingTime = COUNT_DOWN_VALUE;

				}

			}

			public void cancelCountDown() {
				waittingTime = -1;
			}

			/**
			 * Rebuilds the seating from scratch. If the slave is the current user, it goes to
			 * index 0, so your own panel is always at x 12: master A with slave you gives users
			 * [you, A].
			 */
			public void refreshPlayers(UserVO master, UserVO slave) {
				// Hide time
				tTime.setVisible(false);
				// Remove countdown time if contained
				this.cancelCountDown();
				// Hide Giveup Button
				spGiveup.setVisible(false);
				if (master == null || slave == null) {
					spInvite.setVisible(true);
				} else {
					spInvite.setVisible(false);
				}
				// Remove all
				this.removePlayers();

				// Add master
				if (master != null) {
					room.users.add(master);
					room.userCount++;
				}
				// add slave if not null
				if (slave != null) {
					if (UserVO.getCurrentUser().id == slave.id) {
						room.users.add(0, slave);
					} else {
						room.users.add(slave);
					}
					room.userCount++;
				}

				this.setPlayers(room.users);
			}

			public boolean isMyTurn() {
				return isMyTurn;
			}

			/**
			 * A winner id that does not match users[0] is credited to users[1]. An empty or null
			 * message passes true to the popup scheduler; any other message passes false.
			 */
			public void showFinish(int playerWinID, String msg) {

				if (room == null)
					return;

				FinishPopup pop = null;

				if (room.users.get(0).id == playerWinID) {
					pop = new FinishPopup(room.users.get(0), room.betValue, msg);
				} else {
					pop = new FinishPopup(room.users.get(1), room.betValue, msg);
				}

				if (msg == null || msg.length() == 0)
					ScheduleTask.showFinishPopup(pop, true);
				else
					ScheduleTask.showFinishPopup(pop, false);

			}

			/**
			 * Same drawing and highlight as setPlay, but without scrolling, a turn change or
			 * sound.
			 */
			public void setPlayedCell(int playerId, final int x, final int y) {
				
				// Remove brightness
				table.removeAllCellBrightness();
				// Draw new Cell
				if (playerId == masterId) {
					// Hien X o vi tri nay
					table.getCellAt(x, y).showX();
				} else {
					table.getCellAt(x, y).showO();
				}

				// Add brightness
				this.addBrightness(x, y);

				
			}


			public void addBrightness(int x, int y) {
				table.getCellAt(x, y).addBrightness();
			}

			public void showFinishUI(int x, int y) {
				table.getCellAt(x, y).addFinishUI();
			}

			/**
			 * Any exception here, such as a missing second user, is swallowed and also skips
			 * hiding the ad.
			 */
			public void alertPlay(int playerId) {
				// A game starts: its two players get the give-up button that refreshPlayers hid.
				spGiveup.setVisible(meIsPlayingUser());
				try {
					if (room.users.get(0).id == playerId) {
						CaroUIUtils.showToast(room.users.get(0).name
								+ " được ưu tiên đi trước");
					} else {
						CaroUIUtils.showToast(room.users.get(1).name
								+ " được ưu tiên đi trước");
					}
					MainActivity.getInstance().hideAd();
				} catch (Exception e) {
				}

			}

			/**
			 * Runs on the engine's update thread. It shows the current value, then decrements it.
			 * An open finish popup hides the text and pauses the count without decrementing.
			 */
			public void ontick() {
				MainActivity.getInstance().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// Back in the Lobby, the room's countdown is over: no ready is sent from there.
						if (CaroConstants.LOBBY.equals(SFSConnection.getInstance().getCurrentRoomName())) {
							cancelCountDown();
						}
						if ((waittingTime < 0) || FinishPopup.IS_SHOWING_FINISH) {
							tTime.setVisible(false);
							return;
						}

						tTime.setVisible(true);
						tTime.setText(startMSG + Integer.toString(waittingTime)
								+ "s");
						if (waittingTime == 0) {
							SFSConnection.getInstance().sendReady();
						}
						waittingTime--;
					}

				});
			}

			/**
			 * False when fewer than two users are seated.
			 */
			public boolean meIsPlayingUser() {
				if (room != null && room.users.size() >= 2) {
					return ((room.users.get(0).id == UserVO.getCurrentUser().id) || (room.users
							.get(1).id == UserVO.getCurrentUser().id));
				}
				return false;
			}

			public void setMasterId(int masterId) {
				this.masterId = masterId;
			}

			public int getMasterId() {
				return masterId;
			}

			/**
			 * y is compared with the top of the bar minus 5. With the bar at 639, y up to 634
			 * counts as a board touch.
			 */
			public boolean isHitTable(float y) {
				if (y > spBGGameDown.getY() - 5) {
					return false;
				} else {
					return true;
				}
			}
		}
