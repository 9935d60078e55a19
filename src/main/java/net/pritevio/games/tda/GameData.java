/*
 * Loads the game's content from XML files, one stage per loadStep call, and turns it into playable
 * objects. The turret, base, enemy, achievement, upgrade and action-operator maps, their "default"
 * entries and the resistance table are shared by every builder here. getAtlasEntry merges an entry
 * with its basedOn entry and the defaults, and buildTurret, baseCost and hasUpgrade read through
 * it; buildEnemy reads the enemy maps directly. Icon loading runs on a thread started by
 * loadIcons; images stays null until set, stop clears it, and createImage and loadIcon cache and
 * fill one TextureRegionData per id. loadStep must have finished before any builder is used.
 */
package net.pritevio.games.tda;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import net.pritevio.games.td.twl.libgdx.DisplayInfo;
import net.pritevio.games.td.twl.libgdx.TextureRegionData;
import net.pritevio.games.towerdefense.*;

public class GameData implements Lifecycle{

	/**
	 * One generator shared by all users of the class, created when the class is initialized.
	 */
	public static final Random						random				= new Random();
	
	//Achievement data
	public HashMap									achievementData;

	/**
	 * Static categories are shared by every instance; the two instance categories below are built
	 * with this instance.
	 */
	public static final ContentCategory			aliasCategory			= new MappingParser("Alias");
	public static final ContentCategory			animationCategory		= new SpriteElementHandler("Animation");			
	public static final String[]					atlasFiles				= {
		"atlas_dyn_1.txt", "atlas_dyn_2.txt", "atlas_stat_1.txt"
	};
	/**
	 * Achievement atlas loaded in stage 0 of loadStep and freed by disposeAll.
	 */
	public TextureAtlas		atlas;
	/**
	 * Icon regions by name; null until icon loading sets it and again after stop, and createImage,
	 * loadIcon and waitForImages all depend on that.
	 */
	public HashMap									images;
	/**
	 * TextureRegionData by image id, filled by createImage; entries outlive stop so refreshImages
	 * can give them new sprites.
	 */
	private HashMap									loadedImages			= new HashMap();
	
	private ContentCategory						upgradeCategory		= new ItemParser(this, "Upgrade");
	public final ContentCategory					effectCategory		= new StatusEffectParser(this,"Effect");
	//Stores all base atlas entries
	private HashMap									baseAtlasData			= new HashMap();
	//Stores all base defaults from "default" tag
	private HashMap									baseDefaults			= new HashMap();
	
	//Turret Data
	public HashMap									turretDefaults			= new HashMap();
	/**
	 * Maps each resistance set name to one float per upgrade name, in upgradeNames order; built in
	 * stage 0 of loadStep.
	 */
	private HashMap									resistanceTable		= new HashMap();
	//Stores all data relevant to enemies
	private HashMap									enemyAtlasData			= new HashMap();
	
	//Upgrade data
	public HashMap									upgradeData			= new HashMap();
	public HashMap									actionOperatorData		= new HashMap();
	private static ContentCategory					actionOperatorCategory	= new AchievementElementHandler("ActionOperator");
	private static ContentCategory					achievementCategory	= new AchievementCategory("Achievement");
	private HashMap									enemyDefaults			= new HashMap();
	private static ContentCategory					behaviorCategory		= new BehaviorElementHandler("Behavior");

	private static ContentCategory					campaignCategory		= new CampaignElementHandler("Campaign");
	private static ContentCategory					effectActionCategory	= new EffectElementHandler("Effect Actions (ADD/MULT/SET/...)");
	
	public static final ContentCategory				levelCategory			= new LevelElementHandler("Level");
	public static final ContentCategory				towerCategory			= new PositionElementHandler("Tower");
	public final static ContentCategory			levelMapCategory	 	= new TileMapParser("LevelMap");
	public static final ContentCategory				locationCategory		= new LocationParser("Location");
	//Model Parser
	public static final ContentCategory			modelCategory			= new SpriteFrameParser("Model");
	//ModelAtlas Parser
	public static final ContentCategory			modelAtlasCategory		= new SpriteSetParser("ModelAtlas");
	public static final ContentCategory 			speechCategory			= new SpeechParser("Speech");			

	private static ContentCategory					towerConditionCategory	= new EffectParser("TowerCondition");
	public static final ContentCategory				cameraCategory			= new CameraMotionParser("Camera");
	
	public static final ContentCategory				motionCategory			= new CameraParser("Motion");
	public static final ContentCategory				lineCategory			= new HitCheckParser("Line");

	public static final ContentCategory				pathCategory			= new PathParser("Path");
	
	public static final ContentCategory				preConditionCategory	= new ActionParser("PreCondition");
	public static final ContentCategory				counterOperationCategory= new LogicExpressionParser("Counter Operations (AND/OR/NOT/ANY/ALL)");
	
	public static final ContentCategory				eventDescriptorCategory= new TriggerNodeParser("EventDescriptor");
	public static final ContentCategory				triggerCategory		= new TriggerParser("Trigger");

