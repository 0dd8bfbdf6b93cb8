/*
 * Holds a server address, token, timestamp, channel list and two int settings in public fields.
 * The constructor starts channels as an empty list.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.ArrayList;
import java.util.List;

public class ServerData {
	public String server;
	public String token;
	public long timeStamp;
	public List<String> channels;
	public int period;
	public int duration;
	
	public ServerData(){
		channels = new ArrayList<String>();
	}

	@Override
	public String toString() {
		return "ServerInfo [server=" + server + ", token=" + token
				+ ", timeStamp=" + timeStamp + ", channels=" + channels
				+ ", period=" + period + ", duration=" + duration + "]";
	}
	
	
}
