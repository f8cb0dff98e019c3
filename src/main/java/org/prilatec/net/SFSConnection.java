/*
 * Connects this Android client to a SmartFoxServer zone, sends the game's requests and turns
 * server events into scene and popup updates. One lazily built instance holds the SmartFox client,
 * the login details set through the setters, the room last joined and the current user's data. The
 * expected flow is connect(), then a successful "connection" event calls login(false), then the
 * "login" event joins the lobby and sends the game version, then the lobby "roomJoin" loads
 * friends and rooms. Every event is logged on the SmartFox callback thread and then handled on the
 * activity's update thread, where extension responses are routed by command name in
 * processCommands. The send methods each wrap their arguments in an extension or SmartFox request
 * and leave the answer to those handlers.
 */
package org.prilatec.net;

import android.annotation.SuppressLint;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.prilatec.scene.Game;
import org.prilatec.scene.Home;
import org.prilatec.scene.SceneManager;
import org.prilatec.scene.popup.ConfirmPopup;
import org.prilatec.scene.popup.FriendsPopup;
import org.prilatec.scene.popup.InfoPopup;
import org.prilatec.scene.popup.TopUsersPopup;
import org.prilatec.scene.popup.WaitingRoomPopup;
import org.prilatec.utils.CaroCommands;
import org.prilatec.utils.CaroConstants;
import org.prilatec.utils.CaroUIUtils;
import org.prilatec.vos.MessageVO;
import org.prilatec.vos.RoomVO;
import org.prilatec.vos.UserVO;
import org.jboss.netty.util.CharsetUtil;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSRoomVariable;
import sfs2x.client.requests.CreateRoomRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.PublicMessageRequest;
import sfs2x.client.requests.RoomSettings;
import sfs2x.client.util.ConfigData;

import ths.study.ths_demo.MainActivity;

/**
 * Single event listener for the SmartFox client; it takes every event type that connect()
 * registers and keeps the session state that the handlers compare against.
 */
public class SFSConnection implements IEventListener {
    /**
     * The shared instance, created on the first getInstance() call and kept afterwards.
     */
    private static SFSConnection _instanceObject = null;
    /**
     * Static, but the constructor assigns it, so it refers to the client built for the singleton;
     * all send and connect calls go through it.
     */
    private static SmartFox sfs;
    /**
     * The host comes from the caro.server.host system property, and the default is used when the
     * property is unset.
     */
    private String serverIP = System.getProperty("caro.server.host", "game-server.example");
    /**
     * Integer.getInteger returns 9933 when caro.server.port is unset or does not parse as an
     * integer.
     */
    private int serverPort = Integer.getInteger("caro.server.port", 9933);
    private String zone = "Caro";
    private String passWord = "YOUR_PASSWORD";
    private String userName = "Player";
    private String appearName;
    private String facebookID;
    private String avatarUrl;
    /**
     * Set from each "roomJoin" event and null before the first join; the handlers read it through
     * getCurrentRoomName() to tell the lobby from a game room.
     */
    private Room currentRoom;
    private String googleID;

    /**
     * Created in the constructor and kept for the whole session; only its id is assigned at login,
     * and other fields change through updateData when the server reports this user.
     */
    private UserVO currentUserVO;

    public void setUserName(String aName) {
        this.userName = aName;
    }

    public void setPassWord(String aPass) {
        this.passWord = aPass;
    }

    public void setAppearName(String aName) {
        this.appearName = aName;
    }

    public void setFacebookID(String aFBID) {
        this.facebookID = aFBID;
    }