	public static final ContentCategory				deathEventCategory		= new ComponentParser("DeathEvent");
	public static final ContentCategory				triggerOperatorCategory= new ConditionParser("TriggerOperator");
	/**
	 * Sorted keys of the default resistance set; they fix the index of each value in every
	 * resistanceTable row.
	 */
	public ArrayList<String> upgradeNames = new ArrayList<String>(); //for the resistances part

	/**
	 * Stays null until stage 7 of loadStep has run.
	 */
	public Campaign[] campaigns = null;

	/**
	 * Index of the next loadStep stage, from 0 to 7; stage 7 does not advance it.
	 */
	private int									loadStage	= 0;

	//Loads the atlas at the given path and stores its turret and base regions by name
	public static void loadAtlasRegions(HashMap regions, String path) {
		// The atlas is created while holding the engine lock, and the finally block releases it
		// even if loading throws.
		GameEngine.lock.lock();
		TextureAtlas regionAtlas;
		try {
			regionAtlas = new TextureAtlas(path);
		} finally {
			GameEngine.lock.unlock();
		}
		List regionList = Arrays.asList(regionAtlas.getRegions().toArray(AtlasRegion.class));
		HashSet seen = new HashSet();
		for(int idx=0; idx<regionList.size(); idx++){
			AtlasRegion region = (AtlasRegion) regionList.get(idx);
			String name = region.name;
			// Only turret regions (name contains "trrt-") and base regions (name starts with
			// "base-") are kept; other regions are skipped.
			if(name.contains("trrt-") || name.startsWith("base-")){
				Object found;
				//indexed regions are looked up by name, only the first one is kept
				if(region.index > 0 && region.index < Integer.MAX_VALUE){
					// seen holds names already resolved, so a name packed with several indices is
					// looked up only once, and later frames of it are skipped.
					if(seen.contains(name)){
						continue;
					}
					found = Arrays.asList(regionAtlas.findRegions(name).toArray(AtlasRegion.class));
					if(found instanceof List){
						found = ((List) found).get(0);
					}
					seen.add(name);
				}else{
					// Regions with index 0 or below are stored as they are.
					found = region;
				}
				assert(found instanceof AtlasRegion);
				// A later region with the same name replaces the earlier entry.
				regions.put(region.name, (AtlasRegion) found);
			}
		}
	}

	//Copies the turret and base regions of the source map into the target map
	public static void copyAtlasRegions(HashMap regions, HashMap source) {
		for(Object obj : source.entrySet()){
			Map.Entry entry = (Map.Entry) obj;
			String key = (String) entry.getKey();
			// Uses the same name filter as loadAtlasRegions.
			if(!key.contains("trrt-") && !key.startsWith("base-")){
				continue;
			}
			Object value = entry.getValue();
			if(value instanceof AtlasRegion){
				regions.put(key, (AtlasRegion) value);
				continue;
			}
			// A list contributes only its first element; values of any other type are skipped.
			if(value instanceof List){
				regions.put(key, (AtlasRegion) ((List) value).get(0));
			}
		}
	}
	
	public GameData() {
		// Each instance registers itself with the engine when created.
		GameEngine.addPausable(this);
	}

