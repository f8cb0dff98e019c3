/*
 * Checks the opponent's avatar. The seated opponent's card downloads its picture and shows it, and
 * ImageLoader opens only MAX_THREAD connections at once, however many pictures wait.
 */
package online;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.prilatec.scene.sprite.ImageLoader;

import caroserver.PictureServer;

public class RoomAvatarTest extends RoomTest {
	@Test
	public void theOpponentsCardShowsThePictureDownloadedFromItsAddress() throws Exception {
		PictureServer.start(Integer.getInteger("http.proxyPort"));
		seatedWith("Bob");
		waitFor("ImageLoader 185,680 0x0\nSprite 185,680 94x94\n");
	}

	/** 25 pictures queued before a tick, from a host that takes each connection and answers none. */
	@Test
	public void atMostTwentyPicturesDownloadAtOnce() throws Exception {
		List<Socket> taken = new ArrayList<Socket>();
		try (ServerSocket host = new ServerSocket(0)) {
			for (int i = 0; i < 25; i++) {
				new ImageLoader("http://127.0.0.1:" + host.getLocalPort() + "/" + i + "/picture");
			}
			// One tick starts the downloads; the host never answers, so each started download
			// keeps its connection open.
			ImageLoader.ontick();
			// accept gives up after 2 s with no new connection, which ends the loop below, so
			// taken holds every connection the downloads opened.
			host.setSoTimeout(2000);
			try {
				while (true) {
					taken.add(host.accept());
				}
			} catch (SocketTimeoutException e) {
			}
			for (Socket socket : taken) {
				socket.close();
			}
		}
		assertEquals(ImageLoader.MAX_THREAD, taken.size());
	}
}
