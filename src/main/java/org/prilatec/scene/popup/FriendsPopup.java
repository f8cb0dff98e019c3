/*
 * Lists friends as rows in a clipped, scrollable zone, held in one instance that getInstance()
 * rebuilds once disposed. The atlas, the blank and animated regions and the title font are static
 * and loaded only once, so rebuilt instances reuse them. addFriend() updates a row with a matching
 * dataBaseId or appends a new one, removeFriend() drops one, and each re-lays out the rows. Both
 * pull the touch events off before changing the list and put them back only while the popup is
 * visible. A wait animation shows while the list is empty.
 */
package org.prilatec.scene.popup;

import java.util.ArrayList;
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
import org.prilatec.scene.sprite.PlayerFriend;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.ClipScrollEntity;
import org.prilatec.vos.UserVO;

import android.graphics.Color;

import ths.study.ths_demo.MainActivity;

public class FriendsPopup extends Popup {
	private static FriendsPopup instance;
	static Font fTitle;
	/**
	 * Static and never unloaded in this class, so it outlives any single instance.
	 */
	static BitmapTextureAtlas mBitmapTextureAtlas;
	static TextureRegion trBlank;
	static TiledTextureRegion trPleaseWait;

	Text tHeader;
	ClipScrollEntity ceListZone;
	AnimatedSprite spPleaseWait;

	List<UserVO> lstFriends = new ArrayList<UserVO>();
	List<PlayerFriend> lstPlayerFriends = new ArrayList<PlayerFriend>();