	/**
	 * Runs one stage per call and returns true only after stage 7 has built the campaigns, so a
	 * fresh instance needs eight calls. Stages 1 to 6 reuse the reader and handler set created in
	 * stage 0. Calling again after true parses the campaigns once more, because loadStage stays at
	 * 7.
	 */
	public final boolean loadStep() throws IOException {
		
		boolean finished = false;
		if (loadStage == 0) {

			GameEngine.lock.lock();
			try {
				atlas = new TextureAtlas(Gdx.files.internal("link/2D/game/atlas_ach_1.txt"));
			} finally {
				GameEngine.lock.unlock();
			}
			
			// The reader and handler set are kept in fields so that stages 1 to 6 parse with the
			// same categories.
			contentReader = new XmlReader2();
			contentParser = new HandlerSet(new ContentCategory[]{
				effectCategory, 
				deathEventCategory,
				behaviorCategory,
				towerConditionCategory, 
				actionOperatorCategory, 
				effectActionCategory,
				counterOperationCategory,
				achievementCategory,
				upgradeCategory,
				preConditionCategory
			});
			contentReader.setHandler(contentParser);
			// The result maps each resistance set name to its values by upgrade name.
			contentReader.parseSource(Gdx.files.internal("link/gamecontent/resistances.xml"));
			HashMap resistances = (HashMap) contentParser.getResult();
			HashMap defaults = (HashMap) resistances.get("default");
			// The "default" set names every upgrade; its CHILD_UID key is dropped so that it does
			// not become an upgrade name.
			defaults.remove("CHILD_UID");
			
			this.upgradeNames.clear();
			this.upgradeNames.addAll(defaults.keySet());
			// Sorting makes the column order independent of HashMap iteration order.
			Collections.sort(this.upgradeNames);
			
			// The default set is also in resistances, so it gets a row of its own.
			for(Object k: resistances.keySet()){
				String key = (String) k;
				HashMap resistance = (HashMap) resistances.get(key);
				resistance.remove("CHILD_UID");
				float[] resistVals = new float[this.upgradeNames.size()];
				for(int i=0; i<resistVals.length; i++){
					// A set that lacks an upgrade takes the default's value. For example, with
					// names [fire, ice], default {fire:1.0, ice:1.0} and a set {ice:0.5}, the row
					// is [1.0, 0.5]. Values must be Float, or the cast throws.
					resistVals[i] = (Float) (resistance.containsKey(this.upgradeNames.get(i)) ? resistance.get(this.upgradeNames.get(i)) : defaults.get(this.upgradeNames.get(i)));
				}				
				this.resistanceTable.put(key, resistVals);
			}
			
			loadStage++;
			
		}else if (loadStage == 1) {
			
			contentReader.parseSource(Gdx.files.internal("link/gamecontent/actionOperators.xml"));
			actionOperatorData = (HashMap) contentParser.getResult();
			loadStage++;

		} else if (loadStage == 2) {

			contentReader.parseSource(Gdx.files.internal("link/gamecontent/baseAtlas.xml"));
			baseAtlasData = (HashMap) contentParser.getResult();
			// The "default" entry is taken out of the map, so keysOf and valuesOf list only real
			// bases and the entry serves solely as a fallback; the same is done for turrets and
			// enemies below.
			baseDefaults = (HashMap) baseAtlasData.remove("default");
			loadStage++;

		} else if (loadStage == 3) {

			contentReader.parseSource(Gdx.files.internal("link/gamecontent/turretAtlas.xml"));
			turretAtlasData = (HashMap) contentParser.getResult();
			turretDefaults = (HashMap) turretAtlasData.remove("default");
			loadStage++;

		} else if (loadStage == 4) {

			contentReader.parseSource(Gdx.files.internal("link/gamecontent/enemyAtlas.xml"));
			enemyAtlasData = (HashMap) contentParser.getResult();
			enemyDefaults = (HashMap) enemyAtlasData.remove("default");
			loadStage++;

		} else if (loadStage == 5) {

			contentReader.parseSource(Gdx.files.internal("link/gamecontent/achievements.xml"));
			achievementData = (HashMap) contentParser.getResult();
			loadStage++;

		} else if (loadStage == 6) {

			contentReader.parseSource(Gdx.files.internal("link/gamecontent/upgrades.xml"));
			upgradeData = (HashMap) contentParser.getResult();
			loadStage++;

		} else if (loadStage == 7) {

			//campaigns are parsed with their own handler set
			contentParser = new HandlerSet(new ContentCategory[]{
				ContentCategory.arrayCategory,
				campaignCategory,
				counterOperationCategory,
				preConditionCategory
				});
			// setHandler must be called again, or the reader keeps the previous handlers.
			contentReader.setHandler(contentParser);
			// The root element parses to an array with one element per campaign.
			Object[] result = (Object[]) contentReader.parseSource(Gdx.files.internal("link/gamecontent/campaigns.xml"));
			
			campaigns = new Campaign[result.length];			
			for(int i=0; i<result.length; i++){
				campaigns[i] = (Campaign) result[i];
				// sortOrder records the file order, starting at 0 for the first campaign.
				campaigns[i].sortOrder = i;
			}
			finished = true;

		}
		return finished;
	}

	/**
	 * Starts icon loading on a new thread on every call: a Level2DScreen uses MapLoaderTask, and
	 * any other screen loads from link/2D/game with ResourceLoaderTask. Returns at once;
	 * waitForImages blocks until images is set.
	 */
	public final void loadIcons(BaseGameScreen screen) {
		
		if(screen instanceof Level2DScreen){
			Level2DScreen screen2D = (Level2DScreen) screen;
			
			MapLoaderTask mapLoaderTask = new MapLoaderTask(this, screen2D, this);
			
			new Thread(mapLoaderTask, "GameContent Icon loader thread").start();


		}else{
			FileHandle dir = Gdx.files.internal("link").child("2D").child("game");
			ResourceLoaderTask resourceLoaderTask = new ResourceLoaderTask(this, dir, this);
	
			new Thread(resourceLoaderTask, "GameContent Icon loader thread").start();
		}
	}

	/**
	 * Shares this object's monitor with refreshImages and waitForImages. It clears images and
	 * every cached sprite but keeps the TextureRegionData objects in loadedImages, so the same
	 * objects can be filled again later.
	 */
	@Override
	public final synchronized void stop() {
		images = null;
		for(Object val : loadedImages.values()){
			((TextureRegionData) val).sprite = null; //drop the sprites of all loaded images
		}
		
	}
	
	
	/**
	 * Restarts icon loading for the current loop screen, and does nothing if there are no settings
	 * or no screen.
	 */
	@Override
	public final void start2() {
		
		GameSettings instance = GameSettings.instance;
		if(instance!=null){
			if(instance.loopScreen!=null){
				loadIcons(instance.loopScreen);
			}
		}
		
	}

