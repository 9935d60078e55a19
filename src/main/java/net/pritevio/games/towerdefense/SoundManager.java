package net.pritevio.games.towerdefense;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * Manages all sounds, limiting how often the same sound
 * is replayed and how many sounds play at once.
 */
public final class SoundManager 
{
	/* Loadable sound data. */
	private static String[]		soundFiles =
	{
		"misc-mult",
		"misc-mult10",
		"misc-mult20",
		"misc-lifeloss",
		"misc-build-1",
		"bllt-mg-s",
		"bllt-mg-m",
		"bllt-mg-l",
		"bllt-a-s",
		"bllt-a-s",
		"bllt-a-l",
		"bllt-f",
		"bllt-laserbeamA",
		
		"bllt-laserbeamA",
		"bllt-aura-r",
		"bllt-aura-r",
		"bllt-lasershotA",
		"bllt-lasershotA",
		
		"bllt-m-s",
		"bllt-m-l",
		
		"misc-radar",
		"misc-upgrade",
		"misc-coins",
		"misc-build-2",
		"misc-build-3",
		"misc-build-4",
		"misc-pickup-upgrade",
		"misc-achievement",
		"misc-read",
		"misc-menuopen2",
		"misc-speed-up",
		"misc-slow-down",
	};
	
	/**
	 * soundFiles, soundDurations and soundIds are parallel arrays: index i pairs a file, its play
	 * time in ms and the id it is registered under. All three must keep the same length and order,
	 * 32 rows each.
	 */
	private static int[]			soundDurations = 
	{
		2500,
		1808,
		2065,
		600,
		1500,
		500,
		600,
		500,
		1750,
		1750,
		1750,
		2000,
		2000,
		
		340,
		2000,
		2000,
		1400,
		1400,
		
		1000,
		1200,
		
		4685,
		989,
		449,
		1181,
		1040,
		1637,
		1240,
		1636,
		4799,
		755,
		2798,
		2146,
		
	};
	
	/**
	 * Ids are the keys that play calls use. Several ids share one file, for example bllt-a-s and
	 * bllt-a-m.
	 */
	private static String[]		soundIds =
	{
		"misc-mult",
		"misc-mult10",
		"misc-mult20",
		"misc-lifeloss",
		"misc-build-1",
		"bllt-mg-s",
		"bllt-mg-m",
		"bllt-mg-l",
		"bllt-a-s",
		"bllt-a-m",
		"bllt-a-l",
		"bllt-f",
		"bllt-laserbeamA",
		"bllt-laserbeamB",
		"bllt-aura-r",
		"bllt-aura-c",
		"bllt-lasershotA",
		"bllt-lasershotB",
		"bllt-m-s",
		"bllt-m-l",
		"misc-radar",
		"misc-upgrade",
		"misc-coins",
		"misc-build-2",
		"misc-build-3",
		"misc-build-4",
		"misc-pickup-upgrade",
		"misc-achievement",
		"misc-read",
		"misc-tower-menu",
		"misc-speed-up",
		"misc-slow-down",
	};
	
	/** Whether sounds are played. */
	public static boolean		enabled = true;
	/** Delay between sounds being replayed. */
	private static double		cooldownMs	= 100;
	/** Maximum number of simultaneous sounds. */
	private static int			maxChannels	= 30;
	
	/* Internal state. */
	private Map<String, Long>	lastPlayed	= new HashMap<String, Long>();
	/**
	 * The loader thread writes this map while the game thread reads it. Writes, and the reads in
	 * playSound and playSoundAt, hold the map's lock.
	 */
	private Map<String, Sound>	sounds		= new HashMap<String, Sound>();
	private Map<String, Integer>	durations	= new HashMap<String, Integer>();
	/** End times of the currently active channels. */
	private long[]				channelEnd	= new long[maxChannels];
	
	
	/**
	 * Loads the manager and all sounds lazily.
	 */
	public SoundManager() 
	{
		// Loading runs in the background, so early play calls may find no sound: playSoundAt then
		// logs "Sound not found", and playSound does nothing.
		new Thread(new SoundLoaderTask(this), "Sound loader thread").start();
	}
	
	/**
	 * Asynchronously load all available sounds. (No progress reported)
	 */
	protected final void loadSounds() 
	{
		for(int i = 0; i < soundFiles.length; i++)
		{ 
			String name = soundFiles[i];
			Sound sound = null;
			
			// The map is keyed by id but looked up by file name. Reuse works because each shared
			// file's first row uses the file name as its id: file bllt-a-s is loaded for id
			// bllt-a-s, then reused for bllt-a-m.
			if(!sounds.containsKey(name)) 
			{
				sound = Gdx.audio.newSound(
					Gdx.files.internal("link/sounds/" + name + ".mp3"));
			} else sound = sounds.get(name);
			
			synchronized(sounds) {
				sounds.put(soundIds[i], sound);
				durations.put(soundIds[i], soundDurations[i]);
			}
		}
	}
	
	/**
	 * Plays a sound associated with this event.
	 * <p>
	 * Sounds will not be played if:
	 * <li>Sound is disabled.</li>
	 * <li>A sound of the same type was played a short time ago.</li>
	 * <li>Too many other sounds are currently playing.</li>
	 */
	public void playEvent(Tower emitter) 
	{
		// Tower events always play at a quarter of full volume.
		playSoundAt(emitter.bulletName, 0.25f);
	}
	
	/**
	 * Plays the supplied sound without checking
	 * cooldowns or the number of playing sounds.
	 */
	public void playSound(String sound) 
	{
		// Plays from here take no channel slot and set no cooldown.
		if(enabled) 
		{
			Sound s;
			synchronized(sounds) {
				s = sounds.get(sound);
			}
			if(s != null) 
			{
				s.play();
			}
		}
	}
	
	/**
	 * Plays a given sound at full volume, without
	 * going through the event system.
	 */
	public void playSoundDefault(String sound) {
		playSoundAt(sound, 1);
	}
	
	/**
	 * Plays a sound at the given volume (0-1), unless it is on
	 * cooldown or too many sounds are playing.
	 */
	private void playSoundAt(String sound, float volume)
	{
		if(enabled) 
		{
			long time = System.currentTimeMillis();
			
			// check cooldown time
			if(!lastPlayed.containsKey(sound) || time >= lastPlayed.get(sound) + cooldownMs) 
			{
				// check maximum number of channels
				int channel = -1;
				// A channel is free once its end time has passed, and all start at 0. With 30
				// channels busy, a new sound is dropped, not queued.
				for(int k = 0; k < maxChannels; k++)
					if(channelEnd[k] < time) 
					{
						channel = k;
						break;
					}

				// create sound				
				if(channel != -1) 
				{
					Sound temp = null;
					Integer duration = null;
					synchronized(sounds) {
						temp = sounds.get(sound);
						duration = durations.get(sound);
					}
					
					if(temp != null) 
					{
						temp.play(volume);
						// With cooldownMs at 100, the same id plays at most once per 100 ms
						// through this path.
						lastPlayed.put(sound, time);
						// Example: misc-coins played at t=10000 holds its channel until 10449.
						channelEnd[channel] = time + duration;
					} else {
						System.err.println("Sound not found: " + sound);
						Thread.dumpStack();
					}
				} else return; // throttled
			} else return;	   // on cooldown
				
		}
	}
}
