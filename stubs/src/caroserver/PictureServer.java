// Stand-in for Facebook's picture address (http://graph.facebook.com/ID/picture?type=normal), the
// avatars that ImageLoader downloads. The app's HTTP proxy is 127.0.0.1 at the port of
// -Dcaro.picture.port (pom.xml), so requests come here with the whole address in the request line.
// A GET of ID/picture is answered with a 100x100 PNG of one solid colour worked out from the ID.
package caroserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PictureServer {
	private static final Pattern PICTURE = Pattern.compile("/([^/]+)/picture");
	private static final int SIZE = 100;

	public static HttpServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Matcher matcher = PICTURE.matcher(exchange.getRequestURI().getPath());
					if (!"GET".equals(exchange.getRequestMethod()) || !matcher.matches()) {
						exchange.sendResponseHeaders(404, -1);
						exchange.close();
						return;
					}
					byte[] png = picture(matcher.group(1));
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					exchange.sendResponseHeaders(200, png.length);
					OutputStream body = exchange.getResponseBody();
					body.write(png);
					body.close();
				}
			});
			server.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A square of one colour, spread from the ID's hash so that IDs next to each other differ. */
	static byte[] picture(String id) throws IOException {
		int rgb = (id.hashCode() * 0x9E3779B1) & 0xFFFFFF;
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < SIZE; y++)
			for (int x = 0; x < SIZE; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