	/**
	 * Blocks until images is non-null, checking again after each wake-up. It returns only if some
	 * thread sets images and notifies this object, and it ignores interrupts.
	 */
	public final void waitForImages() {
		HashMap imgs;
		synchronized(this){
			imgs = images;
		}
		while(imgs==null){
			synchronized(this){
				try {
					synchronized(this){
						this.wait();
					}
				} catch (InterruptedException e) { }

				imgs = images;
			}
		}
		
	}

	/**
	 * Returns the cached TextureRegionData for id and builds it on the first request. images must
	 * be loaded and contain id, or this throws. No sprite is made here; a LevelLoadTask is
	 * attached to produce it.
	 */
	public final TextureRegionData createImage(DisplayInfo componentInfo, String id) {
		TextureRegionData i;
		if(loadedImages.containsKey(id)){
			i = (TextureRegionData) loadedImages.get(id);
		}else{
			AtlasRegion textureRegion = (AtlasRegion) images.get(id);
			if(textureRegion==null){
				throw new IllegalArgumentException("Cannot create image for nonexistant key "+id);
			}
			
			Texture texture = textureRegion.getTexture();
			// Sizes are the region's U and V scaled by the texture size; for example, U 0.25 on a
			// texture 1024 pixels wide gives width 256.
			int width = (int) (textureRegion.getU()*texture.getWidth());
			int height = (int) (texture.getHeight()*textureRegion.getV());
			int originx = textureRegion.packedWidth;
			int originy = textureRegion.packedHeight;
			
			i = new TextureRegionData(componentInfo, width, height, originx, originy, de.matthiasmann.twl.Color.WHITE, false);
			
			// The entry is cached before its task is attached, so a repeat call for id returns
			// this same object.
			loadedImages.put(id, i);
			i.loadTask = new LevelLoadTask(this, i, id);

		}
		return i;
	}
	
	/**
	 * Must run on the main thread. It does nothing while images is null; otherwise it builds the
	 * sprite from i's source rectangle and wakes threads waiting on i.
	 */
	public void loadIcon(TextureRegionData i, String id) {
		assert(Thread.currentThread()==GameEngine.mainThread);
		
		if(images!=null){
			AtlasRegion atlasRegion = (AtlasRegion) images.get(id);
			if(atlasRegion==null){
				throw new IllegalArgumentException("Cannot create image for nonexistant key "+id);
			}
			
			Texture texture = atlasRegion.getTexture();
			Sprite sprite 
				= new Sprite(texture, i.srcX, i.srcY, i.srcWidth, i.srcHeight);
            // The sprite is flipped vertically before it is published to i.
            sprite.flip(false, true);
            i.sprite = sprite;
            // notifyAll requires i's monitor; threads waiting on i wake and see the new sprite.
            synchronized(i){
            	i.notifyAll();
            }
		}
	}

	/**
	 * Rebuilds the sprite of every image that is both in images and cached in loadedImages. It
	 * goes through loadIcon, so it too must run on the main thread.
	 */
	public final synchronized void refreshImages() {

		if(images!=null){
			Iterator keys = images.keySet().iterator();
			while(keys.hasNext()){
				String key = (String) keys.next();
				if(this.loadedImages.containsKey(key)){
					loadIcon((TextureRegionData) loadedImages.get(key), key);
				}
			}
		}

	}
	
