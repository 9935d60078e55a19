package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ResponseHandler
 * 
 * This class is used to handle a response received for a creative request
 * 
 *
 */
final class ResponseHandler extends Handler {
	private CreativeRequest request;
	private ResponseHandler (CreativeRequest request) { this.request = request; }

	ResponseHandler (CreativeRequest request, byte marker) { this(request); }
	
	@Override
	public final void handleMessage(Message msg){
		// Runs before the type is examined, so success and failure both mark the request finished.
		request.onRequestFinished();
		String responseType = msg.getData().getString("type");

		if (responseType.equals("success")) {
			// Started handleResponse, decoded json, building models
			String scope = request.instrumentation.startGroup(request.instrumentationGroup, Instrumentation.REQUEST_CATEGORY);
			scope = request.instrumentation.benchmarkStart(scope, "handle_response"); // handle_response
			
			try {
				// Started decoding json 
				scope = request.instrumentation.benchmarkStart(scope, "a_decode_json");
				request.rawResponse = msg.getData().getString("response");
				request.instrumentation.addInfo(request.rawResponse, "raw_json", request.instrumentationGroup);
				JSONObject manifest = new JSONObject(request.rawResponse);

				request.creatives = manifest.getJSONArray("creatives");

				// With an empty array no view is built and no callback fires. Only the outer
				// benchmark scope is closed.
				if (request.creatives.length() > 0){
					// Only the first creative is used, whatever the array length.
					request.creativeIndex = 0;
					request.instrumentation.addInfo(request.creatives.getJSONObject(0), "decoded_json", request.instrumentationGroup);
					
					JSONObject creative = request.creatives.getJSONObject(0);
					
					// building models
					scope = request.instrumentation.benchmarkStart(scope, "b_build_models");
		    		
		    		try {
		    			JSONObject urls = creative.getJSONObject("eventUrls");	
		    			// A missing "onShow" is tolerated on its own, so "onTouch" is still read.
		    			try {
			    			JSONArray onShow = urls.getJSONArray("onShow");
			    			for (int i = 0; i < onShow.length(); i++){
			    				// URLs are appended to the request's lists, which ListResetHandler
			    				// replaces before each new request.
			    				request.onShowUrls.add(onShow.getString(i));
			    			}
		    			}
		    			catch (Exception e) {
		    			}
		    			
		    			// A missing "eventUrls" or "onTouch" skips the rest silently. Any onShow
		    			// URLs already added stay.
		    			JSONArray onTouch = urls.getJSONArray("onTouch");
		    			for (int i = 0; i < onTouch.length(); i++){
		    				request.onTouchUrls.add(onTouch.getString(i));
		    			}
		    		}
		    		catch (Exception e) {
		    		}
		    		
			    	// Finished creating models
		    		scope = request.instrumentation.benchmarkFinishPath(scope);

		    		// Started building creative
		    		scope = request.instrumentation.benchmarkStart(scope, "c_build_creative");
		    		
					// Determining ad type
			    	scope = request.instrumentation.benchmarkStart(scope, "a_determine_type");
			    	// A missing "props" or "type" throws into the outer catch, which reports
			    	// onAdError(0).
			    	JSONObject props = creative.getJSONObject("props");
			    	String type = creative.getString("type");
			    	// Determined ad type
			    	scope = request.instrumentation.benchmarkFinishPath(scope);
			    	
			    	// Building view
	        		scope = request.instrumentation.benchmarkStart(scope, "b_get_view");
	        		
	        		// Detect type
	        		if (type.equals("html"))
                    {
                        // Only "html" creatives are supported. Any other type is reported as error
                        // 0.
                        request.viewFactory.createView(request).loadHtml(props.getString("html"));
                    }
	        		else {
	        			// Unsupported creative type
	        			throw new Exception("Unsupported ad type");
	        		}
	            	
	    	    	// Finished getting view
		    		scope = request.instrumentation.benchmarkFinishPath(scope);
		    		// Finished building creative
		    		scope = request.instrumentation.benchmarkFinishPath(scope);
		    		
				}
				
				// Finished building models
				scope = request.instrumentation.benchmarkFinishPath(scope);

			} catch (Exception e) {
				// Failed to decode json, building creative, and getting view
				scope = request.instrumentation.benchmarkFinishPath(scope);

				// Building creative and getting view
				scope = request.instrumentation.benchmarkFinishPath(scope);
				// View retrieval
				scope = request.instrumentation.benchmarkFinishPath(scope);
				
				// Error building view or unsupported ad type
				request.instrumentation.finishGroup(request.instrumentationGroup);
				// Fire ad error
				for (AdCallback callback : request.listeners) {
					if (callback != null) {
						// Decode and build failures always report code 0.
						callback.a(0);
					}
				}
			}
		} else if (responseType.equals("failure")) {
			// Bundle.getInt returns 0 when "errorCode" is absent.
			int errorCode = msg.getData().getInt("errorCode");
			// Fire ad error
			for (AdCallback callback : request.listeners) {
				if (callback != null) {
					callback.a(errorCode);
				}
			}
		}
	}
}
