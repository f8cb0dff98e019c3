// Stand-in for the SmartFox 2X client API class SmartFox: connects over TCP to the game server
// stand-in (caroserver.CaroServer), sends requests, and on a background thread reads the server's
// messages, keeps the room list in step and dispatches the events to the listeners added for them.
// Wire format (both ways): one SFSObject after another in SFSObject.writeTo's binary form; requests
// name their kind in "r", server messages name their event in "e".
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.util.ConfigData;

public class SmartFox {

	private static final int CONNECT_TIMEOUT_MS = 5000;

	// A listener added twice for one type is kept once.
	private final Map<String, Set<IEventListener>> listeners = new HashMap<String, Set<IEventListener>>();
	private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private volatile Socket socket;
	private volatile boolean connecting;
	private DataOutputStream out;
	private String zone;

	public void addEventListener(String type, IEventListener listener) {
		synchronized (listeners) {
			Set<IEventListener> set = listeners.get(type);
			if (set == null) {
				set = new LinkedHashSet<IEventListener>();
				listeners.put(type, set);
			}
			set.add(listener);
		}
	}

	/** Connects on a background thread and dispatches "connection" with "success" true or false. */
	public void connect(final ConfigData config) {
		if (isConnected() || connecting)
			return;
		connecting = true;
		zone = config.getZone();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				Socket s = new Socket();
				DataInputStream in;
				try {
					s.connect(new InetSocketAddress(config.getHost(), config.getPort()), CONNECT_TIMEOUT_MS);
					in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
					synchronized (SmartFox.this) {
						out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
						socket = s;
					}
				} catch (IOException e) {
					close(s);
					connecting = false;
					fire("connection", "success", false, "errorMessage", String.valueOf(e.getMessage()));
					return;
				}
				connecting = false;
				fire("connection", "success", true);
				readLoop(s, in);
			}
		}, "SmartFox reader");
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && !s.isClosed();
	}

	/** Closes the connection; a manual disconnect dispatches no event. */
	public void disconnect() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		close(s);
		clearState();
	}

	public void send(BaseRequest request) {
		Socket s;
		synchronized (this) {
			s = socket;
			if (s == null)
				return;
			try {
				SFSObject.writeTo(request.getMessage(), out);
				out.flush();
				return;
			} catch (IOException e) {
				// the reader notices the closed socket and reports the lost connection
			}
		}
		close(s);
	}

	public String getCurrentZone() {
		return zone;
	}

	public List<Room> getRoomList() {
		synchronized (rooms) {
			return new ArrayList<Room>(rooms.values());
		}
	}

	public Room getRoomById(int id) {
		synchronized (rooms) {
			return rooms.get(id);
		}
	}

	private void readLoop(Socket s, DataInputStream in) {
		try {
			while (true)
				handle(SFSObject.readFrom(in));
		} catch (IOException e) {
			// closed by the server, by the network or by disconnect()
		}
		boolean lost;
		synchronized (this) {
			lost = socket == s;
			if (lost)
				socket = null;
		}
		close(s);
		if (lost) {
			clearState();
			fire("connectionLost", "reason", "unknown");
		}
	}

	private void handle(ISFSObject msg) {
		String event = msg.getUtfString("e");
		if (event.equals("login")) {
			ISFSArray list = msg.getSFSArray("rooms");
			for (int i = 0; i < list.size(); i++)
				updateRoom(list.getSFSObject(i));
			fire(event, "user", updateUser(msg.getSFSObject("user")));
		} else if (event.equals("roomAdd")) {
			fire(event, "room", updateRoom(msg.getSFSObject("room")));
		} else if (event.equals("roomJoin")) {
			// the server keeps a user in one room: the users of the room left are no longer followed
			for (Room room : getRoomList())
				room.clearUsers();
			fire(event, "room", updateRoom(msg.getSFSObject("room")));
		} else if (event.equals("roomUpdate")) {
			updateRoom(msg.getSFSObject("room"));
		} else if (event.equals("roomVariablesUpdate")) {
			Room room = updateRoom(msg.getSFSObject("room"));
			fire(event, "room", room, "changedVars", new ArrayList<String>(msg.getSFSObject("room").getSFSObject("vars").getKeys()));
		} else if (event.equals("roomRemove")) {
			Room room;
			synchronized (rooms) {
				room = rooms.remove(msg.getInt("roomId"));
			}
			if (room != null)
				fire(event, "room", room);
		} else if (event.equals("userEnterRoom") || event.equals("userExitRoom")) {
			User user = updateUser(msg.getSFSObject("user"));
			Room room = getRoomById(msg.getInt("roomId"));
			if (room == null)
				return;
			if (event.equals("userEnterRoom"))
				room.addUser(user);
			else
				room.removeUser(user.getId());
			fire(event, "user", user, "room", room);
		} else if (event.equals("userVariablesUpdate")) {
			ISFSObject userData = msg.getSFSObject("user");
			fire(event, "user", updateUser(userData), "room", getRoomById(msg.getInt("roomId")),
					"changedVars", new ArrayList<String>(userData.getSFSObject("vars").getKeys()));
		} else if (event.equals("publicMessage")) {
			fire(event, "message", msg.getUtfString("message"), "sender", updateUser(msg.getSFSObject("sender")),
					"room", getRoomById(msg.getInt("roomId")));
		} else if (event.equals("extensionResponse")) {
			fire(event, "cmd", msg.getUtfString("cmd"), "params", msg.getSFSObject("params"));
		} else {
			// loginError, roomJoinError, roomCreationError
			fire(event, "errorMessage", msg.getUtfString("errorMessage"), "errorCode", msg.getInt("errorCode"));
		}
	}

	/** Room data: id, name, userCount, vars and, for a joined room, users. */
	private Room updateRoom(ISFSObject data) {
		Room room;
		synchronized (rooms) {
			room = rooms.get(data.getInt("id"));
			if (room == null) {
				room = new Room(data.getInt("id"), data.getUtfString("name"));
				rooms.put(room.getId(), room);
			}
		}
		room.setUserCount(data.getInt("userCount"));
		room.setVariables(data.getSFSObject("vars"));
		ISFSArray list = data.getSFSArray("users");
		if (list != null) {
			room.clearUsers();
			for (int i = 0; i < list.size(); i++)
				room.addUser(updateUser(list.getSFSObject(i)));
		}
		return room;
	}

	/** User data: id, name and vars. One User object per id. */
	private User updateUser(ISFSObject data) {
		User user;
		synchronized (users) {
			user = users.get(data.getInt("id"));
			if (user == null) {
				user = new User(data.getInt("id"), data.getUtfString("name"));
				users.put(user.getId(), user);
			}
		}
		user.setVariables(data.getSFSObject("vars"));
		return user;
	}

	private void clearState() {
		synchronized (rooms) {
			rooms.clear();
		}
		synchronized (users) {
			users.clear();
		}
	}

	/** Dispatches an event built from name/value pairs on the calling thread. */
	private void fire(String type, Object... nameValues) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2)
			arguments.put((String) nameValues[i], nameValues[i + 1]);
		List<IEventListener> targets;
		synchronized (listeners) {
			Set<IEventListener> set = listeners.get(type);
			if (set == null)
				return;
			targets = new ArrayList<IEventListener>(set);
		}
		BaseEvent event = new BaseEvent(type, arguments);
		for (IEventListener listener : targets) {
			try {
				listener.dispatch(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void close(Socket s) {
		if (s == null)
			return;
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