	/**
	 * The "default" entry is moved out of this map into turretDefaults in stage 3.
	 */
	private HashMap									turretAtlasData	= new HashMap(); //Structure: String -> HashMap<String, Object>

	
	/**
	 * Builds a Tower for a turret on a base at point. It combines the merged base and turret
	 * entries, the turret's override for the base's type, the player's acquired upgrades and the
	 * base's modifiers. An unknown name throws from getAtlasEntry.
	 */
	public final Tower buildTurret(PlayerProfile profileManager, String baseName, String turretName, int[] point) {

		
		//Build a map which represents the base
		HashMap base = this.getAtlasEntry(ElementType.BASE, baseName);

		//Build a map which represents the turret
		HashMap turret = this.getAtlasEntry(ElementType.TURRET, turretName);
		
		//Get the type
		Object baseType = base.get("type");
		
		//Some turrets have overrides
		Map typeOverrides = (Map) turret.get("type-overrides");
		if(typeOverrides!=null) {
			
			//We only use the override which corresponds to this base type
			//then we merge them into the original
			Map typeOverride = (Map) typeOverrides.get(baseType);
			// Override values replace the turret's own; for example, an override {range: 1.5} for
			// the base's type sets range to 1.5.
			if(typeOverride!=null) {
				for(Object entry: typeOverride.entrySet()) {
					turret.put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
				}
			}
				
		}
		
		//Deep clone the hashmap so we dont overwrite things
		HashMap tempAtlasData = new HashMap();

		Object value;
		// getAtlasEntry copies only the top-level map, so nested arrays and objects are still
		// shared with the atlas; they are copied here before upgrades change them.
		for(Object tad : turret.entrySet()) {
			
			//The overrides themselves are not copied
			if(((String) ((Map.Entry) tad).getKey()).equals("type-overrides")) {
				continue;
			}
			
			value = ((Map.Entry) tad).getValue();
			
			//If the value is generic, we can pass by reference
			if(value instanceof Number || value instanceof String || value instanceof Enum) {
				
				tempAtlasData.put(((Map.Entry) tad).getKey(), value);
				continue;
				
			}
						
			//If the value is an array, clone it
			if(value instanceof Object[]) {
				
				//create new array
				Object[] oldArray = (Object[]) value;
				// Each array is replaced by a new one whose Effects are cloned and whose Strings
				// are shared.
				Object[] newArray = new Object[oldArray.length];
				
				//clone each
				for(int c=0; c<oldArray.length; c++){
					
					//Strings are shared as they are
					if(oldArray[c] instanceof String) {
						newArray[c] = oldArray[c];
					}else if(oldArray[c] instanceof Effect){
						
						Effect clone = (Effect) ((Effect)oldArray[c]).clone();
						newArray[c] =  clone;
					}else{
						newArray[c] = oldArray[c];
						// Elements that are neither String nor Effect stay shared and are logged
						// with a stack trace.
						System.err.println("Need clone for "+((Class) value.getClass())+", see:");
						Thread.dumpStack();
					}
				}
				
				tempAtlasData.put(((Map.Entry) tad).getKey(), newArray);
				continue;
				
			}
						
			//If it's a proper clone, then use it
			if(value instanceof Copyable) {
				
				Copyable copyable = (Copyable) value;
				tempAtlasData.put(((Map.Entry) tad).getKey(), copyable.copy());
				continue;
				
			}
			
			//Log this failure and assign it raw
			tempAtlasData.put(((Map.Entry) tad).getKey(), value);
			System.err.println("Need clone for "+((Class) value.getClass())+", see:");
			Thread.dumpStack();
			
		}
		// From here on, turret is a private copy that upgrades may change.
		turret = tempAtlasData;

		//Iterate through the upgrades
		Iterator i = profileManager.acquiredUpgrades.iterator();
		// Each acquired upgrade changes the copy in place, in acquiredUpgrades' iteration order.
		while(i.hasNext()){

			GameObjectType upgrade = (GameObjectType) i.next();			
			upgrade.applyAll(turret);

		}

		//Get the effects
		Effect[] effects;
		// The turret's own effects take precedence over turretDefaults; either array is copied
		// into a typed Effect[].
		if(turret.containsKey("effects")){
			Object[] objEffects = (Object[]) turret.get("effects");
			effects = new Effect[objEffects.length];
			for(int ii=objEffects.length-1; ii>=0; ii--){
				effects[ii] = (Effect) objEffects[ii];
			}
		}else{
			Object[] objEffects = (Object[]) turretDefaults.get("effects");
			effects = new Effect[objEffects.length];
			for(int ii=effects.length-1; ii>=0; ii--){
				effects[ii] = (Effect) objEffects[ii];
			}
		}

		//Transform this data into a playable form
		int fireSpeed = (int) ((((Double) base.get("fireSpeed"))*((Integer) turret.get("fireSpeed"))));
		double range = (((Double) base.get("range"))*((Double)turret.get("range")));
		int lifeSpan = (int) (((Double) base.get("lifeSpan"))*((Integer)turret.get("lifeSpan")));
		double hitRange = (((Double) base.get("hitRange"))*((Double)turret.get("hitRange")));
		double hitForce = (((Double) base.get("hitForce"))*((Double)turret.get("hitForce")));
		double bulletSpeed = (((Double) base.get("bulletSpeed"))*((Double)turret.get("bulletSpeed")));
		
		// A base's targetable overrides the turret's. "FLYING" selects the -a sprites, and any
		// other value selects the -n sprites.
		String targeting =  (String) (base.get("targetable")==null ? turret.get("targetable") : base.get("targetable"));
		String turretSprite = (String) (targeting.equals("FLYING") ? turret.get("turret-a") : turret.get("turret-n"));
		String bulletSprite = (String) (targeting.equals("FLYING") ? turret.get("bullet-a") : turret.get("bullet-n"));
		String baseSprite = (String) (base.get("base"));
		String explosion = (String) turret.get("explosion");
		
		FiringStrategy trackBehavior = (FiringStrategy) turret.get("trackBehavior");
		FireMode bulletBehavior = (FireMode) turret.get("bulletBehavior");
		AttackShape impactBehavior = (AttackShape) turret.get("impactBehavior");

		//Create the turret
		Tower tower = new Tower(trackBehavior, bulletBehavior, impactBehavior, effects, targeting, baseSprite,
			turretSprite, bulletSprite, explosion, baseName, turretName,
			point, fireSpeed, bulletSpeed, hitRange, range, lifeSpan);

		//Apply any modifiers to the base to the turret
		Object[] baseModifiers = (base.containsKey("effects") ? (Object[]) base.get("effects") : (Object[]) baseDefaults.get("effects"));
		// Modifiers come from the base entry, or else from baseDefaults; each must be a Modifier2
		// and changes the tower after it is built.
		if(baseModifiers!=null){
			for(int ii=0; ii<baseModifiers.length; ii++){
				((Modifier2) baseModifiers[ii]).apply((Tower) tower);
			}
		}

		return tower;
	}