    public void setAvatarUrl(String aAvatar) {
        this.avatarUrl = aAvatar;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    /**
     * Gives null until a room has been joined, and callers must check for it; some branches treat
     * null like the lobby and others treat it like "not in a game".
     */
    public String getCurrentRoomName() {
        return currentRoom == null ? null : currentRoom.getName();
    }

    /**
     * Private so that callers go through getInstance(); building the user object and the SmartFox
     * client here means both exist before any connect or send call.
     */
    private SFSConnection() {
        super();
        currentUserVO = UserVO.newInstance();
        createSFS();
    }

    private void createSFS() {
        SFSConnection.sfs = new SmartFox();
    }

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static SFSConnection getInstance() {
        if (SFSConnection._instanceObject == null)
            SFSConnection._instanceObject = new SFSConnection();
        return SFSConnection._instanceObject;
    }

    /**
     * Any exception from the client's disconnect is swallowed, so the call returns quietly even
     * when there is no open connection.
     */
    public void disConnect() {
        try {
            SFSConnection.sfs.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while the client is already connected; otherwise it shows a toast, registers
     * this object for every event type that dispatch handles, and then connects with the host,
     * port and zone fields.
     */
    public void connect() {
        if (SFSConnection.sfs.isConnected() == false) {
            CaroUIUtils.showToast("Đang kết nối tới máy chủ");
            // Listeners are registered before connect(configuration) so that the first
            // "connection" event already reaches dispatch.
            SFSConnection.sfs.addEventListener("connection", this);
            SFSConnection.sfs.addEventListener("connectionLost", this);
            SFSConnection.sfs.addEventListener("configLoadSuccess", this);
            SFSConnection.sfs.addEventListener("configLoadFailure", this);
            SFSConnection.sfs.addEventListener("login", this);
            SFSConnection.sfs.addEventListener("loginError", this);
            SFSConnection.sfs.addEventListener("roomJoin", this);
            SFSConnection.sfs.addEventListener("roomJoinError", this);
            SFSConnection.sfs.addEventListener("userEnterRoom", this);
            SFSConnection.sfs.addEventListener("userExitRoom", this);
            SFSConnection.sfs.addEventListener("roomAdd", this);
            SFSConnection.sfs.addEventListener("roomRemove", this);
            SFSConnection.sfs.addEventListener("roomCreationError", this);

            SFSConnection.sfs.addEventListener("roomVariablesUpdate", this);
            SFSConnection.sfs.addEventListener("userVariablesUpdate", this);

            SFSConnection.sfs.addEventListener("publicMessage", this);

            SFSConnection.sfs.addEventListener("extensionResponse", this);

            // The configuration is built from the fields at call time, so setting the host, port
            // or zone must happen before connect().
            ConfigData configuration = new ConfigData();
            configuration.setHost(this.serverIP);
            configuration.setPort(this.serverPort);
            configuration.setZone(this.zone);
            SFSConnection.sfs.connect(configuration);
        }
    }

    /**
     * Runs on the SmartFox callback thread: it logs the event type, records a joined room at once,
     * and then posts all other handling to the update thread through MainActivity.
     */
    public void dispatch(BaseEvent event) throws SFSException {
        android.util.Log.d("SFSConnection", event.getType());
        // currentRoom is set here, before the Runnable is posted, so that the roomJoin branch
        // inside run() already sees the new room when it calls getCurrentRoomName().
        if (event.getType().equalsIgnoreCase("roomJoin")) {
            Room room = (Room) event.getArguments().get(CaroConstants.ROOM);
            currentRoom = room;
        }
        // The event reaches the Runnable as a captured variable; all scene, popup and game changes
        // below therefore happen on the update thread and not on the network thread.
        MainActivity.getInstance().runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                // A successful connection leads straight into login with isCreateUser set to
                // false; a failed one shows a disconnect-type info popup.
                if (event.getType().equalsIgnoreCase("connection")) {
                    if ((Boolean) event.getArguments().get("success") == true) {
                        try {
                            // The checked exception from MD5 lookup is only printed, so if it
                            // happens no login request is sent and the client stays connected but
                            // not logged in.
                            login(false);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {

                        InfoPopup pop = new InfoPopup("Không kết nối được đến server có thể do quá đông người chơi, vui lòng thử lại sau ít phút!", InfoPopup.INFOR_TYPE_DISCONNECT, null);
                        pop.show();
                    }
                } else if (event.getType().equalsIgnoreCase("connectionLost")) {
                    InfoPopup pop = new InfoPopup("Mất kết nối đến server do chờ đợi quá lâu. Ấn OK để kết nối lại!", InfoPopup.INFOR_TYPE_DISCONNECT, null);
                    pop.show();
                } else if (event.getType().equalsIgnoreCase("login")) {

                    // The server-side user id is stored first because later handlers compare
                    // incoming ids with currentUserVO.id to spot this user's own updates and
                    // turns.
                    User user = (User) event.getArguments().get(CaroConstants.USER);
                    currentUserVO.id = user.getId();
                    // Joining the lobby triggers another "roomJoin" event, which opens Home and
                    // loads friends and rooms; the version check runs in parallel and its reply
                    // arrives as S_UPDATE_VERSION.
                    joinRoom(CaroConstants.LOBBY);
                    sendUpdateVersion();
                } else if (event.getType().equalsIgnoreCase("loginError")) {
                    InfoPopup pop = new InfoPopup("LOGIN_ERROR");
                    pop.show();
                } else if (event.getType().equalsIgnoreCase("roomJoin")) {
                    Room room = (Room) event.getArguments().get(CaroConstants.ROOM);
                    // A game room is read through its three room variables (bet value, play type
                    // and level), the same ones that createRoom sets, and then packed into a
                    // RoomVO to open the game scene.
                    if (getCurrentRoomName() != null && !getCurrentRoomName().equals(CaroConstants.LOBBY)) {
                        RoomVariable roomVariable = room.getVariable(CaroConstants.ROOM_VARIBLE_BET_VALUE);
                        int _betValue = roomVariable.getIntValue();
                        int _type = room.getVariable(CaroConstants.ROOM_VARIBLE_PLAY_TYPE).getIntValue();
                        int _level = room.getVariable(CaroConstants.ROOM_VARIBLE_LEVEL).getIntValue();

                        RoomVO _roomVO = new RoomVO();
                        _roomVO.name = room.getName();
                        _roomVO.betValue = _betValue;
                        _roomVO.type = _type;
                        _roomVO.level = _level;
                        SceneManager.getInstance().goGame(_roomVO);
                    } else {
                        // Lobby branch, also taken when no room name is known: Home is shown and
                        // the room list is fetched again on each lobby join.
                        SceneManager.getInstance().go(Home.getInstance());
                        // gettedFriend is set by sendGetFriends, so friends are requested only on
                        // the first lobby join of this instance, while rooms are requested every
                        // time.
                        if (gettedFriend == false) {
                            sendGetFriends();
                        }
                        sendGetRooms();
                    }
                } else if (event.getType().equalsIgnoreCase("roomJoinError")) {
                    InfoPopup pop = new InfoPopup("Bạn không vào được phòng này, vui lòng vào phòng khác!");
                    pop.show();
                } else if (event.getType().equals("userEnterRoom")) {
                    User user = (User) event.getArguments().get(CaroConstants.USER);
                    Room room = (Room) event.getArguments().get(CaroConstants.ROOM);
                    // In the lobby, a newcomer is added to the waiting-room popup; in any other
                    // room only a toast with the user's name is shown. A failure to build the user
                    // object is printed and skipped.
                    if (room.getName().equals(CaroConstants.LOBBY)) {
                        try {
                            UserVO userVO = NetUtils.createUserVO(user);
                            WaitingRoomPopup.getInstance().addPlayer(userVO);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else {
                        try {
                            UserVO userVO = NetUtils.createUserVO(user);
                            CaroUIUtils.showToast(userVO.name + " vừa vào phòng");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else if (event.getType().equals("userExitRoom")) {
                    User user = (User) event.getArguments().get(CaroConstants.USER);
                    Room room = (Room) event.getArguments().get(CaroConstants.ROOM);
                    // Leaving users are removed from the waiting list by id only when they leave
                    // the lobby; exits from game rooms change nothing here.
                    if (room.getName().equals(CaroConstants.LOBBY)) {
                        WaitingRoomPopup.getInstance().removePlayer(user.getId());
                    }
                } else if (event.getType().equalsIgnoreCase("roomAdd")) {
                } else if (event.getType().equalsIgnoreCase("roomRemove")) {
                    // A removed room is reset on the Home screen by its id, so its slot no longer
                    // shows that room.
                    Room room = (Room) event.getArguments().get(CaroConstants.ROOM);
                    Home.getInstance().resetRoom(room.getId());
                } else if (event.getType().equalsIgnoreCase("roomVariablesUpdate")) {

                } else if (event.getType().equalsIgnoreCase("userVariablesUpdate")) {
                    User user = (User) event.getArguments().get(CaroConstants.USER);
                    Room room = (Room) event.getArguments().get(CaroConstants.ROOM);

                    // A user variable change is applied to currentUserVO and the Home info when
                    // the id matches this user, and in a game room the coin and score of the
                    // matching game player are also copied.
                    UserVO userVO = NetUtils.createUserVO(user);
                    if (currentUserVO.id == userVO.id) {
                        currentUserVO.updateData(userVO);
                        Home.getInstance().updateUserInfo();
                    }
                    if (getCurrentRoomName() != null && !getCurrentRoomName().equals(CaroConstants.LOBBY)) {
                        Game.getInstance().getPlayerById(userVO.id).getUserVOInfor().coin = userVO.coin;
                        Game.getInstance().getPlayerById(userVO.id).getUserVOInfor().score = userVO.score;
                    }
                } else if (event.getType().equals("publicMessage")) {
                    try {
                        // Public chat arrives as "name#:#text", the format sendChat builds, and is
                        // shown as "name: text"; any failure while reading or showing it is
                        // ignored.
                        CaroUIUtils.showToast(event.getArguments().get(CaroConstants.MSG).toString().replace("#:#", ": "));
                    } catch (Exception e) {
                    }
                } else if (event.getType().equals("extensionResponse")) {
                    processCommands(event);
                }
            }
        });
    }

    /**
     * Becomes true on the first sendGetFriends call and is never reset here, which limits the
     * automatic friend request to the first lobby join.
     */
    private boolean gettedFriend = false;

    /**
     * Runs on the update thread and routes an extension response by its command string; each
     * branch reads its fields from the params object under the CaroConstants keys that the server
     * uses.
     */
    private void processCommands(BaseEvent event) {
        String cmd = event.getArguments().get(CaroConstants.CMD).toString();
        android.util.Log.d("SFSprocessCommands", cmd);
        ISFSObject extParams = (ISFSObject) event.getArguments().get(CaroConstants.PARAMS);
        // Room updates reach Home only while this client is in the lobby or in no room yet; a
        // conversion failure drops the update silently.
        if (cmd.equals(CaroCommands.S_UPDATE_ROOM)) {
            try {
                RoomVO updateRoom = NetUtils.createRoomVO(extParams, sfs);
                if (getCurrentRoomName() == null || getCurrentRoomName().equals(CaroConstants.LOBBY)) {
                    Home.getInstance().updateRoom(updateRoom);
                }
            } catch (Exception exception) {
            }
        } else if (cmd.equals(CaroCommands.S_INIT) || cmd.equals(CaroCommands.S_RESTART)){
                // S_INIT and S_RESTART share this branch: they carry an optional master and slave
                // player and the room id, and either player may be missing, which leaves its VO
                // null.
                ISFSObject pMaster = extParams.getSFSObject(CaroConstants.USER_TYPE_MASTER);
                ISFSObject pSlave = extParams.getSFSObject(CaroConstants.USER_TYPE_SLAVE);
                int roomId = extParams.getInt(CaroConstants.ROOM_VARIBLE_ID);
                UserVO pMasterVO = null;
                UserVO pSlaveVO = null;
                if (pMaster != null) {
                    pMasterVO = UserVO.newInstance();
                    pMasterVO.getDataFrom(pMaster);
                }
                if (pSlave != null) {
                    pSlaveVO = UserVO.newInstance();
                    pSlaveVO.getDataFrom(pSlave);
                }
                // Inside a game room the players are refreshed in the game; in the lobby the same
                // data fills that room's seats on Home, using roomId.
                if (getCurrentRoomName() != null && !getCurrentRoomName().equals(CaroConstants.LOBBY)) {
                    Game.getInstance().refreshPlayers(pMasterVO, pSlaveVO);
                    if (pMaster != null) Game.getInstance().setMasterId(pMasterVO.id);
                    // The countdown starts only when both seats are filled and this user holds one
                    // of them.
                    if (pMasterVO != null && pSlaveVO != null && (pMasterVO.id == currentUserVO.id
                            || pSlaveVO.id == currentUserVO.id)) {
                        Game.getInstance().doCountDown();
                    }
                    // When both seats are taken by other users this client is a spectator: it asks
                    // for the cells already played, and the S_GET_PLAYED_CELLS reply draws them.
                    boolean currentUserPlaying = true;
                    // The current user only watches this game: fetch the cells already played
                    if (pMasterVO != null && pSlaveVO != null && pMasterVO.id != currentUserVO.id
                            && pSlaveVO.id != currentUserVO.id){
                        currentUserPlaying = false;
                        getInstance().sendGetPlayedCells();
                    }
                    Game.getInstance().setCurrentUserPlaying(currentUserPlaying);
                } else {
                    Home.getInstance().updateUser(pMasterVO, pSlaveVO, roomId);
                }
        } else if (cmd.equals(CaroCommands.S_PLAY)) {
            // A move names its owner and cell coordinates; the game scene places it, so moves by
            // this user come back through the same path as the opponent's.
            int pUserPlayId = extParams.getInt(CaroConstants.CELL_OWN);
            int pCellX = extParams.getInt(CaroConstants.CELL_LOCATION_X);
            int pCellY = extParams.getInt(CaroConstants.CELL_LOCATION_Y);
            Game.getInstance().setPlay(pUserPlayId, pCellX, pCellY);
        } else if (cmd.equals(CaroCommands.S_START)) {
            int pStartUserId = extParams.getInt(CaroConstants.START_PLAYER_ID);
            // Cells are cleared before the turn is set, so a new round starts on an empty board;
            // it is this user's turn only when the starting id equals currentUserVO.id.
            Game.getInstance().refreshCells();
            Game.getInstance().setMyTurn(pStartUserId == currentUserVO.id);
            Game.getInstance().alertPlay(pStartUserId);
        } else if (cmd.equals(CaroCommands.S_FINISH)) {
            int winnerId = extParams.getInt(CaroConstants.FINISH_DATA_USER_ID);
            String winnerName = extParams.getUtfString(CaroConstants.FINISH_DATA_USER_NAME);
            String reason = extParams.getUtfString(CaroConstants.FINISH_DATA_FINISH_TYPE);

            // The result is shown first, and then each winning cell in the finish array is
            // highlighted by its x and y.
            Game.getInstance().showFinish(winnerId, reason);

            ISFSArray finishArr = extParams.getSFSArray(CaroConstants.FINISH_DATA_FNISH_CELLS);
            for (int i = 0; i < finishArr.size(); i++) {
                int cellX = finishArr.getSFSObject(i).getInt(CaroConstants.CELL_LOCATION_X);
                int cellY = finishArr.getSFSObject(i).getInt(CaroConstants.CELL_LOCATION_Y);
                Game.getInstance().showFinishUI(cellX, cellY);
            }
        } else if (cmd.equals(CaroCommands.S_INVITE)) {
            // Invites are shown only in the lobby or when no room is known; inside a game room
            // they are ignored. The confirm popup gets the room name, which it can use to join.
            if (getCurrentRoomName() == null || getCurrentRoomName().equals(CaroConstants.LOBBY)) {
                UserVO sender = UserVO.newInstance();
                sender.getDataFrom(extParams.getSFSObject(CaroConstants.INVITE_PLAYER_SEND));
                RoomVO toRoom = new RoomVO();
                ISFSObject roomData = extParams.getSFSObject(CaroConstants.INVITE_ROOM);
                toRoom.name = roomData.getUtfString(CaroConstants.ROOM_VARIBLE_NAME);
                toRoom.id = roomData.getInt(CaroConstants.ROOM_VARIBLE_ID);
                ConfirmPopup pop = new ConfirmPopup(sender.name + " mời bạn chơi tại phòng " + toRoom.name + ". Ấn OK để vào chơi!", ConfirmPopup.CONFIRM_TYPE_INVITE, toRoom.name);
                pop.show();
            }
        } else if (cmd.equals(CaroCommands.S_GET_PLAYED_CELLS)) {
            // Each entry has x, y and owner, and the cells are set one by one on the game board in
            // the order the server sent them.
            ISFSArray cellArray = extParams.getSFSArray(CaroConstants.GET_PLAYED_CELL);
            for (int i = 0; i < cellArray.size(); i++) {
                int cellX = cellArray.getSFSObject(i).getInt(CaroConstants.CELL_LOCATION_X);
                int cellY = cellArray.getSFSObject(i).getInt(CaroConstants.CELL_LOCATION_Y);
                int cellOwn = cellArray.getSFSObject(i).getInt(CaroConstants.CELL_OWN);

                android.util.Log.d("SFS", "cellOwn : " + String.valueOf(cellOwn));
                Game.getInstance().setPlayedCell(cellOwn, cellX, cellY);
            }
        } else if (cmd.equals(CaroCommands.S_GET_FRIENDS)) {

            // The full friend list replaces the stored one on the current user and in the friends
            // popup; any failure from hideAd afterwards is ignored.
            ISFSArray friendArr = extParams.getSFSArray(CaroConstants.GET_FIRENDS_DATA);
            List<UserVO> friendVector = new ArrayList<UserVO>();
            for (int i = 0; i < friendArr.size(); i++) {
                UserVO friendVO = NetUtils.createFriendVO(friendArr.getSFSObject(i));
                friendVector.add(friendVO);
            }

            UserVO.getCurrentUser().setFriends(friendVector);
            FriendsPopup.getInstance().setFriendsList(friendVector);

            try {
                MainActivity.getInstance().hideAd();
            } catch (Exception exception) {
            }
        } else if (cmd.equals(CaroCommands.S_ADD_FRIEND)) {
            // A friend request builds a minimal UserVO holding only id and name and passes it to a
            // confirm popup of the add-friend type, where the user can accept.
            String friendName = extParams.getUtfString(CaroConstants.ADD_FRIEND_FROM_USER_NAME);
            int friendId = extParams.getInt(CaroConstants.ADD_FRIEND_FROM_USER_ID);

            UserVO userVO = UserVO.newInstance();
            userVO.id = friendId;
            userVO.name = friendName;

            ConfirmPopup confirmPopup = new ConfirmPopup(friendName + " muốn kết bạn với bạn. Ấn OK để đồng ý!", ConfirmPopup.CONFIRM_TYPE_ADDFRIEND, userVO);
            confirmPopup.show();
        } else if (cmd.equals(CaroCommands.S_ERROR)) {
            // Server error text is shown as it is in an info popup.
            String errorMSG = extParams.getUtfString(CaroConstants.ERROR_MESSAGE);
            InfoPopup pop = new InfoPopup(errorMSG);
            pop.show();
        } else if (cmd.equals(CaroCommands.S_GET_ROOMS)) {
            // Rooms that fail to convert are left out, so Home gets only the entries that parsed;
            // an empty array gives an empty list.
            ISFSArray roomArr = extParams.getSFSArray(CaroConstants.GET_ROOMS_DATA);
            List<RoomVO> roomVector = new ArrayList<RoomVO>();
            for (int i = 0; i < roomArr.size(); i++) {
                try {
                    RoomVO roomVO = NetUtils.createRoomVO(roomArr.getSFSObject(i), sfs);
                    roomVector.add(roomVO);
                } catch (Exception exception) {
                }
            }

            Home.getInstance().setRooms(roomVector);
        } else if (cmd.equals(CaroCommands.S_GET_USER_WAITING)) {

            // The waiting list replaces the players in the waiting-room popup with the users the
            // server sent.
            ISFSArray userArr = extParams.getSFSArray(CaroConstants.GET_USER_WAITING_DATA);
            List<UserVO> users = new ArrayList<UserVO>();
            for (int i = 0; i < userArr.size(); i++) {
                UserVO userVO = UserVO.newInstance();
                userVO.getDataFrom(userArr.getSFSObject(i));
                users.add(userVO);
            }

            WaitingRoomPopup.getInstance().setPlayersList(users);
        } else if (cmd.equals(CaroCommands.S_SEND_PRIVATE_MSG)) {
            // A private message is toasted as "name: text" and appended to the current user's
            // message list, whatever the current room is.
            String msg = extParams.getUtfString(CaroConstants.SEND_PRIVATE_MSG);
            String msgFromFriendName = extParams.getUtfString("name");
            CaroUIUtils.showToast(msgFromFriendName + ": " + msg);
            MessageVO messageVO = new MessageVO();
            messageVO.fromUser = msgFromFriendName;
            messageVO.content = msg;
            UserVO.getCurrentUser().addMessage(messageVO);
            if (getCurrentRoomName() != null) {
                if (getCurrentRoomName().equals(CaroConstants.LOBBY)) {

                } else {

                }

            }
        } else if (cmd.equals(CaroCommands.S_UPDATE_VERSION)) {
            // The version reply carries a message and a URL, and both go into an update-type info
            // popup.
            String msg = extParams.getUtfString(CaroConstants.VERSION_MSG);
            String url = extParams.getUtfString(CaroConstants.VERSION_URL);
            InfoPopup pop = new InfoPopup(msg, InfoPopup.UPDATE_VERSION, url);
            pop.show();
        } else if (cmd.equals(CaroCommands.S_UPDATE_USER_INFORMATION)) {
            // Same update logic as the userVariablesUpdate event, but the data is read from the
            // params object; any failure inside, including while finding the game player, is
            // swallowed.
            try {
                UserVO userVO = UserVO.newInstance();
                userVO.getDataFrom(extParams);
                if (currentUserVO.id == userVO.id) {
                    currentUserVO.updateData(userVO);
                    Home.getInstance().updateUserInfo();
                }
                if (!getCurrentRoomName().equals(CaroConstants.LOBBY)) {
                    Game.getInstance().getPlayerById(userVO.id).getUserVOInfor().coin = userVO.coin;
                    Game.getInstance().getPlayerById(userVO.id).getUserVOInfor().score = userVO.score;
                }
            } catch (Exception exception) {
            }
        } else if (cmd.equals(CaroCommands.S_GET_TOP_USERS)) {

            // The rank and the user list read under the friends-data key are given to a new
            // TopUsersPopup built for each reply.
            Integer rank = extParams.getInt(CaroConstants.CURRENT_USER_RANK);
            ISFSArray friendArr = extParams.getSFSArray(CaroConstants.GET_FIRENDS_DATA);
            List<UserVO> friendVector = new ArrayList<UserVO>();
            for (int i = 0; i < friendArr.size(); i++) {
                UserVO friendVO = NetUtils.createFriendVO(friendArr.getSFSObject(i));
                friendVector.add(friendVO);
            }

            TopUsersPopup topUsersPopup = new TopUsersPopup();
            topUsersPopup.setFriendsList(friendVector);
            topUsersPopup.setCurrentUserNumber(rank);
            topUsersPopup.show();
        }
    }

    /**
     * Builds the login params: the create-new flag always, and the password digest, avatar and
     * Facebook data only when they are set; the user name goes into the LoginRequest itself with
     * an empty password argument.
     */
    @SuppressLint("NewApi")
    public void login(Boolean isCreateUser) throws NoSuchAlgorithmException {
        ISFSObject logInData = new SFSObject();
        logInData.putBool(CaroConstants.LOGIN_DATA_IS_CREATE_NEW, isCreateUser);
        // A null or empty password adds no password entry at all.
        if (passWord != null && passWord.length() > 0) {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(passWord.getBytes(CharsetUtil.UTF_8));

            byte[] resultByte = messageDigest.digest();

            // MD5 yields 16 bytes, and Hex.encodeHex gives them as 32 lowercase hex characters,
            // which is the value the server receives for this password key.
            String passEncoded = new String(Hex.encodeHex(resultByte));
            logInData.putUtfString(CaroConstants.LOGIN_DATA_PASSWORD, this.passWord);
            logInData.putUtfString(CaroConstants.LOGIN_DATA_PASSWORD, passEncoded);
        }

        // The avatar URL is sent only when it is non-empty.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            logInData.putUtfString(CaroConstants.LOGIN_DATA_AVATAR, avatarUrl);
        }

        // The appearance name is sent only together with a non-empty Facebook ID, even if it has
        // been set on its own.
        if (facebookID != null && facebookID.length() > 0) {
            logInData.putUtfString(CaroConstants.LOGIN_DATA_FACEBOOK_ID, facebookID);
            logInData.putUtfString(CaroConstants.LOGIN_DATA_APPEARANCE_NAME, appearName);
        }

        // Sent to the zone the client connected to, so this must run after a successful
        // connection, as the "connection" handler does.
        SFSConnection.sfs.send(new LoginRequest(userName, "", SFSConnection.sfs.getCurrentZone(), logInData));
    }

    /**
     * Only sends the request; the result comes back as a "roomJoin" or "roomJoinError" event.
     */
    public void joinRoom(String aRoomName) {
        SFSConnection.sfs.send(new JoinRoomRequest(aRoomName));
    }

    /**
     * Picks a random three-digit room name that is not in the client's room list and asks the
     * server to create a game room and join it, leaving currentRoom.
     */
    public void createRoom(int roomLevel, int betValue, int roomType) {
        // Math.random() is in [0,1), so the value is in [100,1000) and the int cast gives 100 to
        // 999; for example, 0.5 gives 550, which becomes "550".
        String aRoomName = String.valueOf((int) (Math.random() * 900 + 100));
        Boolean roomFound = false;
        // The name check uses only the room list this client knows about.
        for (int i = 0; i < SFSConnection.sfs.getRoomList().size(); i++) {
            if (aRoomName.equals((SFSConnection.sfs.getRoomList().get(i)).getName())) {
                roomFound = true;
                break;
            }
        }

        if (!roomFound) {
            RoomSettings roomSettings = new RoomSettings(aRoomName);
            // At most 5 users and no spectators; the three room variables are what the roomJoin
            // handler later reads to build the RoomVO.
            roomSettings.setMaxUsers(5);
            roomSettings.setMaxSpectators(0);
            roomSettings.setGame(true);
            roomSettings.setGroupId("default");
            List<RoomVariable> roomVars = new ArrayList<RoomVariable>();
            roomVars.add(new SFSRoomVariable(CaroConstants.ROOM_VARIBLE_LEVEL, roomLevel));
            roomVars.add(new SFSRoomVariable(CaroConstants.ROOM_VARIBLE_PLAY_TYPE, roomType));
            roomVars.add(new SFSRoomVariable(CaroConstants.ROOM_VARIBLE_BET_VALUE, betValue));
            roomSettings.setVariables(roomVars);
            // The true flag joins the creator to the new room, and currentRoom is passed as the
            // room to leave, so a successful creation also fires "roomJoin".
            CreateRoomRequest pCreateRoomRequest = new CreateRoomRequest(roomSettings, true, currentRoom);
            SFSConnection.sfs.send(pCreateRoomRequest);
        } else {
            // An already used name makes a fresh draw through a recursive call with the same
            // arguments.
            createRoom(roomLevel, betValue, roomType);
        }
    }

    /**
     * Sends the new level, play type and bet value as an extension command instead of changing
     * room variables directly.
     */
    public void changeRoomSetting(int roomLevel, int betValue, int roomType) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.ROOM_VARIBLE_LEVEL, roomLevel);
        pSFSObject.putInt(CaroConstants.ROOM_VARIBLE_PLAY_TYPE, roomType);
        pSFSObject.putInt(CaroConstants.ROOM_VARIBLE_BET_VALUE, betValue);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_ROOM_CHANGE_SETTING, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Null or empty text sends nothing.
     */
    public void sendChat(String aMessage) {
        if (aMessage == null || aMessage.length() <= 0) return;
        // The sender's name is joined to the text with "#:#", which the publicMessage handler
        // turns back into "name: text".
        SFSConnection.sfs.send(new PublicMessageRequest(UserVO.getCurrentUser().name + "#:#" + aMessage));
    }

    /**
     * Sends an empty ready command; the server answers with the start or init commands handled in
     * processCommands.
     */
    public void sendReady() {
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_READY, new SFSObject());
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Sends both the target's user id and database id; the invited client receives S_INVITE.
     */
    public void sendInvite(int userId, int databaseId) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.INVITE_TO_USER_ID, userId);
        pSFSObject.putInt(CaroConstants.INVITE_TO_DB_ID, databaseId);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_INVITE, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Used by the S_INIT and S_RESTART handler when this user only watches the game.
     */
    public void sendGetPlayedCells() {
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GET_PLAYED_CELLS, new SFSObject());
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Sets gettedFriend before sending, so a later lobby join will not ask again.
     */
    public void sendGetFriends() {
        gettedFriend = true;
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GET_FRIENDS, new SFSObject());
        SFSConnection.sfs.send(pExtensionRequest);
    }

    public void sendAddFriend(int userId) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.ADD_FRIEND_ID, userId);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_ADD_FRIEND, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * After the accept command, a public chat line naming the new friend is also sent to the
     * current room.
     */
    public void sendAcceptAddFriend(int userId, String userName) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.ADD_FRIEND_ID, userId);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_ACCEPT_ADD_FRIEND, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
        sendChat("Tôi đồng ý " + userName + " là bạn của tôi!");
    }

