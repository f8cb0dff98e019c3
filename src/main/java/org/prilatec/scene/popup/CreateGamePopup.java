/*
 * Builds and runs the "create room" popup: `build()` loads one 512x512 texture atlas and two
 * fonts, creates the sprites and texts (several with touch handlers), nests them under `spContent`
 * with `attachChilds()`, then lays them out with `setChildPosition()`. `addEvents()` and
 * `removeEvents()` register and unregister the interactive pieces on the scene's popup layer;
 * fields stay null until `build()` runs, so it must come first. Dragging or tapping the slider
 * writes a bet into `tBetVal`, and the two rule checkboxes behave as a radio pair. OK hides the
 * popup and calls `createRoom()`, which reads the displayed bet, level and checked rule and sends
 * them through `SFSConnection`. `hide()` unloads the atlas and fonts, so `build()` has to run
 * again before the popup is shown.
 */
package org.prilatec.scene.popup;

import android.graphics.Color;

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
import org.prilatec.net.SFSConnection;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

public class CreateGamePopup extends Popup {

	// ------------------------------------------
	// TEXTURE REGIONS
	// -----------v------------------------------
	TextureRegion trBlank;
	/**
	 * Filled by `build()` from `mBitmapTextureAtlas`; the tiled regions are cut as 1 column by 2
	 * rows, giving tiles 0 and 1.
	 */
	TextureRegion trContent_InUp;
	TextureRegion trContent_InMiddle;
	TextureRegion trContent_InDown;
	TextureRegion trCoin;
	TextureRegion trTextBox;
	TextureRegion trSlideButton;
	TextureRegion trSlide;
	/**
	 * Shared by both rule checkboxes; tile 0 is drawn as unchecked and tile 1 as checked, and
	 * `createRoom` reads the rule from these tile indexes.
	 */
	TiledTextureRegion trCheckbox;
	TiledTextureRegion trOK;
	TiledTextureRegion trCancel;
	
	// ------------------------------------------
	// FONT
	// -----------v------------------------------
	Font fTitle, fCommon;
	/**
	 * Holds every region of this popup; it is loaded in `build()` and unloaded in `hide()`.
	 */
	BitmapTextureAtlas mBitmapTextureAtlas;
	
	// ------------------------------------------
	// SPRITE
	// -----------v------------------------------
	Sprite spContent_InUp;
	/**
	 * Except `spContent` and the border pieces, these are children of `spContent_InMiddle` (the
	 * knob of `spSlide`), so their positions are local to that parent.
	 */
	Sprite spContent_InMiddle;
	Sprite spContent_InDown;
	Sprite spCoin;
	Sprite spTextBox;
	Sprite spSlideButton;
	Sprite spSlide;
	TiledSprite spOK;
	TiledSprite spRule_VN;
	TiledSprite spRule_Global;
	TiledSprite spCancel;
	
	// ------------------------------------------
	// TEXT
	// -----------v------------------------------
	Text tHeader;
	Text tLevelMax;
	Text tLevelMaxVal;				// Required player level
	Text tBet;
	Text tBetVal;					// Bet value set by the slider
	Text tRule;						// VN, Global
	Text tRule_VN;
	Text tRule_Global;
	
	// ------------------------------------------
	// VAR
	// -----------v------------------------------
	float slideMinX, slideMaxX;
	