	/**
	 * Adds each default key that the target lacks. Keys already present keep their value, even a
	 * null one, and values are shared rather than copied.
	 */
	public static void mergeMissing(HashMap tempAtlasData, HashMap defaults) {
		
		for(Object obj : defaults.keySet()){
			if(!tempAtlasData.containsKey(obj)){
				tempAtlasData.put(obj, defaults.get(obj));	
			}
		}
		
	}

	/**
	 * Returns the "upgradeInto" targets, or an empty list when there are none. An unknown name uses the
	 * defaults' list. While a node has exactly one target and maxDepth > 0, the chain is followed.
	 * For example, A→[B], B→[C], C→[D,E] with maxDepth 2 gives [B,C,D,E].
	 */
	public final ArrayList upgradePath(ElementType type, String base, int maxDepth){
		
		HashMap stats = null;
		HashMap defaults = null;
		switch(type){
		
			case TURRET:
				defaults = turretDefaults;
				stats = (HashMap) turretAtlasData.get(base);
				break;
				
			case BASE:
				defaults = baseDefaults;
				stats = (HashMap) baseAtlasData.get(base);
				break;
				
		}
		
		//Get the upgrade data
		ArrayList upgrades;
		Object[] data;
		if(stats==null){
			data = (Object[]) defaults.get("upgradeInto");
		}else{
			data = (Object[]) stats.get("upgradeInto");
		}
		
		if(data==null){
			System.err.println("No upgrade from: "+base);
			upgrades = new ArrayList();
		}else{
			upgrades = new ArrayList();
			for(int i=0; i<data.length; i++){
				upgrades.add((String) data[i]);
			}
			
			//Do we need to traverse the path
			if(upgrades.size()==1 && maxDepth>0){
				String child = (String) upgrades.get(0);
				ArrayList path = upgradePath(type, child, maxDepth-1);
				upgrades.addAll(path);
			}
		}

		return upgrades;
	}

	/**
	 * An entry without a HAS_UPGRADE rule, even after merging the defaults, counts as available;
	 * otherwise the rule decides for profile. Types other than TURRET and BASE return true.
	 */
	public final boolean hasUpgrade(ElementType type, String name, PlayerProfile profile){
		
		Rule upgrade = null;
		switch(type){
		
			case TURRET:
				upgrade = (Rule) getAtlasEntry(ElementType.TURRET, name).get("HAS_UPGRADE");
				break;
				
			case BASE:
				upgrade = (Rule) getAtlasEntry(ElementType.BASE, name).get("HAS_UPGRADE");
				break;
				
		}
		return upgrade==null ? true : upgrade.matches(profile);
		
	}

	/**
	 * Sums baseCost along the path from start to end, not counting start's own cost. descent is a
	 * stack of pending names, and a "deduct" marker under each visited node's children takes its
	 * cost back once they are used up. With A→[B,C], B→[D] and end D: popping C adds and removes
	 * cost(C), popping B adds cost(B), then D returns cost(B)+cost(D).
	 */
	public final int upgradeCost(ElementType type, String startIdentifier, String endIdentifier){
		
		//If it's the same, there is no cost
		if(startIdentifier.equals(endIdentifier)) return 0;
		
		//plan is: traverse the tree applying travel costs, and only when we meet 
		//our intended application, add the cost
		ArrayList<String> upgrades = this.upgradePath(type, startIdentifier, 0);
		
		RingDeque<String> descent = new RingDeque<String>();
		descent.addAll(upgrades);
		
		int cost = 0;
		String element;
		// If end is never reached, every added cost is taken back again and the result is 0.
		while(!descent.isEmpty()){
			
			element = (String) descent.removeLast();
			if(element.equals(endIdentifier)) {
				
				//If this element is our destination, then we can stop calculations
				cost += baseCost(type, element);
				return cost;	
				
			}else if(element=="deduct") {
				
				//If it's a pointer we signify the point at which a lower branch is invalid
				//Inspect the entry at this pointer and deduct from the total
				String erased = (String) descent.removeLast();
				cost -= this.baseCost(type, erased);
				
			}else{
				
				//if it's not, we must continue traversing i. e.
				//	1.		remove an element and increase the total
				//	2.		insert 2 pointers: the actual element, and a pointer
				//			to state that the depth at this value is
				//			no longer valid
				//	3.		push the element's children onto the stack
				cost += this.baseCost(type, element);
				
				// The element goes back under the marker so the deduct step can read whose cost to
				// remove.
				descent.addLast(element);
				descent.addLast("deduct");
				descent.addAll(upgradePath(type, element, 0));
				
			}
			
		}
		
		//We went all the way to the end, without actually finding our target
		return cost;

	}
	
