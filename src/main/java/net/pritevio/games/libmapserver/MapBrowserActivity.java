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
 * MapBrowser that shows a list of all maps.
 * Can be used as basis for different views.
 *
 */
public abstract class MapBrowserActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Base list screen for maps. Subclasses supply the list through loadMaps, which the load task
	 * calls.
	 */
	MapAdapter adapter;
	private AsyncTask task;
	
	/**
	 * The layout must contain R.id.list and R.id.title. Loading starts on every create, including
	 * a restore.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getLayoutId();
        setContentView(id);
       
		final ListView view = (ListView)findViewById(R.id.list);
		adapter = new MapAdapter(this);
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
		task = new MapLoadTask(this);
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
	
	/**
	 * Subclasses may return null, for example when there is no server connection.
	 */
	protected abstract List loadMaps() throws IOException;
	
	/**
	 * MapActivity looks up this map URL among the campaign's maps, so both extras must describe
	 * the same map.
	 */
	public void onItemClick(AdapterView list, View item, int index, long id) {
		MapInfo info = adapter.getMap(index);
		Intent intent = new Intent(this, MapActivity.class);
		ByteArrayOutputStream cpstream = new ByteArrayOutputStream();
		try {
			// MapInfo has a Campaign inside it, so just use that one
			info.getCampaign().write(cpstream);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra("cp", cpstream.toByteArray());
		intent.putExtra("map", info.getMapUrl());
		startActivity(intent);
	}
}
