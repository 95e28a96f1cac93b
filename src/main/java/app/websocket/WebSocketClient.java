/*
 * Wraps the Java-WebSocket client: text frames are parsed by Gson into MsgP and handed, with their
 * raw bytes, to one listener. A close or an error sets a closed flag, which the manager polls
 * before reconnecting. When SSL is requested, the constructor installs a TLS socket whose server
 * check delegates to the platform's default trust manager and then requires a subject alternative
 * name that matches the URI host. sendText sends only on an open socket, while sendHeartbeat sends
 * unconditionally and caps its debug logging.
 */
package app.websocket;

import android.util.Log;

import com.app.model.protocol.MsgP;
import com.google.gson.Gson;

import app.util.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

	private Gson gson=new Gson();
	
	private WebSocketClient.WebSocketListener listener;

	private int heartbeatLogCount=0;

	/**
	 * Set by onClose or onError and never cleared in this class, so reconnecting means building a
	 * new instance.
	 */
	private boolean closed=false;

	private boolean stopped=false;
	
	public interface WebSocketListener {

		void onError(Exception exception);

		void onMessage(MsgP message,byte[] msg);

		void onClose();
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		LogUtil.debug("XX", "opened connection:"+handshake.getHttpStatus()+","+handshake.getContent());
	}

	@Override
	public void onMessage(String msg) {
		if (listener != null){
			listener.onMessage(gson.fromJson(msg, MsgP.class),msg.getBytes());
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		LogUtil.info("XX",code + " Connection closed by "
				+ (remote ? "remote peer" : "us")+",原因:"+reason);
		// The listener hears only closes started by the peer; a local close just marks the client
		// closed.
		if (remote && listener != null){
			listener.onClose();
		}
		closed=true;
	}

	@Override
	public void onError(Exception ex) {
		if (listener != null) {
			listener.onError(ex);
		}
		ex.printStackTrace();
		closed=true;
	}

	public WebSocketClient(URI uri, WebSocketClient.WebSocketListener listener, boolean sslEnable) throws IOException {
		super(uri);
		this.listener = listener;
		if (sslEnable) {
			SSLContext sslContext = null;
			TrustManager[] trustAllCerts = new TrustManager[]{
					new X509TrustManager() {
						@Override
						public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
							LogUtil.debug("XX", "checkClientTrusted:"+chain+","+authType);
						}

						@Override
						public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
							LogUtil.debug("XX", "checkServerTrusted:"+chain+","+authType);
							// 交给系统默认的证书校验
							try {
								TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
								// A null KeyStore makes the factory use the system's default
								// trusted CAs.
								factory.init((KeyStore) null);
								for (TrustManager manager : factory.getTrustManagers()) {
									if (manager instanceof X509TrustManager) {
										((X509TrustManager) manager).checkServerTrusted(chain, authType);
										// The host is checked after chain validation, because the
										// default trust manager verifies the chain but not that it
										// names this host.
										if (!matchesHost(chain[0], getURI().getHost())) {
											throw new CertificateException("Certificate does not match host " + getURI().getHost());
										}
										return;
									}
								}
							} catch (NoSuchAlgorithmException | KeyStoreException e) {
								throw new CertificateException(e);
							}
							// Reached only when the default factory offers no X509TrustManager,
							// which fails the handshake.
							throw new CertificateException("No default X509TrustManager");
						}

						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return new X509Certificate[0];
						}
					}
			};
			try {
				sslContext = SSLContext.getInstance("TLS");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			try {
				sslContext.init(null, trustAllCerts, new SecureRandom());
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}
			SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			setSocket(sslSocketFactory.createSocket());
		}
	}

	/**
	 * Only subject alternative names are consulted, not the subject CN, and a certificate without
	 * SANs never matches. Types 2 and 7 are the X.509 DNS-name and IP-address kinds, compared
	 * case-insensitively. A wildcard covers one label: "*.example.com" matches "a.example.com",
	 * since both give ".example.com" from the first dot, but not "a.b.example.com" or
	 * "example.com".
	 */
	private static boolean matchesHost(X509Certificate cert, String host) throws CertificateException {
		Collection<List<?>> names = cert.getSubjectAlternativeNames();
		if (names == null || host == null) {
			return false;
		}
		String h = host.toLowerCase(Locale.US);
		for (List<?> entry : names) {
			// Malformed entries are skipped so the Integer cast below cannot throw.
			if (entry == null || entry.size() < 2 || !(entry.get(0) instanceof Integer)) {
				continue;
			}
			int type = (Integer) entry.get(0);
			String name = String.valueOf(entry.get(1)).toLowerCase(Locale.US);
			if ((type == 2 || type == 7) && name.equals(h)) {
				return true;
			}
			int dot = h.indexOf('.');
			if (type == 2 && name.startsWith("*.") && dot > 0 && h.substring(dot).equals(name.substring(1))) {
				return true;
			}
		}
		return false;
	}

	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * 发送websocket通知
	 */
	public boolean sendText(String text){
		boolean result=false;
		try {
			// Returns true only if the socket was OPEN and send did not throw; otherwise the text
			// is dropped, not queued.
			if (getReadyState().equals(WebSocket.READYSTATE.OPEN)) {
				send(text);
				result=true;
			}
		} catch ( Exception e) {
			LogUtil.error("XX", "发送webscoket错误: "+e.toString());
			return result;
		}
		// This runs even when result is false, so a logged text was not necessarily delivered.
		if (LogUtil.isDebug) {
			LogUtil.verbose("XX", "发送webscoket: " + text);
		}
		return result;
	}

	public void sendHeartbeat(ReportPacket packet) {
		String text=packet.getValue();
		try {
			send(text);
		} catch (Exception e) {
			LogUtil.warn("XX", "发送心跳包: "+e.toString());
			return;
		}
		if (LogUtil.isDebug) {
			// The first 12 heartbeats are logged; the 13th logs a notice and sets the count to -1,
			// which matches neither branch, so later heartbeats stay silent.
			if(heartbeatLogCount>=0&&heartbeatLogCount<12){
				Log.v("XX", "发送心跳包: " + text);
				heartbeatLogCount++;
			}else if (heartbeatLogCount>=12){
				Log.v("XX", "防止日志太多刷屏，不发了");
				heartbeatLogCount=-1;
			}		
		}
	}
}