	@Override
	public void build() {
		
		// The activity singleton supplies the texture, font and vertex buffer managers used for
		// every entity below.
		MainActivity context = MainActivity.getInstance();
		
		mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Every region is packed at x=0 at its own y offset, so each image must fit in the gap
		// before the next offset; resizing an image may require moving the offsets after it, all
		// within the 512-pixel height.
		this.trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "blank.png", 0, 0);
		this.trContent_InUp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_up.png", 0, 1);
		this.trContent_InDown = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_down.png", 0, 13);
		this.trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "popup/bg_in_mid.png", 0, 25);
		// Tile 0 is the idle look and tile 1 the pressed look set on `ACTION_DOWN`.
		this.trOK = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "popup/btOK.png", 0, 114, 1, 2);
		this.trCoin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "coin.png", 0, 188);
		this.trTextBox = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "textbox2.png", 0, 215);
		this.trSlideButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "slidebutton.png", 0, 255);
		this.trSlide = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "slide.png", 0, 283);
		this.trCheckbox = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "checkbox.png", 0, 314, 1, 2);
		this.trCancel = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "btCancel.png", 0, 356, 1, 2);
		// Loaded only after all regions are defined, so the whole packed atlas is sent to the GPU
		// at once.
		mBitmapTextureAtlas.load();
		
		/** FONT **/
		this.fTitle = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256, context.getAssets(), CaroConstants.FONT_BOLD, 38, true, Color.WHITE);
		// Both fonts use their own 256x256 texture with antialiasing in white; `hide()` unloads
		// them together with the atlas.
		this.fTitle.load();
		
		this.fCommon = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256, context.getAssets(), CaroConstants.FONT, 26, true, Color.WHITE);
		this.fCommon.load();
		
		// Root of the popup, drawn with the blank region; `setChildPosition` later resizes it to
		// enclose the whole layout.
		this.spContent = new Sprite(0, 0, this.trBlank, context.getVertexBufferObjectManager());
		
		/** Border  **/
		this.spContent_InUp = new Sprite(0, 0, this.trContent_InUp, context.getVertexBufferObjectManager());	
		this.spContent_InDown = new Sprite(0, 0, this.trContent_InDown, context.getVertexBufferObjectManager());
		this.spContent_InMiddle = new Sprite(0, 0, this.trContent_InMiddle, context.getVertexBufferObjectManager());
		
		/** Button OK **/
		this.spOK = new TiledSprite(0, 0, this.trOK, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Pressing shows the pressed tile; releasing closes the popup first and then
				// builds and sends the room from the bet, level and rule still shown.
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.setCurrentTileIndex(1);
						break;
						
					case TouchEvent.ACTION_UP:
						hide();
						createRoom();
						break;
						
					default:
						break;
				}
				// Returning true marks every action on the button as handled.
				return true;
			}
		};
		
		this.spCoin = new Sprite(0, 0, this.trCoin, context.getVertexBufferObjectManager());
		
		/** Text Box **/
		this.spTextBox = new Sprite(0, 0, this.trTextBox, context.getVertexBufferObjectManager());
		
		/** Slide Button **/
		this.spSlideButton = new Sprite(0, 0, this.trSlideButton, context.getVertexBufferObjectManager()) {
			// Captured on `ACTION_DOWN`: `oldX` is the finger's scene x and `currentX` the knob's
			// local x, so moves are applied as offsets from the drag start.
			float oldX, currentX;
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				float newX;
				float toX;
				
				switch (pSceneTouchEvent.getAction()) {
				
					case TouchEvent.ACTION_DOWN:
						oldX = pSceneTouchEvent.getX();
						currentX = getX();
						break;
					
					case TouchEvent.ACTION_UP:
						// Returning false reports the release as not handled, so the scene may
						// pass it on to other touch areas such as `spSlide` beneath the knob.
						return false;
						
					case TouchEvent.ACTION_MOVE:
						newX = pSceneTouchEvent.getX();
						// The finger's travel is added to the knob's start position: knob at 20,
						// touch down at scene x 300, move to 340 gives `toX` = 60.
						toX = currentX + newX - oldX;

						// A move that would leave [`slideMinX`, `slideMaxX`] is dropped, not
						// clamped, so the knob stays where the last valid move left it.
						if (slideMinX <= toX && toX <= slideMaxX) {							
							setX(toX);
							// Bet = 1000 + `toX`/range*10000, truncated; with `slideMinX` 0 and
							// `slideMaxX` 200, `toX` 0 gives 1000, 100 gives 6000 and 200 gives
							// 11000.
							changeBetValue((int) (1000 + toX / (slideMaxX - slideMinX) * 10000));
						}
						break;
						
					default:
						break;
				}
				return true;
			}
		};
		
		// The knob is a child of this track, so the touch's local x on the track can be used
		// directly as the knob's x in the same coordinates.
		this.spSlide = new Sprite(0, 0, this.trSlide, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_MOVE:
						// Dragging and releasing on the track both jump the knob to the finger and
						// update the bet with the same formula as the knob drag; a plain press
						// does nothing.
						if (slideMinX <= pTouchAreaLocalX && pTouchAreaLocalX <= slideMaxX) {
							spSlideButton.setX(pTouchAreaLocalX);
							changeBetValue((int) (1000 + pTouchAreaLocalX / (slideMaxX - slideMinX) * 10000));
						}
						break;
						
					case TouchEvent.ACTION_UP:
						if (slideMinX <= pTouchAreaLocalX && pTouchAreaLocalX <= slideMaxX) {
							spSlideButton.setX(pTouchAreaLocalX);
							changeBetValue((int) (1000 + pTouchAreaLocalX / (slideMaxX - slideMinX) * 10000));
						}
						break;
				
					default:
						break;
				}
				return true;
			}
		};

		/** CheckBox : Vietnamise Rule  **/
		this.spRule_VN = new TiledSprite(0, 0, this.trCheckbox, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN: break;
					case TouchEvent.ACTION_UP:
						toggleRuleCheckbox(CaroConstants.PLAY_TYPE_VN);
						break;
				}
				return true;
			}
		};
		// Tile 0: the Vietnamese rule starts unchecked.
		this.spRule_VN.setCurrentTileIndex(0);
		
		/** CheckBox : Global Rule  **/
		this.spRule_Global = new TiledSprite(0, 0, this.trCheckbox, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN: break;
					case TouchEvent.ACTION_UP: 
						toggleRuleCheckbox(CaroConstants.PLAY_TYPE_GLOBAL);
						break;
				}
				return true;
			}
		};
		// Tile 1: the global rule starts checked, so it is the default play type.
		this.spRule_Global.setCurrentTileIndex(1);
		
		/** CANCEL **/
		this.spCancel = new TiledSprite(0, 0, this.trCancel, context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Releasing closes the popup and puts back the idle tile, so the button does not
				// stay pressed the next time it is shown.
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.setCurrentTileIndex(1);
						break;
						
					case TouchEvent.ACTION_UP:
						hide();
						this.setCurrentTileIndex(0);
						break;
						
					default:
						break;
				}
				return true;
			}
		};
		
		/* ============ TEXT ============= */
		this.tHeader = new Text(0, 0, this.fTitle, "Tạo phòng", context.getVertexBufferObjectManager());
		this.tLevelMax = new Text(0, 0, this.fCommon, "Yêu cầu lv > ", context.getVertexBufferObjectManager());
		this.tLevelMaxVal = new Text(0, 0, this.fCommon, "1", context.getVertexBufferObjectManager());
		this.tBet = new Text(0, 0, this.fCommon, "Mức cược", context.getVertexBufferObjectManager());
		// The extra argument caps the text at 5 characters, which fits the largest slider value
		// 11000; the other texts keep the capacity of their initial string.
		this.tBetVal = new Text(0, 0, this.fCommon, "1000", 5, context.getVertexBufferObjectManager());
		this.tRule = new Text(0, 0, this.fCommon, "Luật", context.getVertexBufferObjectManager());
		// Tapping a rule label toggles the same way as tapping its checkbox.
		this.tRule_VN = new Text(0, 0, this.fCommon, "Việt Nam", context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN: break;
					case TouchEvent.ACTION_UP:
						toggleRuleCheckbox(CaroConstants.PLAY_TYPE_VN);
						break;
				}
				return true;
			}
		};
		this.tRule_Global = new Text(0, 0, this.fCommon, "Quốc Tế", context.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN: break;
					case TouchEvent.ACTION_UP:
						toggleRuleCheckbox(CaroConstants.PLAY_TYPE_GLOBAL);
						break;
				}
				return true;
			}
		};
		
		// Children are attached first; the positions set next are then read in each parent's local
		// coordinates.
		attachChilds();
		
		/* ========== SET POSITION ========= */
		setChildPosition();
	}
	
	protected void setChildPosition() {
		final float tHeader_MarginTop = 20;
		final float tHeader_MarginBottom = 20;
		
		// Both branches build the same vertical chain and differ only in the fixed offsets for the
		// controls and the knob start.
		switch (MainActivity.getInstance().RESOLUTION_TYPE) {
		case 1:
			this.tHeader.setY(tHeader_MarginTop);
			// Header, then the top border 20 px below it, then the middle piece directly under the
			// top border.
			this.spContent_InUp.setY(this.tHeader.getY() + this.tHeader.getHeight() + tHeader_MarginBottom);
			this.spContent_InMiddle.setY(this.spContent_InUp.getY() + this.spContent_InUp.getHeight());
			// These coordinates are local to `spContent_InMiddle`.
			this.tLevelMax.setPosition(22, 13);
			this.spTextBox.setPosition(145, 10);
			this.tLevelMaxVal.setPosition(155, 13);
			this.spCoin.setPosition(130, 65);
			
			this.tBet.setPosition(22, 90);
			this.tBetVal.setPosition(160, 62);
			
			this.spSlide.setPosition(155, 85);
			this.slideMinX = 0;
			// The knob may travel from x 0 to track width minus half the knob width minus 50: a
			// 300-wide track with a 40-wide knob gives 230.
			this.slideMaxX = this.spSlide.getWidth() - this.spSlideButton.getWidth() / 2 - 50;
			// The knob starts at `slideMinX`, which matches the initial bet text "1000" from the
			// formula.
			this.spSlideButton.setPosition(this.slideMinX, this.spSlide.getHeight() - this.spSlideButton.getHeight() / 2);
			
			this.tRule.setPosition(22, 140);
			
			this.spRule_VN.setPosition(94, 147);
			this.tRule_VN.setPosition(125, 140);
			this.spRule_Global.setPosition(240, 147);
			this.tRule_Global.setPosition(270, 140);
			
			this.spCancel.setPosition(180, 185);
			this.spOK.setPosition(275, 185);
			
			// The middle piece is stretched to end at the bottom of the OK button: OK at y 185
			// with height 60 gives height 245.
			this.spContent_InMiddle.setHeight(this.spOK.getY() + this.spOK.getHeight());
			this.spContent_InDown.setY(this.spContent_InMiddle.getY() + this.spContent_InMiddle.getHeight());
			// The root takes its width from the bottom border and its height from the bottom
			// border's lower edge, so it encloses the whole chain.
			this.spContent.setWidth(this.spContent_InDown.getWidth());
			this.spContent.setHeight(this.spContent_InDown.getY() + this.spContent_InDown.getHeight());
			
			// Centering runs after the root's width is set: root width 400 and header width 160
			// put the header at x 120.
			this.tHeader.setX((spContent.getWidth() - this.tHeader.getWidth()) / 2);
			break;
			
		default:
			this.tHeader.setY(tHeader_MarginTop);
			this.spContent_InUp.setY(this.tHeader.getY() + this.tHeader.getHeight() + tHeader_MarginBottom);
			this.spContent_InMiddle.setY(this.spContent_InUp.getY() + this.spContent_InUp.getHeight());
			this.tLevelMax.setPosition(22, 22);
			this.spTextBox.setPosition(145, 10);
			this.tLevelMaxVal.setPosition(155, 22);
			this.spCoin.setPosition(130, 75);
			
			this.tBet.setPosition(22, 100);
			this.tBetVal.setPosition(160, 72);
			this.spSlide.setPosition(150, 70);
			this.slideMinX = 0;
			this.slideMaxX = this.spSlide.getWidth() - this.spSlideButton.getWidth() / 2 - 50;
			// In this branch the knob starts with its centre on the track's left edge, and it sits
			// flush with the track's bottom instead of half-overlapping it.
			this.spSlideButton.setPosition(-this.spSlideButton.getWidth() / 2, this.spSlide.getHeight() - this.spSlideButton.getHeight());
			
			this.tRule.setPosition(22, 150);
			
			this.spRule_VN.setPosition(94, 147);
			this.tRule_VN.setPosition(125, 150);
			this.spRule_Global.setPosition(240, 147);
			this.tRule_Global.setPosition(270, 150);
			
			this.spCancel.setPosition(180, 185);
			this.spOK.setPosition(275, 185);
			
			// Same sizing chain as the branch above: the middle piece stretches to the buttons,
			// then the bottom border and root follow.
			this.spContent_InMiddle.setHeight(this.spOK.getY() + this.spOK.getHeight());
			this.spContent_InDown.setY(this.spContent_InMiddle.getY() + this.spContent_InMiddle.getHeight());
			this.spContent.setWidth(this.spContent_InDown.getWidth());
			this.spContent.setHeight(this.spContent_InDown.getY() + this.spContent_InDown.getHeight());
			
			this.tHeader.setX((spContent.getWidth() - this.tHeader.getWidth()) / 2);
			break;
		}
	}

	private void attachChilds() {		
		// The braces only show nesting; `spContent_InMiddle` is attached to the root after its own
		// children, so the root draws header, top, middle, then bottom border last.
		spContent.attachChild(this.tHeader); {
			spContent.attachChild(this.spContent_InUp);
			{
				this.spContent_InMiddle.attachChild(this.spTextBox);
				this.spContent_InMiddle.attachChild(this.spCoin);
				{
					this.spSlide.attachChild(this.spSlideButton);
				}
				this.spContent_InMiddle.attachChild(this.spSlide);
				
				this.spContent_InMiddle.attachChild(this.spRule_VN);
				this.spContent_InMiddle.attachChild(this.spRule_Global);
				
				this.spContent_InMiddle.attachChild(this.spCancel);
				this.spContent_InMiddle.attachChild(this.spOK);
				
				this.spContent_InMiddle.attachChild(this.tLevelMax);
				this.spContent_InMiddle.attachChild(this.tLevelMaxVal);
				this.spContent_InMiddle.attachChild(this.tBet);
				this.spContent_InMiddle.attachChild(this.tBetVal);
				this.spContent_InMiddle.attachChild(this.tRule);
				this.spContent_InMiddle.attachChild(this.tRule_VN);
				this.spContent_InMiddle.attachChild(this.tRule_Global);
				
			}
		} spContent.attachChild(this.spContent_InMiddle);
		spContent.attachChild(this.spContent_InDown);
	}
	
	public void addEvents() {
		// The parent's registrations run first; the eight areas added here must match those
		// removed in `removeEvents`, or a touch area outlives the popup.
		super.addEvents();
		this.currentScene.getPopupLayer().registerTouchArea(this.spSlideButton);
		this.currentScene.getPopupLayer().registerTouchArea(this.spSlide);
		
		this.currentScene.getPopupLayer().registerTouchArea(this.spRule_Global);
		this.currentScene.getPopupLayer().registerTouchArea(this.spRule_VN);
		this.currentScene.getPopupLayer().registerTouchArea(this.tRule_Global);
		this.currentScene.getPopupLayer().registerTouchArea(this.tRule_VN);
		
		this.currentScene.getPopupLayer().registerTouchArea(this.spCancel);
		this.currentScene.getPopupLayer().registerTouchArea(this.spOK);
	}
	
	public void hide() {
		super.hide();
		// build() loads these again on the next show
		mBitmapTextureAtlas.unload();
		// Both fonts are released along with the atlas, so no texture of this popup stays loaded
		// after it closes.
		fTitle.unload();
		fCommon.unload();
	}
	
	public void removeEvents() {
		// Removes the same eight touch areas `addEvents` registered, in the same grouping.
		super.removeEvents();
		this.currentScene.getPopupLayer().unregisterTouchArea(this.spSlideButton);
		this.currentScene.getPopupLayer().unregisterTouchArea(this.spSlide);
		
		this.currentScene.getPopupLayer().unregisterTouchArea(this.spRule_Global);
		this.currentScene.getPopupLayer().unregisterTouchArea(this.spRule_VN);
		this.currentScene.getPopupLayer().unregisterTouchArea(this.tRule_Global);
		this.currentScene.getPopupLayer().unregisterTouchArea(this.tRule_VN);
		
		this.currentScene.getPopupLayer().unregisterTouchArea(this.spCancel);
		this.currentScene.getPopupLayer().unregisterTouchArea(this.spOK);
	}
	
	/**
	 * The checkboxes act as radio buttons: exactly one is always checked. Touching the box that is
	 * already checked does nothing, so it can never be cleared. The rule is a play type
	 * (global or Vietnamese), the same codes createRoom sends as room.type.
	 */
	private void toggleRuleCheckbox(int rule) {
		switch (rule) {
		case CaroConstants.PLAY_TYPE_GLOBAL:
			// Tile 0 means unchecked; only then is the pair switched.
			if (this.spRule_Global.getCurrentTileIndex() == 0) {
				spRule_Global.setCurrentTileIndex(1);	// CHECK IT
				spRule_VN.setCurrentTileIndex(0);		// UNCHECK IT
			}
			break;
			
		case CaroConstants.PLAY_TYPE_VN:
			if (this.spRule_VN.getCurrentTileIndex() == 0) {
				spRule_VN.setCurrentTileIndex(1);		// CHECK IT
				spRule_Global.setCurrentTileIndex(0);	// UNCHECK IT
			}
			break;

		// An unknown play type leaves both boxes as they are.
		default:
			break;
		}
	}
	
	/**
	 * The argument is the bet amount itself; the text it sets is the only place the bet is kept
	 * until `createRoom` parses it.
	 */
	private void changeBetValue(int pos) {
		tBetVal.setText(String.valueOf(pos));
	}
	
	private RoomVO createRoom() {
		RoomVO room = new RoomVO();
		// Bet and level come back from the displayed strings; the bet text is only ever set to
		// digits by `changeBetValue`.
		room.betValue = Integer.parseInt((String) this.tBetVal.getText());
		room.level = Integer.parseInt((String) this.tLevelMaxVal.getText());
		
		Vector<UserVO> lstPlayers = new Vector<UserVO>();
		// The creator is the only player, which is why `userCount` below is 1.
		lstPlayers.add(UserVO.getCurrentUser());
		room.users = lstPlayers;
		
		// Because exactly one box is checked, any state other than Global checked means the
		// Vietnamese rule.
		if (this.spRule_Global.getCurrentTileIndex() == 1) {
			room.type = CaroConstants.PLAY_TYPE_GLOBAL;
		} else {
			room.type = CaroConstants.PLAY_TYPE_VN;
		}
		
		room.userCount = 1;
		// Only level, bet and play type go to the server; the user list and count stay in the
		// returned object.
		SFSConnection.getInstance().createRoom(
				room.level, 
				room.betValue, 
				room.type);
		
		return room;
	}
}
