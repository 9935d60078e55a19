package net.pritevio.games.libmapserver;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import net.pritevio.games.towerdefense.R;

/**
 * Generic campaign browser view.
 * Shows nothing (or possibly a search field), campaigns need to be filled in by subclasses.
 */
public abstract class CampaignBrowserActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Base list screen for campaigns. Subclasses supply the data through loadCampaigns, which the
	 * load task calls.
	 */
	CampaignAdapter adapter;
	private AsyncTask task;
	
	/**
	 * The layout from getLayoutId must contain R.id.list and R.id.title. Loading starts on every
	 * create, including when a saved state is restored.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getLayoutId();
        setContentView(id);
       
		final ListView view = (ListView)findViewById(R.id.list);
		adapter = new CampaignAdapter(this);
		view.setAdapter(adapter);
		view.setOnItemClickListener(this);
        
        final TextView title = (TextView)findViewById(R.id.title);
        title.setText(getTitle());
        
        // load now?
        if (shouldLoadOnCreate())
        	startLoading();
	}
	
	/**
	 * Cancelling here keeps a load from outliving the visible screen. Nothing restarts it
	 * automatically.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		cancelTask();
	}	
	
    protected int getLayoutId() {
    	return R.layout.mapbrowser;
    }
    
    /**
     * Cancelling first means at most one load task is held at a time.
     */
    protected final void startLoading() {
		// cancel the tasks that were running
		cancelTask();
		
		// start the load task
		task = new CampaignLoadTask(this);
		task.execute();
    }
    
	/**
	 * A task that has already finished is dropped without cancelling. The reference is cleared in
	 * every case.
	 */
	private void cancelTask() {
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)
				task.cancel(true);
			task = null;
		}
	}
	
	protected boolean shouldLoadOnCreate() {
		return true;
	}
	
	protected abstract List loadCampaigns() throws IOException;
	
	/**
	 * The campaign is serialized into the "cp" extra. If writing fails, whatever bytes were
	 * written so far are still sent.
	 */
	public void onItemClick(AdapterView list, View item, int index, long id) {
		Campaign cp = adapter.getCampaign(index);
		Intent intent = new Intent(this, CampaignMapsActivity.class);
		ByteArrayOutputStream cpstream = new ByteArrayOutputStream();
		try {
			cp.write(cpstream);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("cp", cpstream.toByteArray());
		startActivity(intent);
	}
}