	/**
	 * Reads cost from the merged entry, so a missing cost comes from basedOn or the defaults. An
	 * unknown key throws, and types other than TURRET and BASE give 0.
	 */
	public final int baseCost(ElementType type, String key) {
		
		int cost = 0;
		HashMap stats;
		if(key==null){
			throw new NullPointerException("key");
		}
		
		switch(type){
		
			case TURRET:
				if(!turretAtlasData.containsKey(key)){
					throw new IllegalArgumentException(
						String.format("key %s not inside turretAtlas",key));
				}
				stats = getAtlasEntry(ElementType.TURRET, key);
				cost = (Integer) stats.get("cost");
				break;
				
			case BASE:
				if(!baseAtlasData.containsKey(key)){
					throw new IllegalArgumentException(
						String.format("key %s not inside baseAtlas",key));
				}
				stats = getAtlasEntry(ElementType.BASE, key);
				cost = (Integer) stats.get("cost");
				break;
				
		}
		
		return cost;
		
	}
	
	
	/**
	 * Returns a new top-level map for key whose missing fields are filled first from its basedOn
	 * entry and then from the defaults; precedence is own, then basedOn, then defaults. Only one
	 * basedOn level is followed, and nested values stay shared with the atlas. For example,
	 * {cost:5, basedOn:gun} with gun {cost:3, range:2.0} gives cost 5 and range 2.0.
	 */
	public final HashMap getAtlasEntry(ElementType type, String key) {
		HashMap tempAtlasData = null;
		if(key==null){
			throw new NullPointerException("key");
		}		if(!type.equals(ElementType.TURRET) && !type.equals(ElementType.BASE)) {
			throw new IllegalArgumentException("Type not equal to BASE or TURRET: "+type);
		}
		switch(type){
		
			case TURRET:
				if(!turretAtlasData.containsKey(key)){
					throw new IllegalArgumentException(
						String.format("key %s not inside turretAtlas",key));
				}
				
				
				//Build a map which represents the turret. We don't want to
				//overwrite the original atlas reference, so we'll resolve
				//any links it has to other atlas entries
				tempAtlasData = ((HashMap) 
					((HashMap) turretAtlasData.get(key)).clone());
				if(tempAtlasData.containsKey("basedOn")) {
					String baseKey = (String) tempAtlasData.get("basedOn");
					if(turretAtlasData.containsKey(baseKey)){
						HashMap baseData = (HashMap) turretAtlasData.get(baseKey);	
						this.mergeMissing(tempAtlasData, baseData);
					}else{
						// An unknown basedOn is logged, and the entry still receives the defaults.
						System.err.println("Could not find basedOn key: "+baseKey);
					}
				}
				this.mergeMissing(tempAtlasData, turretDefaults);
				break;
				
			case BASE:
				if(!baseAtlasData.containsKey(key)){
					throw new IllegalArgumentException(
						String.format("key %s not inside baseAtlas",key));
				}
				
				//Build a map which represents the base
				tempAtlasData = ((HashMap) 
						((HashMap) baseAtlasData.get(key)).clone());
						if(tempAtlasData.containsKey("basedOn")) {
							String baseKey = (String) tempAtlasData.get("basedOn");
							if(baseAtlasData.containsKey(baseKey)){
								HashMap baseData = (HashMap) baseAtlasData.get(baseKey);
								this.mergeMissing(tempAtlasData, baseData);
							}else{
								System.err.println("Could not find basedOn key: "+baseKey);
							}
						}
				this.mergeMissing(tempAtlasData, baseDefaults);
				break;
				
		}
		
		return tempAtlasData;
	}

