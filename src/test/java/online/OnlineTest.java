package online;

import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;

import caroserver.CaroServer;
import launcher.DeviceTest;
import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSRoomVariable;
import sfs2x.client.requests.CreateRoomRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.RoomSettings;
import sfs2x.client.util.ConfigData;

/**
 * The app on the device, signed in with Facebook and connected to the game-server stand-in that
 * the test starts on a free port; other users join through the SmartFox client replacement. The
 * app's singletons live for the whole JVM, so each test class starts the app once (surefire gives
 * every class its own JVM).
 */
public abstract class OnlineTest extends DeviceTest {
	protected CaroServer server;

	/**
	 * Starts the server and the app, taps "play now" as the given Facebook user ("ID:Name") and waits for the lobby
	 * showing the user's name (the user's data has arrived).
	 */
	protected String signIn(String facebookUser) throws Exception {
		server = new CaroServer(0).start();
		startApp(facebookUser, server.getPort());
		return waitFor("\"" + facebookUser.substring(facebookUser.indexOf(':') + 1) + "\"");
	}

	/** Starts the app pointed at the given server port and taps "play now" as the given Facebook user. */
	protected void startApp(String facebookUser, int port) throws Exception {
		System.setProperty("caro.server.host", "127.0.0.1");
		System.setProperty("caro.server.port", String.valueOf(port));
		System.setProperty("facebook.user", facebookUser);
		start();
		run("tap 145 554");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Another user, logged in through the SmartFox client replacement; it keeps every event it gets. */
	protected class Other implements IEventListener {
		public final SmartFox sfs = new SmartFox();
		private final LinkedBlockingQueue<BaseEvent> events = new LinkedBlockingQueue<BaseEvent>();

		/** Connects, logs in under the given name, with a Facebook picture address as the app's, and joins the Lobby. */
		public Other(String name) throws Exception {
			for (String type : new String[] { "connection", "login", "loginError", "roomJoin", "roomJoinError",
					"userEnterRoom", "userExitRoom", "roomAdd", "roomRemove", "userVariablesUpdate", "publicMessage",
					"extensionResponse" }) {
				sfs.addEventListener(type, this);
			}
			ConfigData config = new ConfigData();
			config.setHost("127.0.0.1");
			config.setPort(server.getPort());
			config.setZone("Caro");
			sfs.connect(config);
			await("connection");
			ISFSObject data = new SFSObject();
			data.putUtfString("appearanceName", name);
			data.putUtfString("avatar", "http://graph.facebook.com/" + name + "/picture?type=normal");
			sfs.send(new LoginRequest(name, "", "Caro", data));
			await("login");
			join("Lobby");
		}

		public void join(String room) throws Exception {
			sfs.send(new JoinRoomRequest(room));
			await("roomJoin");
		}

		/** Creates a game room with the given settings and enters it, as SFSConnection.createRoom does. */
		public void createRoom(String name, int level, int bet, int type) throws Exception {
			RoomSettings settings = new RoomSettings(name);
			settings.setMaxUsers(5);
			settings.setGame(true);
			List<RoomVariable> vars = new ArrayList<RoomVariable>();
			vars.add(new SFSRoomVariable("level", level));
			vars.add(new SFSRoomVariable("playType", type));
			vars.add(new SFSRoomVariable("bet", bet));
			settings.setVariables(vars);
			sfs.send(new CreateRoomRequest(settings, true, null));
			await("roomJoin");
		}

		public void send(String cmd, ISFSObject params) {
			sfs.send(new ExtensionRequest(cmd, params));
		}

		@Override
		public void dispatch(BaseEvent event) {
			events.add(event);
		}

		/** The next event of the given type, or the params of the next extension response with the given cmd. */
		public Object await(String typeOrCmd) throws Exception {
			while (true) {
				BaseEvent event = events.poll(10, TimeUnit.SECONDS);
				assertTrue("no " + typeOrCmd, event != null);
				if (event.getType().equals(typeOrCmd)) {
					return event;
				}
				if (event.getType().equals("extensionResponse") && typeOrCmd.equals(event.getArguments().get("cmd"))) {
					return event.getArguments().get("params");
				}
			}
		}
	}
}
