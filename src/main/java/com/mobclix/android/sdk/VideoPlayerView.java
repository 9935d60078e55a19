/*
 * A full-screen black layout that plays a video handed over by the controller singleton. The
 * constructor takes the stored web view and video container and clears both references. It uses
 * the container's focused child as the video view and centers the video with a loading spinner on
 * top. Playback starts at once with media controls: preparing hides the spinner, while an error or
 * completion finishes the hosting activity. A failure in the constructor also finishes it.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

final class VideoPlayerView extends RelativeLayout implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{
	
	private Activity activity;
	
	private ProgressBar loadingSpinner = null;
	AdHost webView = null;
	
	private FrameLayout videoContainer = null;
	VideoView videoView = null;
	
	private MediaController mediaController = null;

	VideoPlayerView(Activity activityObj) {
		super(activityObj);
		
		try{
			this.activity = activityObj;

			setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			setBackgroundColor(0xff000000);
		
			loadingSpinner = new ProgressBar(activity);
	
			// Get the video and container from the original AdHost
			webView = (AdHost) MobclixController.getInstance().videoWebViewRef.get();
			// Each reference is cleared right after it is read, so the same video is handed over
			// only once.
			MobclixController.getInstance().videoWebViewRef = null;
			videoContainer = (FrameLayout) MobclixController.getInstance().videoContainerRef.get();
			MobclixController.getInstance().videoContainerRef = null;
			
			if(videoContainer == null){
				activityObj.finish();
			}
			
			// The focused child must be a VideoView. Anything else throws a cast exception, and
			// the catch then finishes the activity.
			videoView = (VideoView) videoContainer.getFocusedChild();
			
			// Set the listeners
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
	
			// Create a MediaController from this android app
			mediaController = new MediaController(activity);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
			
			// Set layout params
			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(-1, -1);
			vlp.addRule(CENTER_HORIZONTAL);
			vlp.addRule(CENTER_VERTICAL);
			videoContainer.setLayoutParams(vlp);
	
			// Set layout params
			RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(-2, -2);
			plp.addRule(CENTER_HORIZONTAL);
			plp.addRule(CENTER_VERTICAL);
			loadingSpinner.setLayoutParams(plp);
			
			MobclixController.getInstance().videoContainerRef = null;
			
			// Add container and loading spinner to layout
			addView(videoContainer);
			// The spinner is added after the container, so it is drawn above the video.
			addView(loadingSpinner);
	
			// Seeking to 0 right after starting makes playback begin from the start.
			videoView.start();
			videoView.seekTo(0);
		} catch(Exception e){
			activityObj.finish();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Media Player Listeners
	//////////////////////////////////////////////////////////////////////////

	@Override
	public final void onPrepared(MediaPlayer arg0) {
		loadingSpinner.setVisibility(GONE);
	}

	@Override
	public final boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		activity.finish();
		// Returning true marks the error as handled, so the media player does not go on to call
		// onCompletion as well.
		return true;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		activity.finish();
	}
}
