/*
 * Runnable that sends a POST with a fixed string body to a fixed URL. It reads the response code
 * and discards it, and it ignores every failure.
 */
package com.mobclix.android.sdk;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpPostTask implements Runnable {
	private String body, url;
	
	HttpPostTask(String url, String body){
		//make sure the SDK instance exists
		SdkController.getInstance();
		this.url = url;
		this.body = body;
	}
	
	public final void run() {
		HttpURLConnection c = null;
		DataOutputStream dos = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoInput(true);
			c.setDoOutput(true);
			dos = new DataOutputStream(c.getOutputStream()); 
			// writeBytes sends one byte per char, its low eight bits; for example 'A' (0x41) goes
			// out as 0x41.
			dos.writeBytes(body);
			// Reading the status waits for the server's reply; the code itself is not used.
			c.getResponseCode();
		} catch (Exception e) {
		}
		finally{
			// Stream cleanup has its own try, so a failure there still lets disconnect run.
			try{
				if(dos != null){
					dos.flush();
					dos.close();
				}
			} catch (Exception e) {
			}
			if(c != null){
				c.disconnect();
			}
			dos = null;
			c = null;
		}
	}
}
