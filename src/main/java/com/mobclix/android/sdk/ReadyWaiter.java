package com.mobclix.android.sdk;

/**
 * Waits up to ten seconds for the SDK to be ready for making ad requests.
 * 
 *
 */
final class ReadyWaiter implements Runnable {
	private CreativeRequest request;
	private ReadyWaiter (CreativeRequest request) { this.request = request; }

	ReadyWaiter (CreativeRequest request, byte marker) { this(request); }

	@Override
	public final void run() {
		final Long origTime =System.currentTimeMillis();

		try {
			// Busy-waits on this thread until status is 1 or 10000 ms pass, consuming CPU the
			// whole time.
			while (request.controller.getStatus() != 1 && (System.currentTimeMillis() - origTime < 10000)) {
				//wait for Mobclix setup to finish
			}
		} catch (Exception e) {
			return; // Status check failed.
		}
		// Sent on timeout as well as on readiness, but skipped if the status check threw.
		request.readyHandler.sendEmptyMessage(0);
	}
}
