// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

/**
 * Times the steps of the SDK's work and keeps notes on them. The stand-in only names the scopes:
 * a scope is its group and steps joined by '/'.
 */
final class Instrumentation {
	static final String REQUEST_CATEGORY = "ad_request";

	final String startGroup(String group, String category) {
		return group + "/" + category;
	}

	final String benchmarkStart(String scope, String step) {
		return scope + "/" + step;
	}

	/** Ends the innermost step and returns the scope around it. */
	final String benchmarkFinishPath(String scope) {
		int end = scope.lastIndexOf('/');
		return end < 0 ? scope : scope.substring(0, end);
	}

	final void addInfo(Object info, String key, String group) {
	}

	final void finishGroup(String group) {
	}
}
