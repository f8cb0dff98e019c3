/*
 * Shows a single, lazily created popup that lists waiting players as rows stacked in a clipped
 * scrolling zone under a header, with an animated wait indicator. build lays out the children and
 * asks the server connection for the waiting users, while addPlayer, removePlayer and
 * setPlayersList change the rows. Each change to the rows first unregisters all touch areas, edits
 * the scroll content and recomputes the layout. It then registers the touch areas again, in most
 * paths only while the popup is visible. Touch areas are registered on the popup layer of the
 * current scene inherited from Popup.
 */
package org.prilatec.scene.popup;

import android.graphics.Color;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.prilatec.net.SFSConnection;
import org.prilatec.scene.sprite.PlayerWaiting;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.ClipScrollEntity;
import org.prilatec.vos.UserVO;

import ths.study.ths_demo.MainActivity;

/**
 * The Class WaitingRoomPopup.
 */
public class WaitingRoomPopup extends Popup {
	
	/** The instance. */
	private static WaitingRoomPopup instance;
	
	/** The tr blank. */
	TextureRegion trBlank;
	
	/** The tr please wait. */
	TiledTextureRegion trPleaseWait;
	
	/** The f title. */
	Font fTitle;
	
	/** The t header. */
	Text tHeader;
	
	/** The ce list zone. */
	ClipScrollEntity ceListZone;
	
	/** The sp please wait. */
	AnimatedSprite spPleaseWait;
	
	/**
	 * Gets the single instance of WaitingRoomPopup.
	 *
	 * @return single instance of WaitingRoomPopup
	 */
	public static WaitingRoomPopup getInstance(){
		// Created on the first call and reused afterwards, so the textures and the font load once
		// and the rows persist between showings.
		if (instance == null) instance = new WaitingRoomPopup();
		return instance;
	}
	
