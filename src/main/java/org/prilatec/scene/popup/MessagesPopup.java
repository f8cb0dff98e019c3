/*
 * Shows a titled, scrollable list with one Message sprite per MessageVO passed in. build() loads a
 * blank texture and a bold title font and wraps each value in a Message. It puts the messages in
 * the scroll content of a ClipScrollEntity and stacks them there. Popup.show() then frames and
 * centers the result. While the popup is shown, the list zone and each message have touch areas
 * registered. hide() removes them through removeEvents and unloads the atlas and font.
 */
package org.prilatec.scene.popup;

import java.util.List;
import java.util.Vector;

import android.graphics.Color;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.prilatec.scene.sprite.Message;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.ClipScrollEntity;
import org.prilatec.vos.MessageVO;

import ths.study.ths_demo.MainActivity;

public class MessagesPopup extends Popup {
	
	/**
	 * build converts these in list order, which is also the top-to-bottom order on screen.
	 */
	List<MessageVO> lstMessage;
	List<Message> lstSPMessage;
	TextureRegion trBlank;
	ClipScrollEntity ceListZone;
	Font fTitle;
	Text tHeader;
	BitmapTextureAtlas mBitmapTextureAtlas;
	
	public MessagesPopup(List<MessageVO> lstMessage){
		this.lstMessage = lstMessage;
	}
	
	@Override
	public void build() {
		MainActivity context = MainActivity.getInstance();
		// Holds only blank.png, the base region of spContent. setChildPosition then gives
		// spContent its real size.
		mBitmapTextureAtlas = new BitmapTextureAtlas(
				context.getTextureManager(), 2, 2,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		trBlank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBitmapTextureAtlas, context, "blank.png", 0, 0);
		mBitmapTextureAtlas.load();

		// A 256x256 texture for the 38-size bold title font. It is loaded here and unloaded in
		// hide, so each show rebuilds it.
		fTitle = FontFactory.createFromAsset(context.getFontManager(),
				context.getTextureManager(), 256, 256, context.getAssets(),
				CaroConstants.FONT_BOLD, 38, true, Color.WHITE);
		fTitle.load();

		spContent = new Sprite(0, 0, trBlank,
				context.getVertexBufferObjectManager());
		tHeader = new Text(0, 0, fTitle, "Tin nh\u1eafn", context.getVertexBufferObjectManager());
		lstSPMessage = new Vector<Message>();
		
		for(MessageVO msg : lstMessage){
			lstSPMessage.add(new Message(msg));
		}
		
		ceListZone = new ClipScrollEntity();
		
		attachChilds();
		
		setChildPosition();

	}

	protected void setChildPosition() {

		float tHeader_MarginTop = 10, tHeader_MarginBottom = 10;
		
		// Both branches match except for the first message's offset.
		switch (MainActivity.RESOLUTION_TYPE) {
		case 1:
			spContent.setWidth(368);
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);
			tHeader.setY(tHeader_MarginTop);
			
			for(int i=0; i<lstSPMessage.size(); i++){
				// This branch starts the first message at -20+5=-15, above the top of the list
				// zone.
				float y = -20;
				// Each later message starts 5 below the previous one's bottom. Example for the
				// default branch with heights of 80: y = 5, 90, 175.
				if(i > 0) y = lstSPMessage.get(i - 1).getY() + lstSPMessage.get(i - 1).height;					
				lstSPMessage.get(i).setY(y + 5);
			}
			
			// The list zone starts 10 below the header and is a fixed 368x500 window, whatever the
			// message count.
			ceListZone.setY(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom);
			
			ceListZone.setWidth(368);
			ceListZone.setHeight(500);
			
			// The scroll content height is the last message's bottom, 175+80=255 in the example.
			// With no messages it is left unset.
			if(lstSPMessage.size() > 0)
				ceListZone.setScrollContentHeight(lstSPMessage.get(lstSPMessage.size() - 1).getY() + lstSPMessage.get(lstSPMessage.size() - 1).height);
			
			// spContent's height ends at the bottom of the list zone, and Popup.show uses that
			// height to size the frame.
			spContent.setHeight(ceListZone.getY()
					+ ceListZone.getHeight());
			break;

		default:
			spContent.setWidth(368);
			tHeader.setX((spContent.getWidth() - tHeader.getWidth()) / 2);
			tHeader.setY(tHeader_MarginTop);
			
			for(int i=0; i<lstSPMessage.size(); i++){
				// The first item starts at the top of the list zone, which sits below the header: 0+5=5.
				float y = 0;
				if(i > 0) y = lstSPMessage.get(i - 1).getY() + lstSPMessage.get(i - 1).height;					
				lstSPMessage.get(i).setY(y + 5);
			}
			
			ceListZone.setY(tHeader.getY() + tHeader.getHeight()
					+ tHeader_MarginBottom);
			
			ceListZone.setWidth(368);
			ceListZone.setHeight(500);
			
			if(lstSPMessage.size() > 0)
				ceListZone.setScrollContentHeight(lstSPMessage.get(lstSPMessage.size() - 1).getY() + lstSPMessage.get(lstSPMessage.size() - 1).height);
			
			spContent.setHeight(ceListZone.getY()
					+ ceListZone.getHeight());
			break;
		}

	}

	private void attachChilds() {
		
		spContent.attachChild(tHeader);
		
		for(int i=0; i<lstSPMessage.size(); i++){
			
			// Messages are children of the scroll content, so their y values are measured from the
			// top of that content, not from spContent.
			ceListZone.getScrollContent().attachChild(lstSPMessage.get(i));
			
		}
		
		spContent.attachChild(ceListZone);

	}

	@Override
	public void addEvents() {
		super.addEvents();
		
		// The list zone and each message register their own touch areas on the popup layer;
		// removeEvents undoes each one.
		ceListZone.addEvents(currentScene.getPopupLayer());
		
		for(int i=0; i<lstSPMessage.size(); i++){
			lstSPMessage.get(i).addEvents(currentScene.getPopupLayer());
		}
		
	}

	@Override
	public void removeEvents() {
		super.removeEvents();
		
		ceListZone.removeEvents(currentScene.getPopupLayer());
		
		for(int i=0; i<lstSPMessage.size(); i++){
			lstSPMessage.get(i).removeEvents(currentScene.getPopupLayer());
		}
		
	}

	@Override
	public void hide() {
		super.hide();
		// build() loads these again on the next show
		mBitmapTextureAtlas.unload();
		fTitle.unload();
	}

}
