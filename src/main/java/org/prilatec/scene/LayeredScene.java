/*
 * Stacks three transparent scenes as nested child scenes: background, then content, then popup, so
 * each later layer draws above the earlier ones. Subclasses attach their sprites to these layers
 * instead of to the scene itself.
 */
package org.prilatec.scene;

import org.andengine.entity.scene.Scene;

public class LayeredScene extends Scene {
	private Scene backgroundLayer = null;
	public Scene contentLayer = null;
	private Scene popupLayer = null;
	//-------------------------------------------------------------------------
	public LayeredScene(){
		setBackgroundEnabled(false);
		backgroundLayer = new Scene();
		backgroundLayer.setBackgroundEnabled(false);
		contentLayer = new Scene();
		contentLayer.setBackgroundEnabled(false);
		popupLayer = new Scene();
		popupLayer.setBackgroundEnabled(false);
		// Popups are checked front to back, so the most recently attached popup gets a touch
		// before the popups it covers.
		popupLayer.setOnAreaTouchTraversalFrontToBack();
		contentLayer.setChildScene(popupLayer);
		backgroundLayer.setChildScene(contentLayer);
		setChildScene(backgroundLayer);
	}
	//-------------------------------------------------------------------------
	public void checkChilds(){
		
	}
	//-------------------------------------------------------------------------
	public Scene getBackgroundLayer() {
		return backgroundLayer;
	}
	public void setBackgroundLayer(Scene backgroundLayer) {
		this.backgroundLayer = backgroundLayer;
	}
	public Scene getContentLayer() {
		return contentLayer;
	}
	public void setContentLayer(Scene contentLayer) {
		this.contentLayer = contentLayer;
	}
	public Scene getPopupLayer() {
		return popupLayer;
	}
	public void setPopupLayer(Scene popupLayer) {
		this.popupLayer = popupLayer;
	}	
}
