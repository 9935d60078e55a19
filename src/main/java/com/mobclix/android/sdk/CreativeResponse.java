package com.mobclix.android.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the creatives of a response.
 * 
 *
 */
final class CreativeResponse {
	/** The creatives array of the response */
	JSONArray creatives;
	
	/** Index of the creative returned by getCreative() */
	int index = 0;
	
	/**
	 * Constructor
	 * 
	 * @param response
	 * @param index
	 */
	CreativeResponse (String response, int index) {
		this.index = index;
		try {
			// Any parse failure or missing "creatives" key leaves creatives null.
			this.creatives = (new JSONObject(response)).getJSONArray("creatives");
		}
		catch (Throwable t) {}
	}
	
	/**
	 * Returns true if the creatives is a fallback notice.
	 * 
	 * @return
	 */
	final boolean isFallback() {
		boolean result = false;
		// Only the first creative is checked. A missing array, key or non-boolean value yields
		// false.
		try { result = creatives.getJSONObject(0).getBoolean("fallback"); }
		catch (Exception e) {}
		return result;
	}
	
	/**
	 * Gets the JSONObject of the creative indicated by the index
	 * 
	 * @return
	 */
	final JSONObject getCreative() {
		JSONObject result = null;
		if (creatives == null) return null;
		try{
			// An index outside the array is caught and returns null.
			result = creatives.getJSONObject(index);
		}
		catch (JSONException e) {
			
		}
		
		return result;
	}
}
