/*
 * Builds a message card from a MessageVO: a top image, a stretchable middle image and a bottom
 * image stacked vertically. The sender and the content are drawn as text on the middle piece. The
 * first instance loads a shared atlas, three regions and a font into static fields, and every
 * later instance reuses them. After attaching the children, setChildPosition sets the text
 * positions, sizes the middle piece to fit the wrapped content, moves the bottom piece under it
 * and stores the total in height. addEvents and removeEvents are empty.
 */
package org.prilatec.scene.sprite;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.MessageVO;

import ths.study.ths_demo.MainActivity;

public class Message extends Entity{
    Sprite spContent_InUp;
    Sprite spContent_InDown;
    Sprite spContent_InMiddle;

    Text tFrom;
    Text tFromValue;
    
    Text tContent;
    Text tContentValue;
    
    /**
     * Shared by all instances and filled in by the first constructor call; they are null until a
     * Message is first created.
     */
    static BitmapTextureAtlas mBitmapTextureAtlas;
    static TextureRegion trContent_InUp;
    static TextureRegion trContent_InDown;
    static TextureRegion trContent_InMiddle;
    
    static Font fCommon;

    /**
     * Total card height, set by setChildPosition, from the top of the upper image to the bottom of
     * the lower image.
     */
    public float height= 0;

    public Message(MessageVO message) {
        MainActivity context = MainActivity.getInstance();

        // Only the first Message loads textures and the font; the atlas field doubles as the flag
        // that this has been done.
        if (mBitmapTextureAtlas == null) {
            mBitmapTextureAtlas = new BitmapTextureAtlas(
                    context.getTextureManager(), 512, 256,
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            trContent_InUp = BitmapTextureAtlasTextureRegionFactory
                    .createFromAsset(mBitmapTextureAtlas, context,
                    		 "popup/bg_in_up.png", 0,
                            0);
            // The three images sit in the atlas at y = 0, 12 and 24, so the top and bottom images
            // must each fit in 12 rows to avoid overlapping the next one.
            trContent_InDown = BitmapTextureAtlasTextureRegionFactory
                    .createFromAsset(mBitmapTextureAtlas, context,
                            "popup/bg_in_down.png", 0,
                            12);
            trContent_InMiddle = BitmapTextureAtlasTextureRegionFactory
            		.createFromAsset(mBitmapTextureAtlas, context,
                    		"popup/bg_in_mid.png", 0,
                    		24);
            
            mBitmapTextureAtlas.load();

            // A 256 by 256 font texture at size 22, antialiased, in white so that setColor can
            // tint individual texts.
            fCommon = FontFactory.createFromAsset(context.getFontManager(),
                    context.getTextureManager(), 256, 256,
                    context.getAssets(),
                    CaroConstants.FONT, 22, true,
                    android.graphics.Color.WHITE);
            fCommon.load();
        }

       
        spContent_InUp = new Sprite(0, 0, trContent_InUp,
                context.getVertexBufferObjectManager());
        

        spContent_InDown = new Sprite(0, 0, trContent_InDown,
                context.getVertexBufferObjectManager());
        
        spContent_InMiddle= new Sprite(0, 0, trContent_InMiddle,
                context.getVertexBufferObjectManager());
        
        tFrom = new Text(0, 0, fCommon, "Người gửi : ",
                context.getVertexBufferObjectManager());
        // Color takes channels from 0 to 1, so each 0 to 255 value is divided by 255; for example,
        // 90 becomes about 0.35.
        tFrom.setColor(new Color(255f/255f, 90f/255f, 90f/255f));
        
        tFromValue = new Text(0, 0, fCommon, message.getFromUser(),
                context.getVertexBufferObjectManager());
        
        
        tContent = new Text(0, 0, fCommon, "Nội dung : ",
                context.getVertexBufferObjectManager());
        tContent.setColor(new Color(81f/255f, 242f/255f, 104f/255f));
        
        tContentValue = new Text(0, 0, fCommon, message.getContent(),
                context.getVertexBufferObjectManager());
        
        // Positioning comes after attaching; the layout reads sizes from the sprites and texts,
        // not from the tree.
        attachChilds();
        setChildPosition();
    }

    private void attachChilds() {
        // The texts are children of the middle sprite, so their positions are relative to it and
        // they move when it is moved.
        spContent_InMiddle.attachChild(tFrom);
        spContent_InMiddle.attachChild(tFromValue);
        spContent_InMiddle.attachChild(tContent);
        spContent_InMiddle.attachChild(tContentValue);
        
        attachChild(spContent_InUp);
        attachChild(spContent_InDown);
        attachChild(spContent_InMiddle);
    }

    /**
     * case 1 and default set the same positions and sizes.
     */
    protected void setChildPosition() {
        switch (MainActivity.RESOLUTION_TYPE) {
        case 1:
            tFrom.setPosition(18,7);
            tFromValue.setPosition(103, 7);
            
            tContent.setPosition(18, 30);
            tContentValue.setPosition(18, 55);
            // Wrapping is set before the middle height is computed, so tContentValue's height
            // already counts every wrapped line.
            tContentValue.setAutoWrap(AutoWrap.WORDS);
            tContentValue.setAutoWrapWidth(330);
            
            spContent_InMiddle.setY(spContent_InUp.getHeight());
            // Example: if the top image is 12 high and the wrapped content is 60 high, the middle
            // piece starts at y = 12 with height 55 + 60 = 115, and the bottom piece starts at y =
            // 127.
            spContent_InMiddle.setHeight(tContentValue.getY()+tContentValue.getHeight());
            spContent_InDown.setY(spContent_InMiddle.getY()+spContent_InMiddle.getHeight());
            
            // Callers can read height to place the next card directly under this one.
            this.height = spContent_InDown.getY()+spContent_InDown.getHeight();
            break;
        default:
        	 tFrom.setPosition(18,7);
             tFromValue.setPosition(103, 7);
             
             tContent.setPosition(18, 30);
             tContentValue.setPosition(18, 55);
             tContentValue.setAutoWrap(AutoWrap.WORDS);
             tContentValue.setAutoWrapWidth(330);
             
             spContent_InMiddle.setY(spContent_InUp.getHeight());
             spContent_InMiddle.setHeight(tContentValue.getY()+tContentValue.getHeight());
             spContent_InDown.setY(spContent_InMiddle.getY()+spContent_InMiddle.getHeight());
             
             this.height = spContent_InDown.getY()+spContent_InDown.getHeight();
            break;
        }
        
    }
    
    /**
     * No touch areas or listeners are registered; both event methods leave the scene unchanged.
     */
    public void addEvents(Scene pScene){
        
    }
    
    public void removeEvents(Scene pScene){
        
    }

}