	/**
	 * Starts hidden; show() makes it visible.
	 */
	private FriendsPopup() {
		setVisible(false);
		MainActivity activity = MainActivity.getInstance();

		if (mBitmapTextureAtlas == null) {
			mBitmapTextureAtlas = new BitmapTextureAtlas(
					activity.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

			trBlank = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, activity,
							"blank.png", 0, 0);
			// A 4 by 2 tiled region, eight frames, placed at y 1 in the atlas.
			trPleaseWait = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBitmapTextureAtlas, activity,
							"pleasewait.png", 0, 1, 4, 2);
			mBitmapTextureAtlas.load();
			fTitle =  FontFactory.createFromAsset(activity.getFontManager(), activity.getTextureManager(),
					256, 256, activity.getAssets(), CaroConstants.FONT_BOLD, 38, true, Color.WHITE);
			fTitle.load();
				
		}
		// Entities are built only when the inherited spContent is still null.
		if (spContent == null) {
			spContent = new Sprite(0, 0, trBlank,
					activity.getVertexBufferObjectManager());
			tHeader = new Text(0, 0, fTitle, "Bạn bè",
					activity.getVertexBufferObjectManager());
			ceListZone = new ClipScrollEntity();
			spPleaseWait = new AnimatedSprite(0, 0, trPleaseWait,
					activity.getVertexBufferObjectManager());
			spPleaseWait.setScale(5.0f);
			// Steps the animation every 100 ms.
			spPleaseWait.animate(100);
			setChildPosition();
			attachChilds();
		}
	}


	public static FriendsPopup getInstance() {
		// A disposed instance is replaced by a fresh one.
		if (instance == null || instance.isDisposed()) {
			instance = new FriendsPopup();
		}

		return instance;
	}

	/**
	 * Empty because the constructor already builds and lays out everything.
	 */
	@Override
	public void build() {

	}

	protected void setChildPosition() {
		float tHeader_MarginTop = 20;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			// Both branches are identical: a fixed 368 width with the header centred.
			spContent.setWidth(368);
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);
			tHeader.setY(tHeader_MarginTop);

			setPlayerFriendPosition();
			break;
		default:
			spContent.setWidth(368);
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);
			tHeader.setY(tHeader_MarginTop);

			setPlayerFriendPosition();
			break;
		}
	}

	/**
	 * Rows sit 115 apart, so three friends take y 0, 115 and 230 and the scroll content is 345
	 * high; the zone itself stays 500 high.
	 */
	private void setPlayerFriendPosition() {
		float tHeader_MarginBottom = 20;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spPleaseWait.setY(tHeader.getY() + tHeader.getHeight() + 100);
			spPleaseWait.setX((spContent.getWidth() - spPleaseWait.getWidth()) / 2);
			
			ceListZone.setY(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom);
			ceListZone.setWidth(368);
			ceListZone.setHeight(500);
			for (int i = 0; i < lstPlayerFriends.size(); i++) {
				lstPlayerFriends.get(i).setY(
						i * 115);
			}
			// With no rows the scroll content height keeps its previous value.
			if (lstPlayerFriends.size() > 0) {
				ceListZone
						.setScrollContentHeight(lstPlayerFriends
								.get(lstPlayerFriends.size() - 1).getY()
								+ 115);
			}
			spContent.setHeight(ceListZone.getY() + ceListZone.getHeight());
			break;
		default:
			spPleaseWait.setY(tHeader.getY() + tHeader.getHeight() + 100);
			spPleaseWait.setX((spContent.getWidth() - spPleaseWait.getWidth()) / 2);
			
			ceListZone.setY(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom);
			ceListZone.setWidth(368);
			ceListZone.setHeight(500);
			for (int i = 0; i < lstPlayerFriends.size(); i++) {
				lstPlayerFriends.get(i).setY(
						i * 115);
			}
			if (lstPlayerFriends.size() > 0) {
				ceListZone
						.setScrollContentHeight(lstPlayerFriends
								.get(lstPlayerFriends.size() - 1).getY()
								+ 115);
			}
			// This sum equals the zone's y plus its height, the same total as case 1.
			spContent.setHeight(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom + ceListZone.getHeight());
			break;
		}
	}

	private void attachChilds() {

		spContent.attachChild(tHeader);
		spContent.attachChild(spPleaseWait);
		spContent.attachChild(ceListZone);
		// The list is empty at construction, so this attaches nothing then.
		attachPlayerFriends();
	}

	private void attachPlayerFriends() {
		for (PlayerFriend pf : lstPlayerFriends) {
			ceListZone.attachChild(pf);
		}
	}

	@Override
	public void show() {
		super.show();
		setVisible(true);
	}

	@Override
	public void hide() {
		// Hides, drops events and detaches; an exception from detachSelf() is ignored.
		setVisible(false);
		removeEvents();
	try{
		this.detachSelf();
	}catch(Exception e){}
	}

	@Override
	public void addEvents() {
		try {
			super.addEvents();
			// Listeners go on the current scene's popup layer; the first exception silently skips
			// the remaining registrations.
			ceListZone.addEvents(currentScene.getPopupLayer());
			addPlayerFriendsEvent();
		} catch (Exception e) {

		}
	}

	private void addPlayerFriendsEvent() {
		for (int i = 0; i < lstPlayerFriends.size(); i++) {
			lstPlayerFriends.get(i).addEvents(currentScene.getPopupLayer());
		}
	}

	@Override
	public void removeEvents() {
		try {
			super.removeEvents();
			ceListZone.removeEvents(currentScene.getPopupLayer());
			removePlayerFriendsEvent();
		} catch (Exception e) {
		}
	}

	private void removePlayerFriendsEvent() {
		for (int i = 0; i < lstPlayerFriends.size(); i++) {
			lstPlayerFriends.get(i).removeEvents(currentScene.getPopupLayer());
		}
	}

	public void addFriend(UserVO friend) {
		// Locks the row list; setFriendsList() takes the lock once per user through this method.
		synchronized (lstPlayerFriends) {
			removeEvents();
			Boolean isUdate = false;
			for (PlayerFriend player : lstPlayerFriends) {
				// Friends are matched by dataBaseId, so a repeat updates the existing row instead
				// of adding one.
				if (friend.dataBaseId == player.getUserVO().dataBaseId) {
					player.updateInfor(friend);
					isUdate = true;
					break;
				}
			}

			if (!isUdate) {
				PlayerFriend pf = new PlayerFriend(friend);
				lstPlayerFriends.add(pf);
				ceListZone.getScrollContent().attachChild(pf);
				// Recomputes every row's y and the scroll height after the append.
				setPlayerFriendPosition();
			}
			try{
				// The first friend replaces the wait animation.
				spPleaseWait.detachSelf();
			}catch(Exception ex){}
		
			if (isVisible()) {
				addEvents();
			}
		}
	}

	public void removeFriend(int friendDBId) {
		synchronized (lstPlayerFriends) {
			removeEvents();
			for (PlayerFriend player : lstPlayerFriends) {
				if (friendDBId == player.getUserVO().dataBaseId) {
					player.detachSelf();
					lstPlayerFriends.remove(player);
					// Breaking right after remove() ends the for-each before the changed list's
					// iterator is advanced.
					break;
				}
			}
			setPlayerFriendPosition();
			if(lstPlayerFriends.size() == 0){
			try{
				// An empty list brings the wait animation back; the exception thrown if it is
				// still attached is ignored.
				spContent.attachChild(spPleaseWait);
			}catch(Exception e){}

			}
			if (isVisible()) {
				addEvents();
			}
		}
	}

	public void setFriendsList(List<UserVO> users) {
		for (UserVO user : users) {
			addFriend(user);
		}
	}

	public boolean isOutScrollZone(float pLocalX, float pLocalY, Entity entity) {
		return ceListZone.isOutScrollZone(pLocalX, pLocalY, entity);
	}
}