	/**
	 * name must be a key of enemyAtlasData. Each field falls back to enemyDefaults when absent,
	 * and the resistance name falls back to "default".
	 */
	public final Enemy buildEnemy(int[] point, String name) {

		//Build a map which represents the enemy
		HashMap enemyData = (HashMap) enemyAtlasData.get(name);

		//Transform this data into a playable form
		EnemyKind movement = (enemyData.containsKey("movement") ? (EnemyKind) enemyData.get("movement") : (EnemyKind) enemyDefaults.get("movement"));
		String type = (enemyData.containsKey("type") ? (String) enemyData.get("type") : (String) enemyDefaults.get("type"));
		String resistance = (enemyData.containsKey("resistance") ? (String) enemyData.get("resistance") : "default");
		String tint = (enemyData.containsKey("tint") ? (String) enemyData.get("tint") : (String) enemyDefaults.get("tint"));
		int lives = (enemyData.containsKey("lives") ? (Integer) enemyData.get("lives") : (Integer) enemyDefaults.get("lives"));
		int baseHealth = (enemyData.containsKey("health") ? (Integer) enemyData.get("health") : (Integer) enemyDefaults.get("health"));
		double defaultSpeed = enemyData.containsKey("defaultSpeed") ? (((Double) enemyData.get("defaultSpeed"))) : (((Double) enemyDefaults.get("defaultSpeed")));
		double size = enemyData.containsKey("size") ? (((Double) enemyData.get("size"))) : (((Double) enemyDefaults.get("size")));
		int rewardMoney = (enemyData.containsKey("rewardMoney") ? (Integer) enemyData.get("rewardMoney") : (Integer) enemyDefaults.get("rewardMoney"));
		int rewardScore = (enemyData.containsKey("rewardScore") ? (Integer) enemyData.get("rewardScore") : (Integer) enemyDefaults.get("rewardScore"));
		// An unknown resistance name also uses the default row of resistanceTable.
		float[] imResistances = (resistanceTable.containsKey(resistance) ? (float[]) resistanceTable.get(resistance) : (float[]) resistanceTable.get("default"));
		
		Object event = (enemyData.containsKey("deathEvent") ? enemyData.get("deathEvent") : enemyDefaults.get("deathEvent")); // these objects can either be null, a single EnemyDeathEvent, or arrays of them

		float[] tintingColors;
		// totalEvents is always an array: empty for no event, one element for a single event,
		// otherwise a copy of the given array.
		EnemyDeathEvent[] totalEvents;

		//extract the tinting constants
		String[] tints = tint.split(",");
		// tint is comma-separated floats; for example, "1,0.5,0.5" becomes {1.0, 0.5, 0.5}. A
		// non-numeric part throws NumberFormatException.
		tintingColors = new float[tints.length];
		for (int i = 0; i < tints.length; i++) {
			tintingColors[i] = Float.parseFloat(tints[i]);
		}

		//determine how the death events are structured
		if(event == null){
			totalEvents = new EnemyDeathEvent[0];
		}else if(event instanceof EnemyDeathEvent){
			totalEvents = new EnemyDeathEvent[1];
			totalEvents[0] = (EnemyDeathEvent) event;
		}else{
			assert(event instanceof Object[]);
			Object[] levels = (Object[]) event;
			totalEvents = new EnemyDeathEvent[levels.length];
			for(int i=0; i<levels.length; i++){
				assert(levels[i] instanceof EnemyDeathEvent);
				totalEvents[i] = (EnemyDeathEvent) levels[i];
			}
		}

		//build the enemy
		Enemy enemy = new Enemy(point, movement, type, name, imResistances, lives, baseHealth, 
				defaultSpeed, size, rewardMoney, rewardScore, tintingColors, totalEvents);

		return enemy;

	}
	
	
	/**
	 * Created in stage 0 of loadStep and reused by every later stage.
	 */
	private XmlReader2 contentReader;
	/**
	 * Holds each parse's result; stage 7 replaces it with the campaign handler set.
	 */
	private HandlerSet contentParser;
	
	/**
	 * Returns a live view of the current map for type, and null for other types. loadStep replaces
	 * these maps, so a view taken before its stage has run keeps showing the old map.
	 */
	public final Set keysOf(ElementType type){
		
		switch(type){
		
			case TURRET:
				return turretAtlasData.keySet();
			
			case BASE:
				return baseAtlasData.keySet();
			
			case ENEMY:
				return enemyAtlasData.keySet();
			
			case ACHIEVEMENTS:
				return achievementData.keySet();
				
			case UPGRADES:
				return upgradeData.keySet();
				
			case EFFECT_OPERATOR:
				return actionOperatorData.keySet();
				
			default:
				return null;
		
		}
		
	}

	/**
	 * Same mapping and rules as keysOf, but returns the values view.
	 */
	public final Collection valuesOf(ElementType type){
		
		switch(type){
		
			case TURRET:
				return turretAtlasData.values();
			
			case BASE:
				return baseAtlasData.values();
			
			case ENEMY:
				return enemyAtlasData.values();
			
			case ACHIEVEMENTS:
				return achievementData.values();
				
			case UPGRADES:
				return upgradeData.values();
				
			case EFFECT_OPERATOR:
				return actionOperatorData.values();
				
			default:
				return null;
		
		}
		
	}

	public static void init(){
	}

	/**
	 * Called before a level starts or resumes and after a broken save. GameData keeps nothing per
	 * level (Level2.load parses each level afresh), so there is nothing to drop.
	 */
	public final void clearLevelCache() {
	}

	/**
	 * Frees the achievement atlas of the content in use when the game shuts down.
	 */
	public static void disposeAll(){
		GameData content = GameSettings.getGameContent();
		if(content.atlas != null) content.atlas.dispose();
	}

	/**
	 * Replaces every placeholder in path; for example, "DIR_BASE/DIR_2D/x.png" becomes
	 * "link/2D/x.png". replaceAll takes regexes, and these patterns contain no special characters.
	 */
	public static String expandDirs(String path) {
		return path.replaceAll("DIR_2D", "2D")
				.replaceAll("DIR_3D", "3D")
				.replaceAll("DIR_BASE", "link")
				.replaceAll("DIR_GAMECONTENT", "gamecontent")
				.replaceAll("DIR_SOUND", "sounds")
				.replaceAll("DIR_UI", "UI");
	}
}
