/*
 * Runnable that compresses a bitmap to JPEG in memory and POSTs the bytes to the given URL. When
 * the owning WebViewBridge has a photo callback set, it then invokes that callback with an empty
 * string and false. Any exception is logged twice through the active host's owner. Afterwards the
 * bridge's photoUploader field is cleared.
 */
package com.mobclix.android.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

final class PhotoUploader implements Runnable{
	//UPLOAD IMAGE
	private String url;
	private WebViewBridge host;
	
	PhotoUploader(WebViewBridge host, String url){
		this.host = host;
		this.url = url;
	} 
	
	public final void run() {
		try{
			String filename = null;
			Bitmap bitmap = BitmapFactory.decodeFile((new File(filename)).getAbsolutePath());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 50 on the 0 to 100 scale; the whole image is held in memory before sending.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			//Initialize connection
			HttpURLConnection c = (HttpURLConnection)(new URL(url)).openConnection();
			try {
				c.setRequestMethod("POST");
				c.setDoInput(true);
				c.setDoOutput(true);
				c.connect();
				//Upload image to server.
				DataOutputStream dos = new DataOutputStream(c.getOutputStream()); 
				try {
					// The buffered JPEG bytes are copied to the connection in one call; the inner
					// finally closes the stream even when writing fails.
					bos.writeTo(dos);
					dos.flush();
				} finally {
					dos.close();
				}
				// Reading the status waits for the server's reply; the code is ignored, and
				// disconnect runs afterward in every case.
				c.getResponseCode();
			} finally {
				c.disconnect();
			}
			bos.close();
			bos = null;
			System.gc();
			//Invoke the page callback, if one was set.
			if(this.host.photoCallback != null){
	        	this.host.invokeCallback(this.host.photoCallback,"",false);
	        }
		} catch (Exception e) {
			// The active host is checked for null, and so is the object it refers to, because an
			// error here can come with no active ad host.
			if(SdkController.getInstance().activeHost != null && SdkController.getInstance().activeHost.get() != null) {
				((AdHost) SdkController.getInstance().activeHost.get()).getOwner().logError(e.toString());
				((AdHost) SdkController.getInstance().activeHost.get()).getOwner().logError("Error processing photo.");
			}
		}
		// This runs after a success or after a handled failure, and it drops the bridge's
		// reference to this uploader.
		this.host.photoUploader = null;
	}
}