    /**
     * Sends an empty give-up command; the outcome comes back as S_FINISH.
     */
    public void sendGiveup() {
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GIVEUP, new SFSObject());
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Sent on every lobby join; the reply replaces Home's room list through S_GET_ROOMS.
     */
    public void sendGetRooms() {
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GET_ROOMS, new SFSObject());
        SFSConnection.sfs.send(pExtensionRequest);
    }

    public void sendGetUserWaitings() {
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GET_USER_WAITING, new SFSObject());
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * The message goes through the server extension to the given database id; the receiver gets it
     * as S_SEND_PRIVATE_MSG.
     */
    public void sendPrivateMessage(String msg, int databaseId) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.SEND_PRIVATE_MSG_TO_DATABASE_ID, databaseId);
        pSFSObject.putUtfString(CaroConstants.SEND_PRIVATE_MSG, msg);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_SEND_PRIVATE_MSG, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    public void sendDeleteFriend(int databaseId) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.FRIEND_INFO_DATABASE_ID, databaseId);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_DELETE_FRIEND, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Only sends the chosen cell; the board changes when the server echoes the move as S_PLAY.
     */
    public void sendPlay(int aCellX, int aCellY) {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putInt(CaroConstants.CELL_LOCATION_X, aCellX);
        pSFSObject.putInt(CaroConstants.CELL_LOCATION_Y, aCellY);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_PLAY, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    public void sendGetCoin() {
        ISFSObject pSFSObject = new SFSObject();
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GET_COIN, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Sends this build's version string under the version-message key; the server answers with
     * S_UPDATE_VERSION, which shows an update popup.
     */
    public void sendUpdateVersion() {
        ISFSObject pSFSObject = new SFSObject();
        pSFSObject.putUtfString(CaroConstants.VERSION_MSG, CaroConstants.GAME_VERSION);
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_UPDATE_VERSION, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    public void sendGetTopUsers() {
        ISFSObject pSFSObject = new SFSObject();
        ExtensionRequest pExtensionRequest = new ExtensionRequest(CaroCommands.U_GET_TOP_USERS, pSFSObject);
        SFSConnection.sfs.send(pExtensionRequest);
    }

    /**
     * Returns the live object, not a copy, so a caller's changes affect the id comparisons made by
     * the handlers.
     */
    public UserVO getCurrentUserVO() {
        return currentUserVO;
    }
}
