/*
 * Process-wide singleton that keeps one WebSocket connection alive and sends signed reports over
 * it. start requests the endpoint over HTTP and launches a HeartbeatThread. Once a second, that
 * thread reconnects when the client is missing or closed, and every ping_interval ticks it sends a
 * heartbeat. disconnect clears active, so the thread exits and closes the socket. Incoming frames
 * arrive through the listener callbacks: ping is logged, create_token replaces the online token
 * that every report carries, and anything else is posted to a main-thread Handler.
 */
package app.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.APIDefineConst;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.MsgP;

import app.user.api.AppHub;
import app.user.api.DataCallback;
import app.util.AppUtils;
import app.util.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebSocketManager implements WebSocketClient.WebSocketListener{
	
	/**
	 * Null until start; before then, frames other than ping and create_token are logged as errors
	 * and dropped.
	 */
	private Handler handler;
	
	public static final String EXIT_ROOM_REPORT="exit_room_report";
	public static final String HANG_UP_REPORT="hang_up_report";

	
	public static final String ENTER_ROOM_REPORT="enter_room_report";
	
	public static final String SEND_TOPIC_MSG_REPORT="send_topic_msg_report";

	public static final String SEND_GIFT_REPORT="send_gift_report";
	
	public static final String UP_REPORT="up_report";
	public static final String DOWN_REPORT="down_report";
	public static final String SINK_NOTICE_REPORT="sink_notice_report";
	public static final String BOOM_GIFT_REPORT="BOOM_GIFT_REPORT";
	public static final String RED_PACKET_REPORT="red_packet_report";
	public static final String PK_REPORT="pk_report";

	public static final String GAME_NOTICE_REPORT="game_notice_report";
	public static final String ROOM_NOTICE_REPORT="room_notice_report";

	
	public static final String ROOM_CHANNEL_STATUS_REPORT="room_channel_status_report";
	public static final String ROOM_SIGNAL_STATUS_REPORT="room_signal_status_report";
	
	/**
	 * 重连websocket的时间间隔
	 */
	private static final int RECONNECT_DELAY = 1000;
	
	private static WebSocketManager instance;
	/**
	 * active keeps the heartbeat loop alive and running gates its work; both are set true in start
	 * and are volatile so the loop sees changes from other threads.
	 */
	private volatile boolean running=false;
	public volatile boolean active=false;//活跃标记
	/**
	 * Empty until a create_token frame arrives; each ReportPacket is built with the value current
	 * at that moment.
	 */
	private String onlineToken="";
	/**
	 * Replaced on each reconnect by the heartbeat thread, so the report methods copy it to a local
	 * to null-check and send on the same instance.
	 */
	private volatile WebSocketClient client=null;
	private HeartbeatThread heartbeatThread;
	
	public class HeartbeatThread extends Thread{
		
		private HeartbeatThread(){
			
		}
		
		@Override
		public void run() {
			super.run();
			// This first attempt can find no endpoint, because fetchEndpoint answers
			// asynchronously; client then stays null and the loop retries on later ticks.
			connectWithSid();
			int heartbeat_count=0;
			while(active){

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(running){
					// Without a valid sid and a known endpoint, a tick neither reconnects nor
					// advances heartbeat_count.
					if(hasValidSid()&&config!=null && !TextUtils.isEmpty(config.getEnd_point())){			
						if(!AppUtils.isNetworkAvailable(RuntimeData.getInstance().getContext())){
							LogUtil.warn("XX","Websocket循环:网络不可用");
						}else{
							if(client==null||client.isClosed()){
								connectWithSid();
							}
						}
						int ping_interval=12;
						if(config!=null&&config.getPing_interval()>0){
							ping_interval=config.getPing_interval();
						}
						// With the default of 12, the first heartbeat goes on the 13th qualifying
						// tick, when the count has reached 12. After that it goes every 12 ticks,
						// since the count resets to 0 and is then incremented to 1. A tick is
						// about a second plus any time connect blocks.
						if(heartbeat_count>=ping_interval){
							sendPacket(new ReportPacket(onlineToken, null));
							heartbeat_count=0;
						}
						heartbeat_count++;
					}
				}
			}
			// Clearing the field lets a later start launch a fresh thread.
			heartbeatThread=null;
			LogUtil.error("XX:主服务", "销毁Websocket");
			if(client!=null){
				try {
					client.closeBlocking();
					client=null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts with an empty end_point, so no connection is attempted until fetchEndpoint succeeds.
	 */
	private WebSocketConfig config=new WebSocketConfig();
	
	private WebSocketManager(){
		
	}	
	
	public static WebSocketManager getInstance(){
		if(instance==null){
			instance=new WebSocketManager();
		}
		return instance;
	}
	
	@Override
	public void onError(Exception e) {
		if(LogUtil.isDebug){
			Log.v("XX:WebSocket", "Websocket错误! "+e.toString());
		}
	}

	@Override
	public void onMessage(MsgP message,byte[] msg) {
		
		if(message.getAction().equals("ping")){//心跳包
			LogUtil.info("XX","收到Websocket心跳包");
		}else if(message.getAction().equals("create_token")){//在线令牌	
			if(!TextUtils.isEmpty(message.getOnline_token())){
				// An empty token in the frame keeps the previous one.
				onlineToken=message.getOnline_token();
			}
			LogUtil.debug("XX", "online_token:"+onlineToken);
		}else{
			String contentStr=new String(msg);
			LogUtil.debug("XX", "websocket消息:"+contentStr);
			// Drops any prefix before the first "{"; with no brace, indexOf gives -1 and Math.max
			// keeps the whole text.
			String subStr=contentStr.substring(Math.max(0, contentStr.indexOf("{")));

			if(handler==null){
				LogUtil.error("XX", "websocket:handler没有初始化");
			}else {
				Message message2=handler.obtainMessage(1, subStr);
				message2.sendToTarget();
			}
		}
	}
	
	/**
	 * 获取sid后,连接Websocket
	 */
	public void connectWithSid(){
		String sid=RuntimeData.getInstance().getSid();
		if(TextUtils.isEmpty(sid)){
			LogUtil.warn("XX", "WSManager:没sid");
		}else{
			connect(sid);
		}
	}
	
	/**
	 * Blocks while closing the old client, then for RECONNECT_DELAY, and for a second delay when
	 * no endpoint is known.
	 */
	public void connect(String sid)
	{
		LogUtil.info("XX:WebSocket", "重连Websocket");
		try {
			if(client!=null){
				client.closeBlocking();
				client=null;
			}
			
			Thread.sleep(RECONNECT_DELAY);
			
			if(config!=null&&!TextUtils.isEmpty(config.getEnd_point()))
			{
				LogUtil.debug("XX", "重连Websocket服务器地址: "+config.getEnd_point()+sid);
				boolean sslEnable=true;
				// Only a "ws:" prefix disables TLS; "wss:" and any other scheme get the TLS
				// socket.
				if(config.getEnd_point().startsWith("ws:")){
					sslEnable=false;
				}
				// fetchEndpoint stored the endpoint with "?sid=" appended, so the sid becomes the
				// query value here.
				client=new WebSocketClient(new URI(config.getEnd_point()+sid), this, sslEnable);
				
				if(client!=null){
					client.connect();
				}	
			}else{
				LogUtil.warn("XX", "未获取到Websocket服务器地址");
				Thread.sleep(RECONNECT_DELAY);
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			LogUtil.error("XX:WebSocket", "Websocket重连:InterruptedException");
		} catch (URISyntaxException | IOException e) {
			e.printStackTrace();
			if(LogUtil.isDebug){
				LogUtil.error("XX:WebSocket", "重连Websocket又失败,继续重连...");
			}
			// Leaving client null makes the heartbeat loop try again on its next tick.
			client=null;
		}catch (Exception e) {
			LogUtil.error("XX:WebSocket", "Websocket重连:"+e.toString());
		}	
	}

	// 关闭WebSocket
	public void disconnect() {
		// The loop sees this after its current sleep, exits, and then closes and clears the client
		// with closeBlocking.
		active=false;
		WebSocketClient client=this.client;
		if(client!=null){
			client.close();
		}
	}
	
	/**
	 * 上报退房
	 * 退房上报
	 */
	public void reportExitRoom(int user_id){
		WebSocketClient client=this.client;
		if(client==null){
			LogUtil.error("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
		}else{
			ReportPacket packet=new ReportPacket(onlineToken, "");
			packet.action=EXIT_ROOM_REPORT;
			packet.sid=RuntimeData.getInstance().getSid();
			packet.user_id=user_id;
			client.sendText(packet.getReportValue());						
		}
	}
	
	/**
	 * 获取终端接入地址
	 */
	public void fetchEndpoint(){
		HTTPCaller.Instance().get(WebSocketConfig.class, RuntimeData.getInstance().getURL(APIDefineConst.API_SOFTS_SOCKET_SERVER), new DataCallback<WebSocketConfig>(){
			
			@Override
			public void dataCallback(WebSocketConfig data) {
				// error 0 means success; on failure the previous config and endpoint stay in use.
				if(data!=null&&data.getError()==0){
					LogUtil.verbose("XX","Websocket地址:"+data.getEnd_point()+",间隔时间:"+data.getPing_interval());
					config=data;	
					config.setEnd_point(data.getEnd_point()+"?sid=");
				}else{
					if(data!=null){
						LogUtil.error("XX","获取Websocket地址错误:"+data.getError_reason());
					}else{
						LogUtil.error("XX","获取Websocket地址错误");
					}
				}
			}
		});
	}
	
	public void start() {
		handler=new Handler(Looper.getMainLooper()){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				String data=(String) msg.obj;
			}
		};

		// Without a valid sid the endpoint is not requested here, and the loop idles until both a
		// valid sid and an endpoint exist.
		if (hasValidSid()) {
			fetchEndpoint();
		}

		active = true;
		running = true;
		// Calling start while the thread is alive only renews the handler, the flags and the
		// endpoint.
		if(heartbeatThread==null){
			heartbeatThread = new HeartbeatThread();
			heartbeatThread.start();
		}
	}
	
	@Override
	public void onClose() {
		if(LogUtil.isDebug){
			Log.w("XX:WebSocket","Websocket关闭!");
		}
	}

	/**
	 * A sid is valid when it is non-empty and does not start with digits followed by "d":
	 * "123dabc" is rejected, while "abc" and "123abc" pass.
	 */
	public boolean hasValidSid(){
		String sid= RuntimeData.getInstance().getSid();
		if(TextUtils.isEmpty(sid)){
			return false;
		}else{
			Pattern pattern=Pattern.compile("(^\\d+d).*");
			Matcher matcher=pattern.matcher(sid);
			return !matcher.matches();
		}
	}
	
	/**
	 * 上报
	 */
	public void reportAction(final int user_id,final String action){
		WebSocketClient client=this.client;
		if(client==null){
			LogUtil.error("XX:主服务", "发送Websocket(各种上报)时，client==null,action:"+action);
		}else{
			ReportPacket packet=new ReportPacket(onlineToken, "");
			if(!TextUtils.isEmpty(action)){
				// The suffix test is on "report" without an underscore: "enter_room" becomes
				// "enter_room_report", "up_report" is kept, and a null or empty action leaves the
				// default "ping".
				if(!action.endsWith("report")){
					packet.action=action+"_report";
				}else{
					packet.action=action;
				}
			}
			packet.sid=RuntimeData.getInstance().getSid();
			packet.user_id=user_id;
			client.sendText(packet.getReportValue());
		}
	}
	
	/**
	 * 上报
	 */
	public void reportActionWithFlag(final int user_id,final String action,int flag){
		WebSocketClient client=this.client;
		if(client==null){
			LogUtil.error("XX:主服务", "发送Websocket(各种上报)时，client==null,action:"+action);
		}else{
			ReportPacket packet=new ReportPacket(onlineToken, "");
			if(!TextUtils.isEmpty(action)){
				if(!action.endsWith("report")){
					packet.action=action+"_report";
				}else{
					packet.action=action;
				}
			}
			packet.sid=RuntimeData.getInstance().getSid();
			packet.user_id=user_id;
			// The flag reaches the server only when positive, because ReportPacket omits a status
			// of 0 or less.
			packet.status=flag;
			client.sendText(packet.getReportValue());
		}
	}
	
	/**
	 * 上报
	 */
	public void reportCustomAction(int user_id,String action){
		WebSocketClient client=this.client;
		if(client==null){
			LogUtil.error("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
		}else{
			ReportPacket packet=new ReportPacket(onlineToken, "");
			// The action is sent verbatim, with no suffix added.
			packet.action=action;
			packet.sid=RuntimeData.getInstance().getSid();
			packet.user_id=user_id;
			client.sendText(packet.getReportValue());
		}
	}
	
	/**
	 * 包含sid
	 */
	public boolean sendPacket(ReportPacket packet){
		boolean result=false;
		WebSocketClient client=this.client;
		if(client==null){
			LogUtil.error("XX:主服务", "发送Websocket时，client==null");
		}else{
			packet.sid= RuntimeData.getInstance().getSid();
			// The heartbeat form from getValue sends no user_id or status. The method returns true
			// whenever a client existed, because sendHeartbeat catches send failures itself.
			client.sendHeartbeat(packet);	
			result=true;
		}
		return result;
	}
		
}
