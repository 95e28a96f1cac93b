/*
 * Endpoint and heartbeat settings fetched over HTTP; ping_interval stays -1 when unset, and the
 * manager then falls back to 12 loop ticks.
 */
package app.websocket;

import com.app.model.protocol.BaseProtocol;

public class WebSocketConfig extends BaseProtocol{

	private String end_point="";
	private int ping_interval=-1;
	
	public String getEnd_point() {
		return end_point;
	}
	public int getPing_interval() {
		return ping_interval;
	}
	public void setEnd_point(String end_point) {
		this.end_point = end_point;
	}
	public void setPing_interval(int ping_interval) {
		this.ping_interval = ping_interval;
	}
	
}
