package online;

import org.junit.Test;

import caroserver.PictureServer;

public class RoomAvatarTest extends RoomTest {
	@Test
	public void theOpponentsCardShowsThePictureDownloadedFromItsAddress() throws Exception {
		PictureServer.start(Integer.getInteger("http.proxyPort"));
		seatedWith("Bob");
		waitFor("ImageLoader 185,680 0x0\nSprite 185,680 94x94\n");
	}
}