	/**
	 * Instantiates a new waiting room popup.
	 */
	private WaitingRoomPopup() {
		MainActivity context = MainActivity.getInstance();
		// One 256x128 atlas holds both images: the blank region at its origin, and the wait
		// animation one pixel below it, cut into a 4-column, 2-row tile grid.
		BitmapTextureAtlas mBitmapTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, context, "blank.png", 0, 0);
		trPleaseWait = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, context, "pleasewait.png", 0, 1, 4, 2);
		
		// Regions only become drawable once the atlas is loaded into the texture manager.
		mBitmapTextureAtlas.load();
		
		fTitle = FontFactory.createFromAsset(context.getFontManager(), context.getTextureManager(), 256, 256, context.getAssets(), CaroConstants.FONT_BOLD, 38,true, Color.WHITE);
		fTitle.load();
		
		// spContent, the popup body, uses the blank region and is stretched to its real size later
		// in setChildPosition.
		spContent = new Sprite(0 ,0, trBlank, context.getVertexBufferObjectManager());
		
		tHeader = new Text(0, 0, fTitle, "Phòng chờ", context.getVertexBufferObjectManager());
	
		ceListZone = new ClipScrollEntity();
		
		spPleaseWait = new AnimatedSprite(0, 0, trPleaseWait, context.getVertexBufferObjectManager());
		// Enlarged five times and cycled at 100 ms per tile, so its 8 tiles loop about every 0.8
		// seconds.
		spPleaseWait.setScale(5);
		spPleaseWait.animate(100);
		
		// Starts hidden; show makes it visible.
		setVisible(false);
		attachChilds();
		
	}

	/* (non-Javadoc)
	 * @see org.prilatec.scene.popup.Popup#build()
	 */
	@Override
	public void build() {
		setChildPosition();
		// Lays out the current rows before requesting the waiting-user list, so the popup has a
		// size before any rows arrive.
		SFSConnection.getInstance().sendGetUserWaitings();
	
	}

	/**
	 * Both branches share one layout and differ only in the final body height: resolution type 1
	 * ends the body at the bottom of the list zone, and any other type ends it at the bottom of
	 * the wait indicator. Example: with a header 40 high, the list zone starts at 20 + 40 + 20 =
	 * 80, and in type 1 the body ends at 80 + 500 = 580.
	 */
	protected void setChildPosition() {
		float tHeader_MarginTop = 20;
		float tHeader_MarginBottom = 20;
		
		
		switch (MainActivity.RESOLUTION_TYPE) {
		
		
			case 1: 	

				spContent.setWidth(368);
				
				tHeader.setX((spContent.getWidth()-tHeader.getWidth())/2);
				tHeader.setY(tHeader_MarginTop);
				
				ceListZone.setY(tHeader.getY() + tHeader.getHeight() + tHeader_MarginBottom);
				ceListZone.setWidth(368);
				ceListZone.setHeight(500);
				
				//setup child position
				for (int i = 0; i < ceListZone.getScrollContent().getChildCount(); i++){
					PlayerWaiting playerWaiting = (PlayerWaiting)ceListZone.getScrollContent().getChildByIndex(i);
					// Rows are stacked 115 px apart in list order, and the scroll content height
					// is count*115 (three rows give 345), which bounds how far the zone scrolls.
					playerWaiting.setY(i*115);
				}
				ceListZone.setScrollContentHeight(ceListZone.getScrollContent().getChildCount()*115);
				
				spContent.setHeight(tHeader.getY() + tHeader.getHeight() + tHeader_MarginBottom + ceListZone.getHeight());
				
				// The indicator sits 100 px below the header's top edge plus its height and is
				// centered on the 368-px body width.
				spPleaseWait.setY(tHeader.getY() + tHeader.getHeight() + 100);
				spPleaseWait.setX((spContent.getWidth() - spPleaseWait.getWidth())/2);

				spContent.setHeight(ceListZone.getY()+ceListZone.getHeight());
				break;
					
			default: 	


				//Just using normal sprite/text
				spContent.setWidth(368);
				
				tHeader.setX((spContent.getWidth()-tHeader.getWidth())/2);
				tHeader.setY(tHeader_MarginTop);
				
				ceListZone.setY(tHeader.getY() + tHeader.getHeight() + tHeader_MarginBottom);
				ceListZone.setWidth(368);
				ceListZone.setHeight(500);
				
				//setup child position
				for (int i = 0; i < ceListZone.getScrollContent().getChildCount(); i++){
					PlayerWaiting playerWaiting = (PlayerWaiting)ceListZone.getScrollContent().getChildByIndex(i);
					playerWaiting.setY(i*115);
				}
				ceListZone.setScrollContentHeight(ceListZone.getScrollContent().getChildCount()*115);
				
				spContent.setHeight(tHeader.getY() + tHeader.getHeight() + tHeader_MarginBottom + ceListZone.getHeight());
				
				spPleaseWait.setY(tHeader.getY() + tHeader.getHeight() + 100);
				spPleaseWait.setX((spContent.getWidth() - spPleaseWait.getWidth())/2);
				
				spContent.setHeight(spPleaseWait.getY()+spPleaseWait.getHeight());
				break;
		}
		
		
	
	
	}

	/**
	 * Attach childs.
	 */
	private void attachChilds() {
		// Attach order sets draw order: the list zone, attached last, draws above the header and
		// the indicator.
		spContent.attachChild(tHeader);
		spContent.attachChild(spPleaseWait);
		spContent.attachChild(ceListZone);
	}
	
	/* (non-Javadoc)
	 * @see org.prilatec.scene.popup.Popup#addEvents()
	 */
	public void addEvents(){
		// Any failure while registering is swallowed silently, unlike in removeEvents, which
		// prints it.
		try{
			super.addEvents();
			ceListZone.addEvents(currentScene.getPopupLayer());
			for (int i = 0; i < ceListZone.getScrollContent().getChildCount(); i++){
				PlayerWaiting playerWaiting = (PlayerWaiting)ceListZone.getScrollContent().getChildByIndex(i);
				playerWaiting.addEvents(currentScene.getPopupLayer());
			}
		}catch (Exception e) {
		}

	}
	
	/* (non-Javadoc)
	 * @see org.prilatec.scene.popup.Popup#removeEvents()
	 */
	public void removeEvents(){
		try{
			super.removeEvents();
			ceListZone.removeEvents(currentScene.getPopupLayer());
			for (int i = 0; i < ceListZone.getScrollContent().getChildCount(); i++){
				PlayerWaiting playerWaiting = (PlayerWaiting)ceListZone.getScrollContent().getChildByIndex(i);
				playerWaiting.removeEvents(currentScene.getPopupLayer());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/* (non-Javadoc)
	 * @see org.prilatec.scene.popup.Popup#hide()
	 */
	@Override
	public void hide() {
		// Unregisters touch areas before detaching, so no row keeps receiving touches after the
		// popup leaves the scene; a failed detach is only printed.
		setVisible(false);
		removeEvents();
		try
		{
			detachSelf();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see org.prilatec.scene.popup.Popup#show()
	 */
	public void show(){
		super.show();
		setVisible(true);
		
	}
	
	/**
	 * Adds the player.
	 *
	 * @param newPlayer the new player
	 */
	public void addPlayer(UserVO newPlayer){
		// Skips the current user and any id already present, so repeated ids in an incoming list
		// produce one row.
		if (newPlayer.id == UserVO.getCurrentUser().id) return;
		for (int i = 0; i < ceListZone.getScrollContent().getChildCount(); i++){
			PlayerWaiting playerWaiting = (PlayerWaiting)ceListZone.getScrollContent().getChildByIndex(i);
			if (playerWaiting.getUserVO().id == newPlayer.id) return;
		}
		
		// All touch areas are unregistered first because addEvents re-registers every row, which
		// would otherwise register the existing rows a second time.
		removeEvents();
		PlayerWaiting spPlayerWaiting = new PlayerWaiting(newPlayer);
		ceListZone.getScrollContent().attachChild(spPlayerWaiting);
		setChildPosition();
		// While the popup is hidden, the new row stays unregistered until addEvents runs again.
		if (isVisible()) addEvents();
	}
	
	/**
	 * Removes the player.
	 *
	 * @param userId the user id
	 */
	public void removePlayer(int userId){
		removeEvents();
		PlayerWaiting playerWaiting;
		// Only the first row with a matching id is removed; an unknown id leaves the rows
		// unchanged but still re-runs the layout.
		for (int i = 0; i < ceListZone.getScrollContent().getChildCount(); i++){
			playerWaiting = (PlayerWaiting)ceListZone.getScrollContent().getChildByIndex(i);
			if (playerWaiting.getUserVO().id == userId){
				playerWaiting.detachSelf();
				break;
			}
		}
		// When the last row goes, the wait indicator is attached again; if it is still attached,
		// the attach fails and the exception is ignored.
		if (ceListZone.getScrollContent().getChildCount() == 0) try {
			spContent.attachChild(spPleaseWait);
		} catch (Exception e) {}
		setChildPosition();
		if (isVisible()) addEvents();
	}
	
	/**
	 * Sets the players list.
	 *
	 * @param lstPlayers the new players list
	 */
	public void setPlayersList(List<UserVO> lstPlayers){
		removeEvents();
		// Existing rows are dropped and rebuilt through addPlayer, which filters out the current
		// user and repeated ids and re-registers touches when the popup is visible.
		ceListZone.getScrollContent().detachChildren();
		for (UserVO player : lstPlayers)
			addPlayer(player);
		try {
	
			// The indicator is detached whatever the list holds, even when the list is empty.
			spPleaseWait.detachSelf();
	
		} catch (Exception e) {}
		// For an empty list, or one holding only the current user, addPlayer never reached its
		// addEvents call, so touches are registered here whether or not the popup is visible.
		if (lstPlayers.size() == 0) addEvents();
		else if (lstPlayers.size() == 1 && lstPlayers.get(0).id == UserVO.getCurrentUser().id) addEvents();
	}

	public boolean isOutScrollZone(float pLocalX, float pLocalY, Entity entity) {
		// Delegates to the list zone to tell whether a touch on the given entity falls outside the
		// visible scroll area.
		return ceListZone.isOutScrollZone(pLocalX, pLocalY, entity);
	}
}
