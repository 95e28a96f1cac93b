/*
 * Serializable bean carrying a channel name, an action and two user ids, with only getters and
 * setters and no other behavior.
 */
package app.websocket;

import java.io.Serializable;

/*
 * 频道消息
 */

public class ChannelMessage implements Serializable{

	private String channel_name;
	private String action;
	/**
	 * Both ids are plain ints, so an unset id reads as 0 rather than null.
	 */
	private int user_id;
	private int receiver_id;
			
	public String getChannel_name() {
		return channel_name;
	}
	public String getAction() {
		return action;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getReceiver_id() {
		return receiver_id;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setReceiver_id(int receiver_id) {
		this.receiver_id = receiver_id;
	}
	
}
