/*
 * Builds signed JSON text to send over the socket: getReportValue for action reports and getValue
 * for heartbeats. Each method wraps its fields in braces, hashes that text with BaseUtils.md5, and
 * appends the hash as a final "sign" field.
 */
package app.websocket;

import android.text.TextUtils;

import com.app.model.form.Form;

import app.util.BaseUtils;
import app.util.LogUtil;

public class ReportPacket extends Form {
	
	public String action="ping";
	public String online_token="";
	public String sid="";
	public String timestamp="";
	public int user_id;
	public int status=0;
	
	/**
	 * A null or empty timestamp becomes the current epoch milliseconds as text, which is how
	 * heartbeats built with null get a fresh time.
	 */
	public ReportPacket(String online_token,String timestamp){
		if(TextUtils.isEmpty(timestamp)){
			this.timestamp=System.currentTimeMillis()+"";
		}else{
			this.timestamp=timestamp;
		}
		this.online_token=online_token;
	}
	
	public String getReportValue(){
		
		String report="\"action\":\""+action+"\",\"online_token\":\""+online_token+"\",\"sid\":\""+sid+"\",\"timestamp\":\""+timestamp+"\""
				+ ",\"user_id\":\""+user_id+"\"";
		
		// status is included and signed only when positive: 0 omits it, and 2 adds ,"status":"2".
		if(status>0){
			report+=",\"status\":\""+status+"\"";
		}
		
		// The sign covers exactly this braced text, so changing field order or quoting changes the
		// signature.
		String md5_packet="{"+report+"}";
		
		LogUtil.info("XX","上报包加密部分:"+md5_packet);

		String sign=BaseUtils.md5(md5_packet);
		
		report="{"+report+",\"sign\":\""+sign+"\"}";
		
		return report;
	}
		
	public String getValue(){
		
		// This form never carries user_id or status, even when they are set.
		String report="\"action\":\""+action+"\",\"online_token\":\""+online_token+"\",\"sid\":\""+sid+"\",\"timestamp\":\""+timestamp+"\"";
	
		String md5_packet="{"+report+"}";
		
		String sign=BaseUtils.md5(md5_packet);		
		
		LogUtil.info("XX","心跳包加密部分:"+md5_packet);
		
		report="{"+report+",\"sign\":\""+sign+"\"}";
		
		return report;
	}
	
}
