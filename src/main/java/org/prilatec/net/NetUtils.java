/*
 * Converts SmartFox client entities and server payloads into the game's UserVO and RoomVO value
 * objects. Room data comes either from a client-side Room, optionally with its current users, or
 * from an update payload. For the payload, the room id is looked up in the SmartFox room list to
 * get the name. Each method builds a fresh object and leaves unset any field its source does not
 * supply.
 */
package org.prilatec.net;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import org.prilatec.utils.CaroConstants;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;

import sfs2x.client.SmartFox;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public class NetUtils {

	public static UserVO createUserVO(User aSfsUser) {
		UserVO pUserVO = UserVO.newInstance();
		pUserVO.id = aSfsUser.getId();
		// Each listed user variable must be present, because the value getters are called directly
		// on the getVariable result.
		pUserVO.name = aSfsUser.getVariable(CaroConstants.USER_VARIBLE_NAME).getStringValue();
		pUserVO.dataBaseId = aSfsUser.getVariable(CaroConstants.USER_VARIBLE_ID_IN_DATABASE).getIntValue();
		pUserVO.score = aSfsUser.getVariable(CaroConstants.USER_VARIBLE_SCORE).getIntValue();
		pUserVO.coin = aSfsUser.getVariable(CaroConstants.USER_VARIBLE_COIN).getIntValue();
		pUserVO.avatarUrl = aSfsUser.getVariable(CaroConstants.USER_VARIBLE_AVATAR_URL).getStringValue();

		return pUserVO;
	}

	public static RoomVO createRoomVO(Room aSfsRoom, boolean createUsers)
	{
		RoomVO pRoomVO = new RoomVO();
		pRoomVO.id = aSfsRoom.getId();
		pRoomVO.name = aSfsRoom.getName();
		pRoomVO.userCount = aSfsRoom.getUserCount();

		if (createUsers) {
			List<UserVO> pUserVOs = new ArrayList<UserVO>();

			// A user whose conversion throws is skipped, so users may hold fewer entries than
			// userCount.
			for (int i = 0; i < aSfsRoom.getUserList().size(); i++) {
				try {
					UserVO pUserVO = createUserVO(aSfsRoom.getUserList().get(i));
					pUserVOs.add(pUserVO);
				} catch (Exception e) {	}
			}

			pRoomVO.users = pUserVOs;
		}
		return pRoomVO;
	}

	public static RoomVO createRoomVO(ISFSObject sfsObj, SmartFox sfs) {
		RoomVO pRoomVO = new RoomVO();
		
		int upDateRoomId = sfsObj.getInt(CaroConstants.ROOM_VARIBLE_ID);
		int upDateUserCount = sfsObj.getInt(CaroConstants.ROOM_VARIBLE_USER_COUNT);
		int upDateRoomType = sfsObj.getInt(CaroConstants.ROOM_VARIBLE_PLAY_TYPE);
		int upDateBetValue = sfsObj.getInt(CaroConstants.ROOM_VARIBLE_BET_VALUE);
		int upDateRoomLevel = sfsObj.getInt(CaroConstants.ROOM_VARIBLE_LEVEL);
		// The room must be known to this client; its name is the only value taken from it.
		Room upDateRoom = sfs.getRoomById(upDateRoomId);

		pRoomVO.name = upDateRoom.getName();
		pRoomVO.id = upDateRoomId;
		pRoomVO.userCount = upDateUserCount;
		pRoomVO.type = upDateRoomType;
		pRoomVO.betValue = upDateBetValue;
		pRoomVO.level = upDateRoomLevel;
		
		ISFSObject sfsPlayers = sfsObj.getSFSObject(CaroConstants.ROOM_PLAYING_USERS);
		// The player list is set only when the payload carries players. Master is added before
		// slave, and either may be missing.
		if (sfsPlayers != null) {
			ArrayList<UserVO> users = new ArrayList<UserVO>();
			ISFSObject pMaster = sfsPlayers.getSFSObject(CaroConstants.USER_TYPE_MASTER);
			ISFSObject pSlave = sfsPlayers.getSFSObject(CaroConstants.USER_TYPE_SLAVE);

			if(pMaster != null) {
				UserVO pMasterVO = UserVO.newInstance();
				pMasterVO.getDataFrom(pMaster);
				users.add(pMasterVO);
			}

			if(pSlave != null) {
				UserVO pSlaveVO = UserVO.newInstance();
				pSlaveVO.getDataFrom(pSlave);
				users.add(pSlaveVO);
			}
			pRoomVO.users = users;
		}
		return pRoomVO;
	}

	public static UserVO createFriendVO(ISFSObject sfsObj) {
		// Friend data comes from payload keys rather than user variables, and id is not set.
		UserVO pUserVO = UserVO.newInstance();
		
		pUserVO.name = sfsObj.getUtfString(CaroConstants.FRIEND_INFO_NAME);
		pUserVO.score = sfsObj.getInt(CaroConstants.FRIEND_INFO_SCORE);
		pUserVO.coin = sfsObj.getInt(CaroConstants.FRIEND_INFO_COIN);
		pUserVO.roomName = sfsObj.getUtfString(CaroConstants.FRIEND_INFO_ROOM_NAME);
		pUserVO.dataBaseId = sfsObj.getInt(CaroConstants.FRIEND_INFO_DATABASE_ID);
		pUserVO.avatarUrl = sfsObj.getUtfString(CaroConstants.FRIEND_INFO_AVATAR_URL);
		
		return pUserVO;
	}
}
