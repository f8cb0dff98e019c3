/*
 * Collects shared configuration values and the key names used in message data for users, rooms,
 * friends, invites, finished games, cells and players, along with Vietnamese play-type labels.
 * Almost every member is a compile-time constant; getPlayTypeStr is the one method and maps a
 * numeric play type to its short label. The same key string is reused across groups, such as
 * "userId" and "databaseId", so a key only has meaning inside the data it belongs to.
 */
package org.prilatec.utils;

import org.andengine.util.color.Color;

public class CaroConstants {

	public final static String GAME_VERSION = "1.1";
	public final static String GAME_URL = "https://play.google.com/store/apps/details?id=ths.study.ths_demo";
	public final static boolean FULL_SCENE = true;
	public final static int SLEEP_TIME = 1000;
	public final static String SOUND = "mfx/";
	public final static String FONT = "fnt/UTMDuepuntozero.ttf";
	public final static String FONT_BOLD = "fnt/UTMDuepuntozeroBold.ttf";

	// resolution dependent.
	public final static float RESOLUTION_LOW_WIDTH = 480;
	public final static float RESOLUTION_LOW_HEIGHT = 800;
	public static final String RESOLUTION_LOW_GFX = "gfx/480x800/";

	public final static float RESOLUTION_HIGH_WIDTH = 480;
	public final static float RESOLUTION_HIGH_HEIGHT = 800;
	public static final String RESOLUTION_HIGH_GFX = "gfx/480x800/";

	public static final int RESOLUTION_TYPE_HIGH = 1;
	public static final int RESOLUTION_TYPE_LOW = 1;
	public static final Color UI_BACKGROUND_COLOR = new Color(255, 255, 255);
	public static final Color UI_POPUP_BACKGROUND_COLOR = new Color(40, 99, 196);
	
	public static final String CMD = "cmd";
	
	
	//error 
	public static final String ERROR_USER_ID = "userId";
	public static final String ERROR_CODE = "errorCode";
	public static final String ERROR_MESSAGE = "errorMessage";
	//------end error----
	//user data
	public static final String USER_VARIBLE_NAME = "name";
	public static final String USER_VARIBLE_ID_IN_DATABASE = "databaseId";
	public static final String USER_VARIBLE_COIN = "coin";
	public static final String USER_VARIBLE_SCORE = "score";
	public static final String USER_VARIBLE_AVATAR_URL = "avatar";
	//------end user data----

	
	//room data
	public static final int PLAY_TYPE_GLOBAL = 1;
	public static final int PLAY_TYPE_VN = 2;
	
	/**
	 * The default room type resolves to PLAY_TYPE_GLOBAL, that is 1, alongside level 1 and a bet
	 * value of 1000.
	 */
	public static final int ROOM_SETTING_DEFAULT_TYPE = PLAY_TYPE_GLOBAL;
	public static final int ROOM_SETTING_DEFAULT_LEVEL = 1;
	public static final int ROOM_SETTING_DEFAULT_BET_VALUE = 1000;
	
	public static final String ROOM_VARIBLE_ID = "roomId";
	public static final String ROOM_VARIBLE_NAME = "name";
	public static final String ROOM_VARIBLE_LEVEL = "level";
	public static final String ROOM_VARIBLE_PLAY_TYPE = "playType";
	public static final String ROOM_VARIBLE_BET_VALUE = "bet";
	
	public static final String ROOM_VARIBLE_USER_COUNT = "userCount";
	public static final String ROOM_PLAYING_USERS = "players";
	
	public static final String PLAY_TYPE_STR_GLOBAL = "Luật quốc tế";
	public static final String PLAY_TYPE_STR_VN = "Luật VN";
	/**
	 * The _FULL labels add a rule description to the short ones; getPlayTypeStr returns only the
	 * short labels.
	 */
	public static final String PLAY_TYPE_STR_GLOBAL_FULL = "(Luật Quốc Tế) Chỉ cần 5 quân liền nhau là thắng";
	public static final String PLAY_TYPE_STR_VN_FULL = "(Luật Việt Nam) 5 quân bị chặn 2 đầu chưa thắng";
	
	/**
	 * Returns the short label for a play type: 2 gives PLAY_TYPE_STR_VN. The value 1 and every
	 * other value, such as 0 or 3, fall to the default and give PLAY_TYPE_STR_GLOBAL, so an
	 * unknown type is never rejected.
	 */
	public final static String getPlayTypeStr(int playType){
		switch (playType) {
		case PLAY_TYPE_VN:
			return PLAY_TYPE_STR_VN;
		default:
			return PLAY_TYPE_STR_GLOBAL;
		}
	}
	//room data end.
	
