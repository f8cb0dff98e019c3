/*
 * Shows a ranked list of users in a clipped scroll area below a title and a line with the current
 * user's rank, with an animated wait indicator until the first entry arrives. The atlas and fonts
 * are static, made once by the first constructor and shared by all instances, while the
 * constructor builds the content tree. addFriend and removeFriend change lstPlayerFriends under
 * its lock: they unregister touch areas, update and re-lay the rows, then register again only
 * while the popup is visible. build() does nothing.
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

public class TopUsersPopup extends Popup {
	/**
	 * Static, so the null check in the constructor loads these assets only once for every
	 * instance.
	 */
	static BitmapTextureAtlas   mBitmapTextureAtlas;

	static TextureRegion trBlank;
	static TiledTextureRegion trPleaseWait;
    
	Text tHeader;
	Text currentNumber;
	
    static Font fTitle;	
    static Font fnormal;
    
	ClipScrollEntity ceListZone;
	List<UserVO> lstFriends=new ArrayList<UserVO>();
	List<PlayerFriend> lstPlayerFriends=new ArrayList<PlayerFriend>();
	
	AnimatedSprite spPleaseWait ;
	
	public TopUsersPopup(){
		MainActivity mainActivity=MainActivity.getInstance();
        if (mBitmapTextureAtlas==null) {
        	mBitmapTextureAtlas = new BitmapTextureAtlas(mainActivity.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    		trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas,   mainActivity, "blank.png", 0, 0);
    		// Four columns by two rows give the wait animation eight frames, placed just below the
    		// blank region.
    		trPleaseWait= BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas, mainActivity, "pleasewait.png",0,1,4,2);
    		mBitmapTextureAtlas.load();
    		
			// Each font gets its own 256x256 texture: a bold 38 white for the title and a bold 22
			// red for the rank line.
			fTitle = FontFactory.createFromAsset(mainActivity.getFontManager(), mainActivity.getTextureManager(), 256, 256, mainActivity.getAssets(), CaroConstants.FONT_BOLD,38, true,Color.WHITE);
			fTitle.load();
			fnormal = FontFactory.createFromAsset(mainActivity.getFontManager(), mainActivity.getTextureManager(), 256, 256, mainActivity.getAssets(), CaroConstants.FONT_BOLD,  22, true, Color.RED);
			fnormal.load();
        }
    
        // The content tree is built only while spContent is still null.
        if (spContent==null) {
        	spContent = new  Sprite(0 ,0, trBlank, mainActivity.getVertexBufferObjectManager());
           	tHeader = new Text(0,0,  fTitle , "Top cao thủ",  mainActivity.getVertexBufferObjectManager());
           	// Placeholder text, replaced by setCurrentUserNumber. The capacity of 32 characters holds
           	// its text with any int rank.
           	currentNumber = new Text(0,0,  fnormal , "Bạn đang xếp thứ: 1000000", 32,  mainActivity.getVertexBufferObjectManager());
         	ceListZone=new ClipScrollEntity();
         	spPleaseWait = new AnimatedSprite(0, 0, trPleaseWait, mainActivity.getVertexBufferObjectManager());
         	// Drawn at five times its size, and each frame lasts 100 ms.
         	spPleaseWait.setScale(5);
         	spPleaseWait.animate(100);
         	setChildPosition();
         	attachChilds();
        }
	}
	
	@Override
	public void build() {
		
	}

	/**
	 * The width is fixed at 368 and the title is centred. The rank line starts 8 above the title's
	 * bottom edge, so the two overlap slightly.
	 */
	protected void setChildPosition() {
		float tHeader_MarginTop = 20;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spContent.setWidth(368);
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);
			tHeader.setY(tHeader_MarginTop);

			currentNumber.setX((spContent.getWidth() - currentNumber.getWidth()) / 2);
			currentNumber.setY(tHeader.getY()  + tHeader.getHeight()-8);
			setPlayerFriendPosition();
			break;

		default:
			spContent.setWidth(368);
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);
			tHeader.setY(tHeader_MarginTop);

			currentNumber.setX((spContent.getWidth() - currentNumber.getWidth()) / 2);
			currentNumber.setY(tHeader.getY()  + tHeader.getHeight()-8);

			setPlayerFriendPosition();
			break;
		}
	}

	/**
	 * Rows are spaced 115 apart. Scroll height is the last row's y plus 115, so three rows at 0,
	 * 115 and 230 give 345. An empty list keeps the previous scroll height.
	 */
	private void setPlayerFriendPosition() {
		float tHeader_MarginBottom = 20;
		int PlayerFriend_Height=115;
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spPleaseWait.setY(tHeader.getY()  + tHeader.getHeight()+100);
			spPleaseWait.setX((spContent.getWidth() -spPleaseWait.getWidth())/2);
			// The list zone starts 20 below the title and is 368 by 500. With a title at y 20 and
			// 45 high, the zone starts at 85 and the container is 585 high, and both cases reach
			// the same total.
			ceListZone.setY(tHeader.getY()  + tHeader.getHeight()+tHeader_MarginBottom); 
			ceListZone.setWidth(368);
			ceListZone.setHeight(500);
			for (int i = 0; i < lstPlayerFriends.size(); i++) {
				// Row y values are relative to the scroll content, not the popup.
				lstPlayerFriends.get(i).setY(i*PlayerFriend_Height);
			}
			if (lstPlayerFriends.size()>0) {
				ceListZone.setScrollContentHeight(lstPlayerFriends.get(lstPlayerFriends.size()-1).getY()+PlayerFriend_Height);
			}
			spContent.setHeight(ceListZone.getY()+ceListZone.getHeight());
			break;
		default:
			spPleaseWait.setY(tHeader.getY()  + tHeader.getHeight()+100);
			spPleaseWait.setX((spContent.getWidth() -spPleaseWait.getWidth())/2);
			ceListZone.setY(tHeader.getY()  + tHeader.getHeight()+tHeader_MarginBottom); 
			ceListZone.setWidth(368);
			ceListZone.setHeight(500);
			for (int i = 0; i < lstPlayerFriends.size(); i++) {
				lstPlayerFriends.get(i).setY(i*PlayerFriend_Height);
			}
			if (lstPlayerFriends.size()>0) {
				ceListZone.setScrollContentHeight(lstPlayerFriends.get(lstPlayerFriends.size()-1).getY()+PlayerFriend_Height);
			}
			spContent.setHeight(tHeader.getY()  + tHeader.getHeight()+tHeader_MarginBottom+ceListZone.getHeight());
			break;
		}
		
	}
	private void attachChilds(){
		spContent.attachChild(tHeader);
		spContent.attachChild(currentNumber);
		spContent.attachChild(spPleaseWait);
		spContent.attachChild(ceListZone);
		attachPlayerFriends();
	}

	/**
	 * Any exception during registration is caught and ignored, so later steps in the try are
	 * skipped silently.
	 */
	public void addEvents(){
		try{
			super.addEvents();
	
			ceListZone.addEvents(currentScene.getPopupLayer());
			addPlayerFriendsEvent();
		}catch (Exception e) {
		}
	}
	private void addPlayerFriendsEvent(){
		for (int i = 0; i < lstPlayerFriends.size(); i++) {
			lstPlayerFriends.get(i).addEvents(currentScene.getPopupLayer());
		}
	}
	public void removeEvents(){
		try{
			super.removeEvents();
	
			ceListZone.removeEvents(currentScene.getPopupLayer());
			removePlayerFriendsEvent();
		}catch (Exception e) {
		}
	}
	private void removePlayerFriendsEvent(){
		for (int i = 0; i < lstPlayerFriends.size(); i++) {
			lstPlayerFriends.get(i).removeEvents(currentScene.getPopupLayer());
		}
	}
	private void attachPlayerFriends() {
		for (PlayerFriend playerFriend : lstPlayerFriends) {
			ceListZone.attachChild(playerFriend);
		}
	}

	
	
	
	/**
	 * Rows are matched by dataBaseId. A match is updated in place and no relayout happens, while a
	 * new id gets a new row with its delete button hidden, attached to the scroll content and laid
	 * out. Touch areas are removed first and added back only while the popup is visible, so a new
	 * row becomes touchable. The wait indicator is detached on every call, and any failure there
	 * is ignored.
	 */
	public void addFriend(UserVO friend) {
		synchronized (lstPlayerFriends) {
			removeEvents();
			Boolean isUdate=false;
			for (PlayerFriend playerFriend: lstPlayerFriends) {
				if (friend.dataBaseId==playerFriend.getUserVO().dataBaseId) {
					playerFriend.updateInfor(friend);
					isUdate=true;
					break;
				}
			}
			if (isUdate==false) {
				PlayerFriend playerFriend=new PlayerFriend(friend);
				playerFriend.hideDeleteButton();
				lstPlayerFriends.add(playerFriend);
				ceListZone.getScrollContent().attachChild(playerFriend);
				setPlayerFriendPosition();
			}
			try {
				spPleaseWait.detachSelf();
			} catch (Exception e) {
			}
			if (isVisible()) {
				addEvents();
			}
		}
		
	}
	/**
	 * Only the first row with a matching id is removed. The break stops the for-each before the
	 * next step, which would otherwise fail after the list is changed. An unknown id removes
	 * nothing, but the layout and touch areas are still refreshed.
	 */
	public void removeFriend(int friendDBId) {
		synchronized (lstPlayerFriends) {
			removeEvents();
			for (PlayerFriend playerFriend : lstPlayerFriends) {
				if (friendDBId==playerFriend.getUserVO().dataBaseId) {
					playerFriend.detachSelf();
					lstPlayerFriends.remove(playerFriend);
					break;
				}
			}
			setPlayerFriendPosition();
			// An emptied list brings back the wait indicator, and any exception from attaching it
			// is ignored.
			if (lstPlayerFriends.size()==0) {
				try {
					spContent.attachChild(spPleaseWait);
				} catch (Exception e) {
				}
			}
			if (isVisible()) {
				addEvents();
			}
		}
		
	}
	
	/**
	 * Each entry goes through addFriend, so known ids update their rows. Rows whose ids are absent
	 * from the new list stay.
	 */
	public void setFriendsList(List<UserVO> lstFriends){
		for (UserVO friend : lstFriends) {
			addFriend(friend);
		}
	}

	/**
	 * The x position stays as computed for the placeholder, so the new text is not centred again.
	 */
	public void setCurrentUserNumber(int rank){
		currentNumber.setText("    Bạn đang xếp thứ "+rank);
	}
	
	/**
	 * Delegates to the scroll zone, which decides whether the point falls outside its visible
	 * area.
	 */
	public boolean isOutScrollZone(float pLocalX,float pLocalY,Entity entity){
		return ceListZone.isOutScrollZone(pLocalX, pLocalY, entity);
	}
}
