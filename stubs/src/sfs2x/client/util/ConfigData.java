// Stand-in for the SmartFox 2X client API class ConfigData: where SmartFox.connect goes.
package sfs2x.client.util;

public class ConfigData {

	private String host;
	private int port;
	private String zone;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}
}
