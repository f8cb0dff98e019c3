/*
 * Switches the visible screen by setting a LayeredScene as the child scene of the activity's main
 * scene, and reads the current screen back from that same child scene. back closes the top popup
 * if there is one. Otherwise it asks to quit from Home or Login, and from Game it either rejoins
 * the lobby room or asks to quit when playing against the robot.
 */
package org.prilatec.scene;

import java.util.Stack;

import org.prilatec.net.SFSConnection;
import org.prilatec.scene.popup.ConfirmPopup;
import org.prilatec.scene.popup.Popup;
import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.RoomVO;

import ths.study.ths_demo.MainActivity;

public class SceneManager
{
	private static SceneManager instance = null;
	//----------------------	
	private Stack<LayeredScene> stScene = new Stack<LayeredScene>();
	//----------------------
	public static SceneManager getInstance() {
		if ( instance == null ) instance = new SceneManager();
		return instance;
	}
	//----------------------
	private SceneManager(){
		
	}
	//----------------------
	public void go(LayeredScene toScene){
		// Runs before the switch, so getCurrentScene still returns the outgoing scene and its
		// popups are the ones hidden.
		hideAllPopups();
		MainActivity.getInstance().getMainScene().setChildScene(toScene);
		try{
			// Any exception from hiding the ad is swallowed, so a failure there cannot stop the
			// scene change.
			MainActivity.getInstance().hideAd();
		}catch (Exception e) {
		}
	}
	//-----------------------------------------------------
	public void goGame(RoomVO room){
		// The scene is shown first and the room data is set afterwards.
		go(Game.getInstance());
		Game.getInstance().setRoom(room);
	}
	//----------------------
	public void back(){
		// A back press first closes one popup. Quit prompts or leaving a game happen only when no
		// popup is open.
		if (!hideLastPopup()){
			if (getCurrentScene() instanceof Home || getCurrentScene() instanceof Login){
				ConfirmPopup pop = new ConfirmPopup("Bạn có chắc chắn muốn thoát ?", ConfirmPopup.INFOR_TYPE_QUIT, null);
				pop.show();
			}else if (getCurrentScene() instanceof Game){
				if (!MainActivity.PLAY_WITH_ROBOT){
					// In an online game, back leaves by joining the lobby room, with no
					// confirmation popup.
					SFSConnection.getInstance().joinRoom(CaroConstants.LOBBY);
				}else{
					ConfirmPopup pop = new ConfirmPopup("Do you want to exit game?", ConfirmPopup.INFOR_TYPE_QUIT, null);
					pop.show();
				}
			}
		}
	}
	//----------------------
	private void hideAllPopups(){
		if (getCurrentScene() != null){
			// Looks up each child by index and calls hide only on children that are Popup
			// instances.
			for (int i=0;i<getCurrentScene().getPopupLayer().getChildCount();i++){
				if (getCurrentScene().getPopupLayer().getChildByIndex(i) instanceof Popup){
					Popup pop = (Popup)getCurrentScene().getPopupLayer().getChildByIndex(i);
					pop.hide();
				}
			}
		}
	}
	//----------------------
	private boolean hideLastPopup(){
		// The last child is the most recently attached one, which is also the first to get touches
		// in the front-to-back popup layer.
		if (getCurrentScene() != null && getCurrentScene().getPopupLayer().getChildCount() != 0){
			((Popup)getCurrentScene().getPopupLayer().getLastChild()).hide();
			return true;
		}else{
			return false;
		}
	}
	//-----------------------------------------------------
	private LayeredScene getCurrentScene(){
		LayeredScene scene = null;
		try{
			// Returns null if the main scene has no child scene or the lookup or cast throws.
			scene = (LayeredScene)MainActivity.getInstance().getMainScene().getChildScene();
		}catch (Exception e) {
		}
		return scene;
	}
}
