/*
 * Defines the command names sent over the network as string constants. Values with the s_ prefix
 * sit in the server group and u_ values in the client group. Most S_ names have a U_ twin whose
 * value differs only in that prefix. Every value here is distinct. A value may differ from its
 * constant's name: S_GET_FRIENDS holds "s_get_friend", so code that compares text must use the
 * constant rather than a string guessed from the name.
 */
package org.prilatec.utils;

public class CaroCommands {
	//update version
	//--- server api
	public static final String S_UPDATE_VERSION								=	"s_update_version";
	/**
	 * The value is s_notify_error, not s_error, so a hand-written string built from the constant's
	 * name would not match.
	 */
	public static final String S_ERROR										=	"s_notify_error";
	
	// room api
	public static final String S_GET_PLAYED_CELLS 							= 	"s_get_played_cell";
	public static final String S_READY 										= 	"s_ready";
	/**
	 * S_INIT, S_FINISH, S_UPDATE_ROOM and S_ERROR have no U_ counterpart in the client group.
	 */
	public static final String S_INIT 										= 	"s_init";
	public static final String S_START 										= 	"s_start";
	public static final String S_PLAY 										= 	"s_play";
	public static final String S_FINISH 									=	"s_finish";
	public static final String S_GIVEUP 									=	"s_giveup";
	public static final String S_SURRENDER													=	"s_surrender";
	public static final String S_RESTART 									= 	"s_restart";
	public static final String S_UPDATE_ROOM 								= 	"s_update_room";
	public static final String S_GET_COIN 									= 	"s_get_coin";
	public static final String S_UPDATE_USER_INFORMATION 					= 	"s_update_user";
	
	//api lobby
	public static final String S_GET_TOP_USERS 								= 	"s_get_top";
	/**
	 * The lobby list values drop words from their names: top users is s_get_top, waiting users
	 * s_get_waiting, friends s_get_friend and rooms s_get_room.
	 */
	public static final String S_GET_USER_WAITING		 					= 	"s_get_waiting";
	public static final String S_GET_FRIENDS 								= 	"s_get_friend";
	public static final String S_GET_ROOMS 									= 	"s_get_room";
	public static final String S_SEND_PRIVATE_MSG 							= 	"s_send_private_msg";
	public static final String S_INVITE 									= 	"s_invite";
	public static final String S_ACCEPT_PLEASE_WAIT 						= 	"s_accept_please_wait";
	public static final String S_PLEASE_WAIT 								= 	"s_please_wait";
	public static final String S_ACCEPT_INVITE 								= 	"s_accept_invite";
	public static final String S_ROOM_INITIALIZE 							= 	"s_room_initialize";
	public static final String S_ROOM_CHANGE_SETTING 						= 	"s_room_change_setting";
	
	public static final String S_ADD_FRIEND 								= 	"s_add_friend";
	public static final String S_DELETE_FRIEND 								= 	"s_delete_friend";
	public static final String S_ACCEPT_ADD_FRIEND 							= 	"s_accept_add_friend";
	//--- client api
	
	public static final String U_UPDATE_VERSION								=	"u_update_version";
	//room api
	public static final String U_GET_PLAYED_CELLS 							= 	"u_get_played_cell";
	/**
	 * Client values mirror the server ones with u_ in place of s_, so U_READY and S_READY differ
	 * only in their first letter.
	 */
	public static final String U_READY 									= 	"u_ready";
	public static final String U_START 										= 	"u_start";
	public static final String U_PLAY 										= 	"u_play";
	public static final String U_GIVEUP 									=	"u_giveup";
	public static final String U_SURRENDER 													=	"u_surrender";
	public static final String U_RESTART 									= 	"u_restart";
	public static final String U_GET_COIN 									= 	"u_get_coin";
	public static final String U_UPDATE_USER_INFORMATION 					= 	"u_update_user";

	//api lobby
	public static final String U_SEND_PRIVATE_MSG 							= 	"u_send_private_msg";
	public static final String U_INVITE 									= 	"u_invite";
	public static final String U_GET_TOP_USERS 								= 	"u_get_top";
	public static final String U_GET_USER_WAITING 							= 	"u_get_waiting";
	public static final String U_PLEASE_WAIT 								= 	"u_please_wait";
	public static final String U_ACCEPT_INVITE 								= 	"u_accept_invite";
	public static final String U_ACCEPT_PLEASE_WAIT 						= 	"u_accept_please_wait";
	public static final String U_ROOM_INITIALIZE 							= 	"u_room_initialize";
	public static final String U_ROOM_CHANGE_SETTING 						= 	"u_room_change_setting";
	public static final String U_GET_FRIENDS 								= 	"u_get_friend";
	
	public static final String U_ADD_FRIEND 								= 	"u_add_friend";
	public static final String U_DELETE_FRIEND 								= 	"u_delete_friend";
	public static final String U_ACCEPT_ADD_FRIEND 							= 	"u_accept_add_friend";
	/**
	 * U_GET_ROOMS sits after the friend commands, out of the order used in the server group, but
	 * it pairs with S_GET_ROOMS.
	 */
	public static final String U_GET_ROOMS 									= 	"u_get_room";
}
