// Game server stand-in: a plain in-memory server for the "Caro" zone and its extension, for the
// SmartFox client stand-in (sfs2x.client.SmartFox). It holds accounts, online users, rooms,
// friendships, private messages and games, and answers the requests (login, join, create room,
// public message) and the u_ commands that SFSConnection sends with the events and s_ commands
// that SFSConnection handles, under the keys of CaroConstants, computed from its state.
// Wire format: see SmartFox (one SFSObject after another; requests in "r", events in "e").
// Settings: -Dcaro.server.port (listen port on 127.0.0.1, default 9933, 0 = any free port),
// -Dcaro.server.version (the app's current version, default "1.1"), -Dcaro.picture.port (the port of
// the avatar pictures' stand-in, PictureServer, that main starts beside it, default 9934).
package caroserver;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CaroServer {

	private static final String ZONE = "Caro";
	private static final String LOBBY = "Lobby";
	private static final int BOARD_SIZE = 25;
	private static final int PLAY_TYPE_VN = 2;
	private static final int START_COIN = 10000;
	private static final int WIN_SCORE = 10;
	// u_get_coin: below FREE_COIN_LIMIT coins the user gets FREE_COIN and loses FREE_COIN_SCORE score
	private static final int FREE_COIN_LIMIT = 1000;
	private static final int FREE_COIN = 50000;
	private static final int FREE_COIN_SCORE = 50;
	private static final int TOP_USERS = 10;
	private static final String GAME_URL = "https://play.google.com/store/apps/details?id=ths.study.ths_demo";

	/** A registered user (kept after logout). */
	private static class Account {
		int databaseId;
		String userName, passWord, name, avatar;
		int score, coin = START_COIN;
		Set<Integer> friends = new HashSet<Integer>();			// database ids
		Set<Integer> friendRequestsFrom = new HashSet<Integer>();	// database ids
		List<String[]> unreadMessages = new ArrayList<String[]>();	// {from name, text}
		Connection online;
	}

	/** One client connection; id and account are set by login. */
	private static class Connection {
		Socket socket;
		DataOutputStream out;
		int id;
		Account account;
		Room room;
	}

	/** The Lobby or a game room. In a game room users.get(0) is the master, users.get(1) the slave. */
	private static class Room {
		int id;
		String name;
		boolean isGame;
		int maxUsers;
		ISFSObject vars = new SFSObject();		// level, playType, bet
		List<Connection> users = new ArrayList<Connection>();
		// the game
		boolean playing;
		int[][] board = new int[BOARD_SIZE][BOARD_SIZE];	// user id per cell, 0 = empty
		List<int[]> moves = new ArrayList<int[]>();		// {x, y, user id}
		int turnUserId, nextStartUserId;
		Set<Integer> ready = new HashSet<Integer>();

		Connection seat(int index) {
			return users.size() > index ? users.get(index) : null;
		}

		int seatOf(Connection c) {
			int index = users.indexOf(c);
			return index >= 0 && index < 2 ? index : -1;
		}

		int intVar(String key) {
			Integer value = vars.getInt(key);
			return value == null ? 0 : value;
		}
	}

	private final int requestedPort;
	private final String version;
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private final List<Connection> connections = new ArrayList<Connection>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();	// by user name
	private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	private final Room lobby;
	private int nextUserId = 1, nextDatabaseId = 1, nextRoomId = 1;

	public CaroServer(int port) {
		this.requestedPort = port;
		this.version = System.getProperty("caro.server.version", "1.1");
		lobby = newRoom(LOBBY, false, 1000);
	}

	public static void main(String[] args) throws InterruptedException {
		CaroServer server = new CaroServer(Integer.getInteger("caro.server.port", 9933));
		server.start();
		int picturePort = PictureServer.start(Integer.getInteger("caro.picture.port", 9934)).getAddress().getPort();
		System.out.println("Caro game server stand-in on 127.0.0.1:" + server.getPort() + ", version " + server.version
				+ ", avatar pictures on 127.0.0.1:" + picturePort);
		server.acceptThread.join();
	}

	public CaroServer start() {
		try {
			serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "CaroServer accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		synchronized (this) {
			for (Connection c : new ArrayList<Connection>(connections))
				closeQuietly(c.socket);
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	// ---------------------------------------------------------------- connections

	private void acceptLoop() {
		while (true) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				return;		// stopped
			}
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(socket);
				}
			}, "CaroServer client");
			reader.setDaemon(true);
			reader.start();
		}
	}

	private void serve(Socket socket) {
		Connection c = new Connection();
		c.socket = socket;
		try {
			c.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			synchronized (this) {
				connections.add(c);
			}
			while (true) {
				ISFSObject request = SFSObject.readFrom(in);
				synchronized (this) {
					handle(c, request);
				}
			}
		} catch (IOException e) {
			// the client went away
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(socket);
			synchronized (this) {
				connections.remove(c);
				logout(c);
			}
		}
	}

	private void send(Connection c, ISFSObject message) {
		try {
			SFSObject.writeTo(message, c.out);
			c.out.flush();
		} catch (IOException e) {
			closeQuietly(c.socket);	// its reader thread logs it out
		}
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	// ---------------------------------------------------------------- requests

	private void handle(Connection c, ISFSObject request) {
		String type = request.getUtfString("r");
		if (type.equals("login")) {
			login(c, request);
			return;
		}
		if (c.account == null)
			return;		// not logged in: only login is answered
		if (type.equals("join")) {
			Room room = roomByName(request.getUtfString("name"));
			if (room == null)
				send(c, error("roomJoinError", "Phòng không tồn tại"));
			else if (room == c.room)
				send(c, error("roomJoinError", "Bạn đang ở trong phòng này"));
			else if (room.users.size() >= room.maxUsers)
				send(c, error("roomJoinError", "Phòng đã đầy"));
			else {
				leaveRoom(c);
				enterRoom(c, room);
			}
		} else if (type.equals("create")) {
			createRoom(c, request);
		} else if (type.equals("pubMsg")) {
			if (c.room == null)
				return;
			ISFSObject event = event("publicMessage");
			event.putUtfString("message", request.getUtfString("message"));
			event.putSFSObject("sender", userData(c));
			event.putInt("roomId", c.room.id);
			sendToRoom(c.room, event);
		} else if (type.equals("ext")) {
			command(c, request.getUtfString("cmd"), request.getSFSObject("params"));
		}
	}

	private void login(Connection c, ISFSObject request) {
		ISFSObject params = request.getSFSObject("params");
		String userName = request.getUtfString("userName");
		String passWord = params.getUtfString("passWord");
		Account account = accounts.get(userName);
		if (c.account != null || !ZONE.equals(request.getUtfString("zone")) || userName == null || userName.isEmpty()) {
			send(c, error("loginError", "Đăng nhập không hợp lệ"));
		} else if (account != null && account.online != null) {
			send(c, error("loginError", "Tài khoản này đang đăng nhập"));
		} else if (account != null && !Objects.equals(account.passWord, passWord)) {
			send(c, error("loginError", "Sai mật khẩu"));
		} else {
			if (account == null) {
				account = new Account();
				account.databaseId = nextDatabaseId++;
				account.userName = userName;
				account.passWord = passWord;
				account.name = userName;
				account.avatar = "";
				accounts.put(userName, account);
			}
			if (params.getUtfString("appearanceName") != null)
				account.name = params.getUtfString("appearanceName");
			if (params.getUtfString("avatar") != null)
				account.avatar = params.getUtfString("avatar");
			c.account = account;
			c.id = nextUserId++;
			account.online = c;
			ISFSObject event = event("login");
			event.putSFSObject("user", userData(c));
			ISFSArray list = new SFSArray();
			for (Room room : rooms.values())
				list.addSFSObject(roomData(room, false));
			event.putSFSArray("rooms", list);
			send(c, event);
		}
	}

	private void logout(Connection c) {
		if (c.account == null)
			return;
		leaveRoom(c);
		c.account.online = null;
		c.account = null;
	}

	private void createRoom(Connection c, ISFSObject request) {
		if (roomByName(request.getUtfString("name")) != null) {
			send(c, error("roomCreationError", "Tên phòng đã có"));
			return;
		}
		Room room = newRoom(request.getUtfString("name"), request.getBool("isGame"), request.getInt("maxUsers"));
		room.vars = request.getSFSObject("vars");
		ISFSObject event = event("roomAdd");
		event.putSFSObject("room", roomData(room, false));
		sendToAll(event);
		if (request.getBool("autoJoin")) {
			leaveRoom(c);
			enterRoom(c, room);
		}
	}

	private Room newRoom(String name, boolean isGame, int maxUsers) {
		Room room = new Room();
		room.id = nextRoomId++;
		room.name = name;
		room.isGame = isGame;
		room.maxUsers = maxUsers;
		rooms.put(room.id, room);
		return room;
	}

	private Room roomByName(String name) {
		for (Room room : rooms.values())
			if (room.name.equals(name))
				return room;
		return null;
	}

	private void enterRoom(Connection c, Room room) {
		room.users.add(c);
		c.room = room;
		ISFSObject joined = event("roomJoin");
		joined.putSFSObject("room", roomData(room, true));
		send(c, joined);
		ISFSObject entered = event("userEnterRoom");
		entered.putSFSObject("user", userData(c));
		entered.putInt("roomId", room.id);
		for (Connection other : room.users)
			if (other != c)
				send(other, entered);
		roomCountChanged(room);
		if (room == lobby) {
			ISFSObject variables = event("userVariablesUpdate");
			variables.putSFSObject("user", userData(c));
			variables.putInt("roomId", room.id);
			send(c, variables);
			for (String[] message : c.account.unreadMessages)
				sendPrivateMessage(c, message[0], message[1]);
			c.account.unreadMessages.clear();
		} else if (room.seatOf(c) >= 0) {
			room.ready.clear();
			sendToRoom(room, extension("s_init", seats(room)));
			tellLobby(room);
		} else {
			send(c, extension("s_init", seats(room)));
			tellLobby(room);
		}
	}

	private void leaveRoom(Connection c) {
		Room room = c.room;
		if (room == null)
			return;
		int seat = room.seatOf(c);
		Connection opponent = seat >= 0 ? room.seat(1 - seat) : null;
		room.users.remove(c);
		c.room = null;
		ISFSObject exited = event("userExitRoom");
		exited.putSFSObject("user", userData(c));
		exited.putInt("roomId", room.id);
		sendToRoom(room, exited);
		if (room == lobby) {
			roomCountChanged(room);
			return;
		}
		if (room.playing && seat >= 0)
			finishGame(room, opponent, c, " leave Room", new SFSArray());
		if (room.users.isEmpty()) {
			rooms.remove(room.id);
			ISFSObject removed = event("roomRemove");
			removed.putInt("roomId", room.id);
			sendToAll(removed);
			return;
		}
		roomCountChanged(room);
		if (seat >= 0) {
			room.ready.clear();
			sendToRoom(room, extension("s_init", seats(room)));
		}
		tellLobby(room);
	}

	/** Keeps every client's copy of the room's user count in step. */
	private void roomCountChanged(Room room) {
		ISFSObject event = event("roomUpdate");
		event.putSFSObject("room", roomData(room, false));
		sendToAll(event);
	}

	/** s_update_room and s_init for the lobby's room list. */
	private void tellLobby(Room room) {
		ISFSObject update = extension("s_update_room", roomInfo(room));
		ISFSObject init = extension("s_init", seats(room));
		for (Connection c : lobby.users) {
			send(c, update);
			send(c, init);
		}
	}

	// ---------------------------------------------------------------- u_ commands

	private void command(Connection c, String cmd, ISFSObject params) {
		Room room = c.room;
		Account me = c.account;
		if (cmd.equals("u_update_version")) {
			if (compareVersions(version, params.getUtfString("version_msg")) > 0) {
				ISFSObject answer = new SFSObject();
				answer.putUtfString("version_msg", "Đã có phiên bản mới " + version + ", vui lòng cập nhật để chơi tiếp!");
				answer.putUtfString("version_url", GAME_URL);
				send(c, extension("s_update_version", answer));
			}
		} else if (cmd.equals("u_get_room")) {
			ISFSArray list = new SFSArray();
			for (Room r : rooms.values())
				if (r.isGame)
					list.addSFSObject(roomInfo(r));
			ISFSObject answer = new SFSObject();
			answer.putSFSArray("rooms", list);
			send(c, extension("s_get_room", answer));
		} else if (cmd.equals("u_get_friend")) {
			sendFriends(c);
		} else if (cmd.equals("u_add_friend")) {
			Connection other = online(params.getInt("userId"));
			if (other == null || other == c)
				notifyError(c, "Người chơi này không còn trực tuyến");
			else if (me.friends.contains(other.account.databaseId))
				notifyError(c, other.account.name + " đã là bạn của bạn");
			else {
				other.account.friendRequestsFrom.add(me.databaseId);
				ISFSObject answer = new SFSObject();
				answer.putInt("fromUserId", c.id);
				answer.putUtfString("fromUserName", me.name);
				send(other, extension("s_add_friend", answer));
			}
		} else if (cmd.equals("u_accept_add_friend")) {
			Connection other = online(params.getInt("userId"));
			if (other == null || !me.friendRequestsFrom.remove(other.account.databaseId))
				notifyError(c, "Lời mời kết bạn không còn hiệu lực");
			else {
				me.friends.add(other.account.databaseId);
				other.account.friends.add(me.databaseId);
				sendFriends(c);
				sendFriends(other);
			}
		} else if (cmd.equals("u_delete_friend")) {
			Account other = account(params.getInt("databaseId"));
			me.friends.remove(params.getInt("databaseId"));
			if (other != null)
				other.friends.remove(me.databaseId);
		} else if (cmd.equals("u_send_private_msg")) {
			Account other = account(params.getInt("databaseId"));
			if (other == null)
				notifyError(c, "Không tìm thấy người nhận");
			else if (other.online != null)
				sendPrivateMessage(other.online, me.name, params.getUtfString("msg"));
			else
				other.unreadMessages.add(new String[] { me.name, params.getUtfString("msg") });
		} else if (cmd.equals("u_get_top")) {
			List<Account> ranking = new ArrayList<Account>(accounts.values());
			ranking.sort((a, b) -> a.score != b.score ? b.score - a.score : a.databaseId - b.databaseId);
			ISFSArray list = new SFSArray();
			for (int i = 0; i < ranking.size() && i < TOP_USERS; i++)
				list.addSFSObject(friendData(ranking.get(i)));
			ISFSObject answer = new SFSObject();
			answer.putSFSArray("friends", list);
			answer.putInt("mrank", ranking.indexOf(me) + 1);
			send(c, extension("s_get_top", answer));
		} else if (cmd.equals("u_get_coin")) {
			if (me.coin >= FREE_COIN_LIMIT)
				notifyError(c, "Bạn chỉ được lấy thêm tiền khi tài khoản của bạn < " + FREE_COIN_LIMIT);
			else {
				me.coin += FREE_COIN;
				me.score = Math.max(0, me.score - FREE_COIN_SCORE);
				send(c, extension("s_update_user", playerData(c)));
			}
		} else if (cmd.equals("u_get_waiting")) {
			ISFSArray list = new SFSArray();
			for (Connection u : lobby.users)
				list.addSFSObject(playerData(u));
			ISFSObject answer = new SFSObject();
			answer.putSFSArray("waiting", list);
			send(c, extension("s_get_waiting", answer));
		} else if (cmd.equals("u_invite")) {
			Integer userId = params.getInt("userId");
			Integer dbId = params.getInt("dbId");
			Connection other = userId != null && userId > 0 ? online(userId)
					: dbId != null && account(dbId) != null ? account(dbId).online : null;
			if (room == null || !room.isGame)
				notifyError(c, "Bạn cần ở trong một phòng để mời");
			else if (other == null || other.room != lobby)
				notifyError(c, "Người chơi này không ở phòng chờ");
			else {
				ISFSObject roomInformation = new SFSObject();
				roomInformation.putUtfString("name", room.name);
				roomInformation.putInt("roomId", room.id);
				ISFSObject answer = new SFSObject();
				answer.putSFSObject("userInformation", playerData(c));
				answer.putSFSObject("roomInformation", roomInformation);
				send(other, extension("s_invite", answer));
			}
		} else if (room == null || !room.isGame) {
			notifyError(c, "Bạn không ở trong phòng chơi");
		} else {
			roomCommand(c, room, cmd, params);
		}
	}

	private void roomCommand(Connection c, Room room, String cmd, ISFSObject params) {
		int seat = room.seatOf(c);
		if (cmd.equals("u_ready")) {
			if (seat < 0 || room.playing || room.users.size() < 2)
				return;
			if (c.account.coin < room.intVar("bet")) {
				notifyError(c, "Bạn không đủ vàng để chơi phòng này");
				return;
			}
			room.ready.add(c.id);
			if (room.ready.contains(room.seat(0).id) && room.ready.contains(room.seat(1).id))
				startGame(room);
		} else if (cmd.equals("u_play")) {
			int x = params.getInt("cellX");
			int y = params.getInt("cellY");
			if (!room.playing || c.id != room.turnUserId)
				notifyError(c, "Chưa đến lượt bạn");
			else if (x < 0 || y < 0 || x >= BOARD_SIZE || y >= BOARD_SIZE || room.board[x][y] != 0)
				notifyError(c, "Ô này không đánh được");
			else
				play(room, c, x, y);
		} else if (cmd.equals("u_giveup")) {
			if (room.playing && seat >= 0)
				finishGame(room, room.seat(1 - seat), c, " giveup", new SFSArray());
		} else if (cmd.equals("u_get_played_cell")) {
			ISFSArray list = new SFSArray();
			if (room.playing)
				for (int[] move : room.moves)
					list.addSFSObject(cell(move[0], move[1], move[2]));
			ISFSObject answer = new SFSObject();
			answer.putSFSArray("played_cell", list);
			send(c, extension("s_get_played_cell", answer));
		} else if (cmd.equals("u_room_change_setting")) {
			if (seat != 0 || room.playing) {
				notifyError(c, "Chỉ chủ phòng đổi được cài đặt khi chưa chơi");
				return;
			}
			room.vars.putInt("level", params.getInt("level"));
			room.vars.putInt("playType", params.getInt("playType"));
			room.vars.putInt("bet", params.getInt("bet"));
			ISFSObject event = event("roomVariablesUpdate");
			event.putSFSObject("room", roomData(room, false));
			sendToRoom(room, event);
			roomCountChanged(room);
			tellLobby(room);
		}
	}

	// ---------------------------------------------------------------- the game

	private void startGame(Room room) {
		room.playing = true;
		room.board = new int[BOARD_SIZE][BOARD_SIZE];
		room.moves.clear();
		room.ready.clear();
		int master = room.seat(0).id, slave = room.seat(1).id;
		room.turnUserId = room.nextStartUserId == slave ? slave : master;
		ISFSObject answer = new SFSObject();
		answer.putInt("startUserId", room.turnUserId);
		sendToRoom(room, extension("s_start", answer));
	}

	private void play(Room room, Connection c, int x, int y) {
		room.board[x][y] = c.id;
		room.moves.add(new int[] { x, y, c.id });
		sendToRoom(room, extension("s_play", cell(x, y, c.id)));
		ISFSArray five = fiveInARow(room, x, y, c.id);
		Connection opponent = room.seat(1 - room.seatOf(c));
		if (five != null)
			finishGame(room, c, opponent, "", five);
		else
			room.turnUserId = opponent.id;
	}

	/**
	 * The five cells of a row of five or more through (x, y), or null. Under the Vietnamese rule a
	 * row whose both ends are the opponent's stones does not count.
	 */
	private ISFSArray fiveInARow(Room room, int x, int y, int userId) {
		int[][] directions = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
		for (int[] d : directions) {
			int back = 0, forward = 0;
			while (owner(room, x - (back + 1) * d[0], y - (back + 1) * d[1]) == userId)
				back++;
			while (owner(room, x + (forward + 1) * d[0], y + (forward + 1) * d[1]) == userId)
				forward++;
			if (back + forward + 1 < 5)
				continue;
			if (room.intVar("playType") == PLAY_TYPE_VN) {
				int before = owner(room, x - (back + 1) * d[0], y - (back + 1) * d[1]);
				int after = owner(room, x + (forward + 1) * d[0], y + (forward + 1) * d[1]);
				if (before > 0 && before != userId && after > 0 && after != userId)
					continue;
			}
			// five cells of the row, the played one among them
			int first = -Math.min(back, 4);
			ISFSArray cells = new SFSArray();
			for (int i = first; i < first + 5; i++)
				cells.addSFSObject(cell(x + i * d[0], y + i * d[1], userId));
			return cells;
		}
		return null;
	}

	/** The user id on a cell, 0 for an empty cell, -1 off the board. */
	private static int owner(Room room, int x, int y) {
		if (x < 0 || y < 0 || x >= BOARD_SIZE || y >= BOARD_SIZE)
			return -1;
		return room.board[x][y];
	}

	/** Ends the game: s_finish to the room, the bet from loser to winner, s_update_user for both. */
	private void finishGame(Room room, Connection winner, Connection loser, String finishType, ISFSArray cells) {
		room.playing = false;
		room.nextStartUserId = loser.id;
		int bet = room.intVar("bet");
		loser.account.coin -= bet;
		winner.account.coin += (int) (0.95 * bet);
		winner.account.score += WIN_SCORE;
		ISFSObject finish = new SFSObject();
		finish.putInt("userId", winner.id);
		finish.putUtfString("userName", winner.account.name);
		finish.putUtfString("finishType", finishType);
		finish.putSFSArray("finishArr", cells);
		sendToRoom(room, extension("s_finish", finish));
		for (Connection player : new Connection[] { winner, loser }) {
			ISFSObject update = extension("s_update_user", playerData(player));
			sendToRoom(room, update);
			if (player.room != room)
				send(player, update);
		}
	}

	// ---------------------------------------------------------------- data sent to clients

	private static ISFSObject event(String name) {
		ISFSObject event = new SFSObject();
		event.putUtfString("e", name);
		return event;
	}

	private static ISFSObject error(String eventName, String message) {
		ISFSObject event = event(eventName);
		event.putUtfString("errorMessage", message);
		event.putInt("errorCode", 1);
		return event;
	}

	private static ISFSObject extension(String cmd, ISFSObject params) {
		ISFSObject event = event("extensionResponse");
		event.putUtfString("cmd", cmd);
		event.putSFSObject("params", params);
		return event;
	}

	private void notifyError(Connection c, String message) {
		ISFSObject params = new SFSObject();
		params.putInt("userId", c.id);
		params.putInt("errorCode", 1);
		params.putUtfString("errorMessage", message);
		send(c, extension("s_notify_error", params));
	}

	private void sendPrivateMessage(Connection to, String fromName, String text) {
		ISFSObject params = new SFSObject();
		params.putUtfString("msg", text);
		params.putUtfString("name", fromName);
		send(to, extension("s_send_private_msg", params));
	}

	private void sendFriends(Connection c) {
		ISFSArray list = new SFSArray();
		for (int databaseId : c.account.friends)
			list.addSFSObject(friendData(account(databaseId)));
		ISFSObject answer = new SFSObject();
		answer.putSFSArray("friends", list);
		send(c, extension("s_get_friend", answer));
	}

	/** The client API's user: id, login name and the user variables. */
	private static ISFSObject userData(Connection c) {
		ISFSObject vars = new SFSObject();
		vars.putUtfString("name", c.account.name);
		vars.putInt("databaseId", c.account.databaseId);
		vars.putInt("score", c.account.score);
		vars.putInt("coin", c.account.coin);
		vars.putUtfString("avatar", c.account.avatar);
		ISFSObject data = new SFSObject();
		data.putInt("id", c.id);
		data.putUtfString("name", c.account.userName);
		data.putSFSObject("vars", vars);
		return data;
	}

	/** The client API's room: id, name, user count, room variables and, if asked, the users. */
	private static ISFSObject roomData(Room room, boolean withUsers) {
		ISFSObject data = new SFSObject();
		data.putInt("id", room.id);
		data.putUtfString("name", room.name);
		data.putInt("userCount", room.users.size());
		data.putSFSObject("vars", room.vars);
		if (withUsers) {
			ISFSArray list = new SFSArray();
			for (Connection c : room.users)
				list.addSFSObject(userData(c));
			data.putSFSArray("users", list);
		}
		return data;
	}

	/** A player (CaroConstants PLAYERBEAN_ keys). */
	private static ISFSObject playerData(Connection c) {
		ISFSObject data = new SFSObject();
		data.putInt("id", c.id);
		data.putBool("readyToPlay", c.room != null && c.room.ready.contains(c.id));
		data.putUtfString("name", c.account.name);
		data.putInt("score", c.account.score);
		data.putInt("coin", c.account.coin);
		data.putUtfString("avatar", c.account.avatar);
		data.putInt("databaseId", c.account.databaseId);
		return data;
	}

	/** A friend or top user (CaroConstants FRIEND_INFO_ keys): "room" is the current room or "offline". */
	private static ISFSObject friendData(Account account) {
		ISFSObject data = new SFSObject();
		data.putInt("databaseId", account.databaseId);
		data.putUtfString("name", account.name);
		data.putInt("score", account.score);
		data.putInt("coin", account.coin);
		data.putUtfString("avatar", account.avatar);
		data.putUtfString("room", account.online != null && account.online.room != null ? account.online.room.name : "offline");
		return data;
	}

	/** A game room for the lobby's list (ROOM_VARIBLE_ keys, "players" with master and slave). */
	private static ISFSObject roomInfo(Room room) {
		ISFSObject data = new SFSObject();
		data.putInt("roomId", room.id);
		data.putUtfString("name", room.name);
		data.putInt("userCount", room.users.size());
		data.putInt("level", room.intVar("level"));
		data.putInt("playType", room.intVar("playType"));
		data.putInt("bet", room.intVar("bet"));
		data.putSFSObject("players", seats(room));
		return data;
	}

	/** The seats: master and slave (each left out while empty) and roomId, as s_init carries them. */
	private static ISFSObject seats(Room room) {
		ISFSObject params = new SFSObject();
		if (room.seat(0) != null)
			params.putSFSObject("master", playerData(room.seat(0)));
		if (room.seat(1) != null)
			params.putSFSObject("slave", playerData(room.seat(1)));
		params.putInt("roomId", room.id);
		return params;
	}

	private static ISFSObject cell(int x, int y, int userId) {
		ISFSObject data = new SFSObject();
		data.putInt("cellX", x);
		data.putInt("cellY", y);
		data.putInt("userId", userId);
		return data;
	}

	// ---------------------------------------------------------------- lookups and sending

	private Connection online(Integer userId) {
		for (Account account : accounts.values())
			if (account.online != null && userId != null && account.online.id == userId)
				return account.online;
		return null;
	}

	private Account account(Integer databaseId) {
		for (Account account : accounts.values())
			if (databaseId != null && account.databaseId == databaseId)
				return account;
		return null;
	}

	private void sendToRoom(Room room, ISFSObject message) {
		for (Connection c : room.users)
			send(c, message);
	}

	private void sendToAll(ISFSObject message) {
		for (Account account : accounts.values())
			if (account.online != null)
				send(account.online, message);
	}

	/** Compares dotted version numbers ("1.10" is newer than "1.9"). */
	private static int compareVersions(String a, String b) {
		String[] pa = (a == null ? "" : a).split("\\."), pb = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? parse(pa[i]) : 0, nb = i < pb.length ? parse(pb[i]) : 0;
			if (na != nb)
				return Integer.compare(na, nb);
		}
		return 0;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