	public static final String START_PLAYER_ID = "startUserId";
	public static final String LOGIN_DATA_FACEBOOK_ID = "facebookId";
	public static final String LOGIN_DATA_GOOGLE_ID = "facebookId";
	public static final String LOGIN_DATA_APPEARANCE_NAME = "appearanceName";
	public static final String LOGIN_DATA_IS_CREATE_NEW = "isCreateUser";
	public static final String LOGIN_DATA_PASSWORD = "passWord";
	public static final String LOGIN_DATA_AVATAR = "avatar";
	
	public static final String OFFLINE = "offline";
	
	public static final String FACEBOOK = "facebook";
	public static final String GOOGLE = "google";
	public static final String LOBBY = "Lobby";
	

	public static final String FRIEND_INFO_DATABASE_ID		=	"databaseId";
	public static final String FRIEND_INFO_NAME				=	"name";
	public static final String FRIEND_INFO_SCORE			=	"score";
	public static final String FRIEND_INFO_ROOM_NAME		=	"room";
	public static final String FRIEND_INFO_AVATAR_URL		=	"avatar";
	public static final String FRIEND_INFO_COIN				=	"coin";	
	//datas finished
	public static final String FINISH_DATA_USER_NAME		= "userName";
	public static final String FINISH_DATA_USER_ID			= "userId";
	/**
	 * Each of the three finish types that follow starts with a space, so a user name followed
	 * directly by FINISH_TYPE_TIMEOUT reads as the name, a space, then "timeout".
	 */
	public static final String FINISH_TYPE_TIMEOUT			= " timeout";
	public static final String FINISH_TYPE_GIVE_UP			= " giveup";
	public static final String FINISH_TYPE_USER_LEAVE_ROOM	= " leave Room";
	public static final String FINISH_TYPE_NORMAL			= "";
	public static final String FINISH_DATA_FINISH_TYPE 		= "finishType";
	public static final String FINISH_DATA_FNISH_CELLS 		= "finishArr";
	//cell 
	public static final String CELL_LOCATION_X 				= "cellX";
	public static final String CELL_LOCATION_Y 				= "cellY";
	/**
	 * The cell owner key is "userId", the same text as FINISH_DATA_USER_ID, so cell data and
	 * finish data name their user with one key.
	 */
	public static final String CELL_OWN 					= "userId";
	
	
	public static final String CURRENT_USER_RANK 			= "mrank";
	public static final String GET_PLAYED_CELL 				= "played_cell";
	public static final String GET_FIRENDS_DATA 			= "friends";
	public static final String GET_ROOMS_DATA 				= "rooms";
	public static final String GET_USER_WAITING_DATA 		= "waiting";
	public static final String PARAMS 						= "params";
	public static final String USER 						= "user";
	public static final String ROOM 						= "room";
	public static final String MSG 							= "message";
	public static final String SENDER 						= "sender";
	
	public static final String INVITE_TO_USER_ID			= "userId";
	public static final String INVITE_TO_DB_ID				= "dbId";
	
	public static final String INVITE_PLAYER_SEND	= "userInformation";
	public static final String INVITE_ROOM	= "roomInformation";

	//add friend
	public static final String ADD_FRIEND_ID	= "userId";
	public static final String ADD_FRIEND_DATABASE_ID	= "databaseId";
	public static final String ADD_FRIEND_FROM_USER_ID	= "fromUserId";
	public static final String ADD_FRIEND_FROM_USER_NAME	= "fromUserName";
	
	

	public static final int TEXT_LENGTH_DEFAULT = 30;
	//player bean
	public static final String PLAYERBEAN_ID				=	"id";
	public static final String PLAYERBEAN_READY_TO_PLAY		=	"readyToPlay";
	public static final String PLAYERBEAN_NAME				=	"name";
	public static final String PLAYERBEAN_SCORE				=	"score";
	public static final String PLAYERBEAN_COIN				=	"coin";
	public static final String PLAYERBEAN_AVATAR_URL		=	"avatar";
	public static final String PLAYERBEAN_DATABASE_ID		=	"databaseId";
	
	
	public static final String USER_TYPE_MASTER = "master";
	public static final String USER_TYPE_SPECRATER = "specrater";
	public static final String USER_TYPE_SLAVE = "slave";
	
	/**
	 * SEND_PRIVATE_MSG here is a data key, separate from the command
	 * CaroCommands.S_SEND_PRIVATE_MSG.
	 */
	public static final String SEND_PRIVATE_MSG_TO_DATABASE_ID 	= "databaseId";
	public static final String SEND_PRIVATE_MSG 	= "msg";
	
	
	public static final String UNKNOWN = "xxx";
	public static final String VERSION_MSG = "version_msg";
	public static final String VERSION_URL = "version_url";
}
