package net.pritevio.games.towerdefense;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

public class PlayerProfile
{
    // Static fields.
    public static final long       CHECK_ONLINE_BOARDS = 0x3EAL;
    /**
     * The shared operand stack for evaluateCondition. It is cleared at the start of each
     * evaluation.
     */
    private static RingDeque conditionStack = new RingDeque( 10 );
    private static Pair            scratchRange        = new Pair( null, null );
    /**
     * Maps a location to its loaded or newly created profile for as long as the class is loaded.
     */
    private static transient HashMap profileCache        = new HashMap();

    // Constants.

    /**
     * This is the divisor relation between money and upgrades.
     */
    public static final int UPGRADE_MONEY_DIVISOR = 220;

    /**
     * This is the maximum amount of money awarded from killing enemies on a level in a single run.
     */
    public static final int MAX_LEVEL_MONEY = 66000;

    /**
     * This is the baseline amount of money expected to be awarded from killing enemies as a win through a level.
     */
    public static final int AVERAGE_LEVEL_MONEY = 33000;

    // Persistent fields.
    public String            _name;        // The player name.
    /**
     * Names the file "Profile-<location>.prof" and keys profileCache.
     */
    public int               _location;    // An index to serialize individually.
    public int               _localScore;  // The current score.
    public int               _globalScore; // The cumulative score.
    public int               _localMoney;  // The current money in hand.
    public int               _globalMoney; // The current money in bank. Used for upgrades.
    public int               _lives;       // Current lives remaining.
    public int               _multiplier = 0; // This is for scoring, the higher the multiplier the more score from kill.
    public float             _initialMoneyMultiplier = 1f;
    public float             _initialLivesMultiplier = 1f;
    public int               _initialMultiplier      = 0;

    public LinkedList       achieved            = new LinkedList();
    public LinkedList       notAchieved         = new LinkedList();
    public ArrayList        acquiredUpgrades    = new ArrayList();       // Upgrades the player have.
    public ArrayList        notAcquiredUpgrades = new ArrayList();    // Upgrades the player can obtain.
    public HashSet          seenPopups          = new HashSet();

    // Counters.
    public boolean           _visitedShopSinceLastMoneyChange = true;
    public short             _unviewedNewAchievementCount     = 0;
    public boolean           _advancedBuildModeEnabled        = false;
    public boolean           _beggedForFacebook               = false;

    public HashMap _cookie;

    public final ArrayList _recentAchievements = new ArrayList(); // The recently gained achievements.
    public int                          _recentMonsterKills = 0;
    public int                          _recentLivesLost    = 0;
    public int                          _recentMoneyEarned  = 0;
    public volatile int                 _recentConsecTurboWaves;

    public volatile int                 _levelConsecTurboWaves;

    // Tracking the last level access.
    public String _currentCampaignN;
    public String _currentLevelN;
    public int    _currentCampaign;
    public int    _currentLevel;
    public int    _currentDifficulty;
    public int    _currentLevelNominalTime;
    public float  _enemyKillIncomeModifier;
    public float  _saleRefundModifier;

    public float                        _baseEnemyKillIncomeModifier;
    public float                        _baseSaleRefundModifier;
    public String                       _googleAcc;
    public int   dTSinceLast       = 0;
    /**
     * The number of milliseconds of accumulated game time between automatic achievement checks.
     */
    public int   dTTrigger         = 2000;
    public boolean _facebookAcc         = false;
    public boolean _showUpgradeIntroScreen = true;
    public boolean _showDragBuildIndicator = true;
    public EnumMap _historyMap              = new EnumMap( StatKey.class ); // The stat history.

    /**
     * Tests a condition against the level outcome history. The first element of the condition is the level key; an
     * empty key tests every recorded level.
     *
     * @param profile   The profile whose history is tested.
     * @param condition The level key followed by the condition operations.
     * @return True if the condition holds.
     */
    static boolean matchesLevelOutcome ( PlayerProfile profile, Object[] condition )
    {
        // Level keys are stored as "<campaign>-<level>" by recordLevelOutcome, so callers must
        // build the key the same way.
        String  levelKey = ( String ) condition[0];
        HashMap outcomes = ( HashMap ) profile._historyMap.get( StatKey.LEVEL_OUTCOME );

        // An empty key matches if any recorded level satisfies the condition.
        if ( levelKey.equals( "" ) )
        {
            for ( Object stats : outcomes.values() )
            {
                // Stops at the first level that satisfies the condition. With no recorded levels
                // the result is false.
                if ( condition.length == 1 || evaluateCondition( condition, ( long[] ) stats ) )
                {
                    return true;
                }
            }
            return false;
        }

        long[] stats = ( long[] ) outcomes.get( levelKey );
        if ( stats != null )
        {
            // Without further operations a recorded outcome is enough.
            return condition.length == 1 ? true : evaluateCondition( condition, stats );
        }
        return false;
    }

    /**
     * Evaluates a condition on stats taken from a level history.
     *
     * @param condition The condition operations, starting at index 1.
     * @param stats     The level stats.
     * @return True if the condition holds.
     */
    private static boolean evaluateCondition ( Object[] condition, long[] stats )
    {
        boolean result;

        // The stack and scratchRange are static and shared, so one evaluation must finish before
        // another starts. Clearing here discards leftovers from a previous condition.
        conditionStack.clear();

        // The operations form a postfix program. For example, {key, stat, 3L, condition} pushes
        // the stat value, pushes 3, and then the condition compares them.
        for ( int i = 1; i < condition.length; i++ )
        {
            Object operation = condition[i];

            // If this is a stat.
            if ( operation instanceof LevelStat )
            {
                // Grab the value from the stat history.
                LevelStat stat = ( LevelStat ) operation;
                // The stats array is indexed by LevelStat ordinal, so the array layout in
                // recordLevelOutcome must follow the LevelStat declaration order.
                conditionStack.push( ( long ) stats[stat.ordinal()] );
                continue;
            }

            // If this is a stack operation.
            if ( operation instanceof StackOperation )
            {
                // Apply the operation to the stack.
                ( ( StackOperation ) operation ).apply( conditionStack );
                continue;
            }

            // If this is a condition (e.g. A < B).
            if ( operation instanceof Condition )
            {
                // Collect the conditions.
                Condition o = ( Condition ) operation;
                // B is popped first, so A is the operand pushed earlier and the condition sees (A,
                // B) in source order.
                long      B = ( Long ) conditionStack.pop();
                long      A = ( Long ) conditionStack.pop();

                // Evaluate the condition.
                scratchRange.first = A;
                scratchRange.second = B;
                result = o.evaluate( scratchRange );

                // Push the result onto the stack.
                conditionStack.push( result ? 1L : 0L );
                continue;
            }

            // Assume this is a long literal.
            conditionStack.push( ( Long ) operation );
        }

        // Pop the result at the end: this is the result (long 0L is false, anything else is true).
        return ( ( Long ) conditionStack.pop() ) == 0L ? false : true;
    }

    /**
     * No-arg constructor for de-serialization. Do not call this otherwise.
     */
    private PlayerProfile ()
    {
    }

    /**
     * Creates a new profile -- used to initialize a new profile.
     *
     * @param name  The name for this profile.
     * @param dummy ignored.
     */
    private PlayerProfile ( String name, byte dummy )
    {
        // Store the parameters.
        _location = 0;
        _name = name;

        // Initialize level parameters.
        _localScore = 0;
        _globalMoney = 0;
        _localMoney = 0;
        _lives = 30;

        // Initialize the stat history.
        _historyMap.put( StatKey.LIFETIME_KILLS, new int[]{0,});
        _historyMap.put( StatKey.LIFETIME_TYPE_SPECIFIC_KILLS, new HashMap() );
        _historyMap.put( StatKey.LIFETIME_MONEY, new int[]{0,});
        _historyMap.put( StatKey.LIFETIME_LIVES_LOST, new int[]{0,});
        _historyMap.put( StatKey.MAXIMUM_MULTIPLIER, new int[]{0,});
        _historyMap.put( StatKey.MAX_ENEMY_SCORE, new int[]{0,});
        _historyMap.put( StatKey.LEVEL_OUTCOME, new HashMap<String, long[]>() );
        _historyMap.put( StatKey.TOWERS_BUILT, new HashMap() );
    }

    /**
     * Writes the content of the profile to the stream. Note that this method does not close the stream.
     *
     * @param fos The stream to write to.
     * @throws IOException
     */
    private void writeProfile ( OutputStream fos )
            throws IOException
    {
        // Store the file format version.
        DataOutputStream dos = new DataOutputStream( fos );
        // This format version is written by the writer and checked by readProfile. Any field added
        // at the end needs a higher version and a matching version guard in the reader.
        DataIo.writeInt( 8, dos );

        // Store the file location.
        DataIo.writeInt( _location, dos );

        // Store the recent achievements.
        int count = _recentAchievements.size();

        // We store each achievement (their name).
        for ( int i = count - 1; i >= 0; i-- )
        {
            // The achievement name.
            String name = ( ( Achievement ) _recentAchievements.get( i ) ).getName();

            // If the name is empty throw an exception.
            if ( name.length() == 0 )
            {
                // The empty string is the list terminator, so a nameless entry would silently end
                // the list when read back.
                throw new IllegalStateException( "Nameless achievement detected, cannot save player" );
            }

            // Write away the achievement's name.
            DataIo.writeString( name, dos );
        }

        // After the recent we write the rest.
        DataIo.writeString( "", dos );
        // Recent ones were already written, so skipping them keeps each name once. The reader
        // rebuilds the achieved list as the recent names followed by these.
        for ( Achievement entry : ( LinkedList < Achievement > ) achieved )
        {
            // If this achievement is in the recent list we skip it.
            if ( _recentAchievements.contains( entry ) )
            {
                continue;
            }

            // The achievement name.
            String name = entry.getName();

            // If the name is empty throw an exception.
            if ( name.length() == 0 )
            {
                throw new IllegalStateException( "Nameless achievement detected, cannot save player" );
            }

            // Write away the achievement's name.
            DataIo.writeString( name, dos );
        }

        // After the recent and the rest we write an empty marker. We then read until we find an empty marker. The
        // profile will be fully reconstituted once both lists have been traversed.
        DataIo.writeString( "", dos );
        for ( GameObjectType upgrade : ( ArrayList < GameObjectType > ) acquiredUpgrades )
        {
            // The upgrade name.
            String name = upgrade.getId();

            // If the name is empty throw an exception.
            if ( name.length() == 0 )
            {
                throw new IllegalStateException( "Nameless upgrade detected, cannot save player" );
            }

            // Write away the upgrade's name.
            DataIo.writeString( name, dos );
        }
        // Terminates the upgrade list. From here on, the order of writes must exactly match the
        // reads in readProfile.
        DataIo.writeString( "", dos );

        // Serialize the history.
        DataIo.writeInt( ( ( int[] ) _historyMap.get( StatKey.LIFETIME_KILLS ) )[0], dos );
        // Each map is written as key and value pairs ending with an empty key. A key that is an
        // empty string would end the list early when read.
        for ( Map.Entry < String, int[] > entry : ( ( HashMap < String, int[] > ) _historyMap.get( StatKey.LIFETIME_TYPE_SPECIFIC_KILLS ) )
                .entrySet() )
        {
            DataIo.writeString( entry.getKey(), dos );
            DataIo.writeInt( entry.getValue()[0], dos );
        }
        DataIo.writeString( "", dos );
        DataIo.writeInt( ( ( int[] ) _historyMap.get( StatKey.LIFETIME_MONEY ) )[0], dos );
        DataIo.writeInt( ( ( int[] ) _historyMap.get( StatKey.LIFETIME_LIVES_LOST ) )[0], dos );
        DataIo.writeInt( ( ( int[] ) _historyMap.get( StatKey.MAXIMUM_MULTIPLIER ) )[0], dos );
        for ( Map.Entry < String, long[] > entry : ( ( HashMap < String, long[] > ) _historyMap.get( StatKey.LEVEL_OUTCOME ) )
                .entrySet() )
        {
            // Fetch the data.
            long[] data = entry.getValue();

            // Write the data.
            DataIo.writeString( entry.getKey(), dos );
            // The outcome arrays are stored with their length, so arrays of any size round-trip.
            DataIo.writeInt( data.length, dos );
            for ( long cell : data )
            {
                DataIo.writeLong( cell, dos );
            }
        }
        DataIo.writeString( "", dos );
        for ( Map.Entry < String, int[] > entry : ( ( HashMap < String, int[] > ) _historyMap.get( StatKey.TOWERS_BUILT ) )
                .entrySet() )
        {
            DataIo.writeString( entry.getKey(), dos );
            DataIo.writeInt( entry.getValue()[0], dos );
        }
        DataIo.writeString( "", dos );
        DataIo.writeInt( ( ( int[] ) _historyMap.get( StatKey.MAX_ENEMY_SCORE ) )[0], dos );

        // Write away the non-recent data. These values belong specifically to this profile. Specifically we write:
        // - The player name.
        // - The current level.
        // - A selection of numbers.
        DataIo.writeString( _name, dos );
        // A null string here depends on how DataIo.writeString handles null. recordLevelOutcome
        // needs _currentCampaignN to be non-null.
        DataIo.writeString( _currentCampaignN, dos );
        DataIo.writeString( _currentLevelN, dos );
        DataIo.writeString( _googleAcc, dos );
        DataIo.writeInt( _currentCampaign, dos );
        DataIo.writeInt( _currentLevel, dos );
        DataIo.writeInt( _currentDifficulty, dos );
        DataIo.writeInt( _currentLevelNominalTime, dos );
        DataIo.writeInt( _globalScore, dos );
        DataIo.writeInt( _localScore, dos );
        DataIo.writeInt( _globalMoney, dos );
        DataIo.writeInt( _localMoney, dos );
        DataIo.writeInt( _multiplier, dos );
        DataIo.writeInt( _lives, dos );
        // Floats go straight through the DataOutputStream in big-endian IEEE 754 format, and the
        // reader uses DataInputStream.readFloat to match.
        dos.writeFloat( _enemyKillIncomeModifier );
        dos.writeFloat( _saleRefundModifier );
        dos.writeFloat( _baseEnemyKillIncomeModifier );
        dos.writeFloat( _baseSaleRefundModifier );
        dos.writeFloat( _initialMoneyMultiplier );
        dos.writeFloat( _initialLivesMultiplier );
        DataIo.writeInt( _initialMultiplier, dos );

        // Serialize the recent counters.
        DataIo.writeInt( _recentMonsterKills, dos );
        DataIo.writeInt( _recentLivesLost, dos );
        DataIo.writeInt( _recentMoneyEarned, dos );
        DataIo.writeInt( _recentConsecTurboWaves, dos );

        // The maximum consecutive turbo waves on the level.
        DataIo.writeInt( _levelConsecTurboWaves, dos );

        // The facebook account flag.
        if ( _facebookAcc )
        {
            // This is a single byte, read back with a single read().
            dos.write( 1 );
        }
        else
        {
            dos.write( 0 );
        }

        // Store some user settings.
        dos.write( _showUpgradeIntroScreen ? 1 : 0 );
        dos.write( _showDragBuildIndicator ? 1 : 0 );

        // And write the set of popups that have been seen.
        DataIo.writeInt( seenPopups.size(), dos );
        // The count comes first so the reader knows how many strings follow. This section is read
        // only for version 6 and up.
        for ( String popup : ( HashSet < String > ) seenPopups )
        {
            DataIo.writeString( popup, dos );
        }

        // Advanced mode.
        DataIo.writeInt( _advancedBuildModeEnabled ? 1 : 0, dos );

        // Facebook begging mechanic.
        DataIo.writeInt( _beggedForFacebook ? 1 : 0, dos );

        // Do not close the stream. The caller must close the stream itself if desired.
    }

    /**
     * Reads the content of the stream into a player profile.
     *
     * @param table A cost table with achievements and upgrades.
     * @param fis   The stream to read from.
     * @return The profile, the cached one if the location is already loaded, or null for an unsupported version.
     * @throws IOException
     */
    private static PlayerProfile readProfile ( GameData table, InputStream fis )
            throws IOException
    {
        // Read the file format version.
        int version = DataIo.readInt( fis );
        // Older formats are rejected with null, and load passes that null on to its caller.
        if ( version < 5 )
        {
            // Incompatible version.
            return null;
        }

        // Declare the profile.
        PlayerProfile              profile   = new PlayerProfile();

        // Read the file location.
        profile._location = DataIo.readInt( fis );

        // If the profile has already been loaded, and is cached, we return the cached profile. Otherwise we build a
        // new one.
        if (!profileCache.containsKey( profile._location ))
        {
            // The profile is cached only once the rest of the stream has been read.
        }
        else
        {
            // Skip this profile.
            profile = ( PlayerProfile ) profileCache.get( profile._location );
            // A cached profile wins, and the remainder of the stream is left unread.
            return profile;
        }

        // Working variables.
        String                     item;
        Achievement                achi;
        // This collects recent and non-recent achievements together to form the achieved list.
        ArrayList           achlist   = new ArrayList();

        // Read the recent achievements.
        for ( ;; )
        {
            // Read the achievement text.
            item = DataIo.readString( fis );

            // If we read an empty marker we continue on to the rest of the achievements. Otherwise we build the
            // achievement as we go along.
            if ( item.length() == 0 )
            {
                break;
            }

            // Look up the achievement.
            achi = ( Achievement ) table.achievementData.get( item );

            // Add the achievement to the profile. The writer stores the newest first, so each
            // name goes in front to rebuild the list oldest first.
            profile._recentAchievements.add( 0, achi );
        }

        // Initialize with the recents.
        achlist.addAll( profile._recentAchievements );

        // Read the non-recent achievements.
        for ( ;; )
        {
            // Read the achievement text.
            item = DataIo.readString( fis );

            // If we read an empty marker we are done with reading all achievements. Otherwise we build the
            // achievement as we go along.
            if ( item.length() == 0 )
            {
                break;
            }

            // Look up the achievement.
            achi = ( Achievement ) table.achievementData.get( item );

            // Add the achievement to the list of achievements.
            achlist.add( achi );
        }

        // Store the achieved ones and collect the rest of the cost table's achievements as not achieved.
        profile.achieved.addAll( achlist );
        // Everything in the cost table not found among the saved names becomes not achieved. This
        // relies on the table returning the same objects that were used for the lookup.
        for ( Object val : table.valuesOf( ElementType.ACHIEVEMENTS ) )
        {
            // If this achievement is part of the achieved ones we skip it.
            if ( achlist.contains( val ) )
            {
                continue;
            }

            assert val instanceof Achievement;

            // Add the achievement to the list of not-yet-completed achievements.
            profile.notAchieved.add( ( Achievement ) val );
        }

        // Read the upgrades that is currently bought.
        for ( ;; )
        {
            // Read the upgrade text.
            item = DataIo.readString( fis );

            // If we read an empty marker we are done with reading all upgrades. Otherwise we build the upgrades as
            // we go along.
            if ( item.length() == 0 )
            {
                break;
            }

            // Read the unlocked upgrade.
            GameObjectType upgr = ( GameObjectType ) table.upgradeData.get( item );

            // Add the upgrade to the list of acquired upgrades.
            profile.acquiredUpgrades.add( upgr );
        }

        // Collect the rest of the cost table's upgrades as not acquired.
        for ( Object val : table.valuesOf( ElementType.UPGRADES ) )
        {
            // If this upgrade is part of the acquired ones we skip it.
            if ( profile.acquiredUpgrades.contains( val ) )
            {
                continue;
            }

            assert val instanceof GameObjectType;

            // Add the upgrade to the list of not-acquired upgrades.
            profile.notAcquiredUpgrades.add( ( GameObjectType ) val );
        }

        {
            // Deserialize the history.
            EnumMap map = new EnumMap( StatKey.class );

            // Create the entry for the lifetime kills, followed by the entry for type specific kills.
            int kills = DataIo.readInt( fis );
            // The history is read in exactly the order writeProfile wrote it: kills, the per-type
            // kills map, money, lives lost, max multiplier, level outcomes, towers built, max
            // enemy score.
            map.put( StatKey.LIFETIME_KILLS, new int[]{kills,});

            // Deserialize the lifetime kills.
            HashMap lifeKills = new HashMap();
            for ( ;; )
            {
                // Read the key.
                String key = DataIo.readString( fis );

                // If the key is empty we are done.
                if ( key.length() <= 0 )
                {
                    break;
                }

                // Read the value.
                int value = DataIo.readInt( fis );
                lifeKills.put( key, new int[]{value,});
            }
            map.put( StatKey.LIFETIME_TYPE_SPECIFIC_KILLS, lifeKills );

            // Read and store the lifetime money.
            int prev = DataIo.readInt( fis );
            map.put( StatKey.LIFETIME_MONEY, new int[]{prev,});

            // Read and store the lifetime lives lost.
            prev = DataIo.readInt( fis );
            map.put( StatKey.LIFETIME_LIVES_LOST, new int[]{prev,});

            // Read and store the maximum multiplier.
            prev = DataIo.readInt( fis );
            map.put( StatKey.MAXIMUM_MULTIPLIER, new int[]{prev,});

            // Deserialize the level outcome map.
            HashMap lifeStat = new HashMap();
            for ( ;; )
            {
                // Read the key. If the key length is zero, we are done. Otherwise proceed.
                String key = DataIo.readString( fis );
                if ( key.length() <= 0 )
                {
                    break;
                }

                // Read the value.
                int    sub  = DataIo.readInt( fis );
                // The stored length sets the array size, so outcomes saved with fewer cells come
                // back shorter.
                long[] data = new long[sub];
                for ( int i = 0; i < data.length; i++ )
                {
                    data[i] = DataIo.readLong( fis );
                }
                lifeStat.put( key, data );
            }
            map.put( StatKey.LEVEL_OUTCOME, lifeStat );

            // Deserialize the towers built history.
            HashMap lifeTower = new HashMap();
            for ( ;; )
            {
                // Read the key. If the key length is zero, we are done. Otherwise proceed.
                String key = DataIo.readString( fis );
                if ( key.length() <= 0 )
                {
                    break;
                }

                // Read the value.
                int value = DataIo.readInt( fis );
                lifeTower.put( key, new int[]{value,});
            }
            map.put( StatKey.TOWERS_BUILT, lifeTower );

            // Store the max enemy score.
            int maxScore = DataIo.readInt( fis );
            map.put( StatKey.MAX_ENEMY_SCORE, new int[]{maxScore,});

            // And assign the map to the profile.
            profile._historyMap = map;
        }

        // Read the non-recent data.
        profile._name = DataIo.readString( fis );
        profile._currentCampaignN = DataIo.readString( fis );
        profile._currentLevelN = DataIo.readString( fis );
        profile._googleAcc = DataIo.readString( fis );
        profile._currentCampaign = DataIo.readInt( fis );
        profile._currentLevel = DataIo.readInt( fis );
        profile._currentDifficulty = DataIo.readInt( fis );
        profile._currentLevelNominalTime = DataIo.readInt( fis );
        profile._globalScore = DataIo.readInt( fis );
        profile._localScore = DataIo.readInt( fis );
        profile._globalMoney = DataIo.readInt( fis );
        profile._localMoney = DataIo.readInt( fis );
        profile._multiplier = DataIo.readInt( fis );
        profile._lives = DataIo.readInt( fis );

        // Wrap the stream to read the floats.
        DataInputStream dis = new DataInputStream( fis );

        profile._enemyKillIncomeModifier = dis.readFloat();
        profile._saleRefundModifier = dis.readFloat();
        profile._baseEnemyKillIncomeModifier = dis.readFloat();
        profile._baseSaleRefundModifier = dis.readFloat();
        profile._initialMoneyMultiplier = dis.readFloat();
        profile._initialLivesMultiplier = dis.readFloat();
        profile._initialMultiplier = DataIo.readInt( dis );
        profile._recentMonsterKills = DataIo.readInt( dis );
        profile._recentLivesLost = DataIo.readInt( dis );
        profile._recentMoneyEarned = DataIo.readInt( dis );
        profile._recentConsecTurboWaves = DataIo.readInt( dis );
        profile._levelConsecTurboWaves = DataIo.readInt( dis );

        // The facebook account flag.
        if ( dis.read() == 0 )
        {
            profile._facebookAcc = false;
        }
        else
        {
            profile._facebookAcc = true;
        }
        profile._showUpgradeIntroScreen = dis.read() != 0;
        profile._showDragBuildIndicator = dis.read() != 0;

        // Read the set of popups that have been seen.
        if ( version >= 6 )
        {
            // Popups were added in version 6, so older files leave the set empty.
            int bp = DataIo.readInt( dis );
            while ( bp-- > 0 )
            {
                profile.seenPopups.add( DataIo.readString( dis ) );
            }
        }

        // Advanced mode.
        if ( version > 7 )
        {
            // This is equivalent to version >= 8, the same threshold as the next field.
            profile._advancedBuildModeEnabled = DataIo.readInt( dis ) != 0;
        }

        // Facebook begging mechanic.
        if ( version >= 8 )
        {
            profile._beggedForFacebook = DataIo.readInt( dis ) != 0;
        }

        // Cache the fully read profile.
        profileCache.put( profile._location, profile );

        // Do not close the stream. The caller must close the stream itself if desired.
        return profile;
    }

    /**
     * Creates a new profile.
     *
     * @param name The name for this profile.
     */
    public PlayerProfile ( String name )
    {
        this( name, ( byte ) 0x00 );
    }

    /**
     * Returns a string representing the state of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString ()
    {
        return _name + String.format( " -  [%d - %d - %d - %d - %d]", _localScore, _globalMoney, _localMoney, _multiplier, _lives );
    }

    /**
     * Adds one to the multiplier for this profile.
     */
    public final void addMultiplier ()
    {
        // Increment the multiplier.
        _multiplier++;

        // Add the multiplier value to the maximum multiplier.
        {
            // The current maximum multiplier.
            int[] o = ( ( int[] ) _historyMap.get( StatKey.MAXIMUM_MULTIPLIER ) );
            // Only raises the recorded maximum and never lowers it.
            if ( o[0] < _multiplier )
            {
                o[0] = _multiplier;
            }
        }

        // If playing turbo we also include the turbo.
        if ( GameSettings.gameSpeed > 1.0f )
        {
            // Turbo waves are counted only while the game speed is above 1. _levelConsecTurboWaves
            // keeps the highest streak seen.
            ++_recentConsecTurboWaves;
            if ( _recentConsecTurboWaves > _levelConsecTurboWaves )
            {
                _levelConsecTurboWaves = _recentConsecTurboWaves;
            }
        }
    }

    /**
     * Advances the profile game time. At certain intervals the profile is checked for achievements.
     *
     * @param level The level being played.
     * @param dt    The number of ms to advance the time stamp with.
     */
    public final void advanceTime ( GameState level, int dt )
    {
        // Tick the integrator time.
        dTSinceLast += dt;

        // If time is up we check for achievements.
        if ( dTSinceLast > dTTrigger )
        {
            // The comparison is strict, so with dTTrigger 2000 a total of exactly 2000 does not
            // trigger. checkAchievements resets the counter to 0, so an overshoot such as 2100 is
            // not carried over.
            checkAchievements( level );
        }
    }

    /**
     * Checks the not-yet-achieved achievements and moves the satisfied ones to the achieved lists.
     */
    public final void checkAchievements ( GameState level )
    {
        // Reset trigger time.
        dTSinceLast = 0;

        // Test all not-achieved achievements for achievements and move them to the achieved list if they are.
        for ( int i = 0, s = notAchieved.size(); i < s; i++ )
        {
            // Fetch the achievement at the specific index.
            Achievement achi = ( Achievement ) notAchieved.get( i );

            // If the achievement has been accomplished we move it to the recent achievements array.
            if ( achi.isSatisfied( this ) )
            {
                // Add the achievement to the list of recently acquired achievements, and the list of all achieved.
                _recentAchievements.add( achi );
                // A newly satisfied achievement goes into both the recent list and the achieved
                // list, and both are saved.
                achieved.add( achi );

                // And remove it from the list of not achieved. Note that this causes the loop to index down,
                // b/c of this we also adjust the size and index.
                notAchieved.remove( i );
                // Removing at i shifts later entries down one place. Stepping i and s back
                // re-tests the entry that moved into slot i and keeps the bound in range.
                --i;
                --s;

                // Show the achievement in the level view.
                level.view.onAchievement( level, achi );
            }
        }
    }

    /**
     * Adds the achievements that are elements in the given collection. Satisfied ones go to the achieved list, the
     * others to the not-achieved list.
     *
     * @param achievements The collection of achievements.
     */
    public final void addAchievements ( Collection achievements )
    {
        // Loop through all types; for all not yet achieved ones we test their satisfied method to determine if they
        // are complete.
        for ( Achievement type : ( Collection < Achievement > ) achievements )
        {
            // A failure on one achievement is logged and the loop moves on to the rest.
            try
            {
                // If the achievement is not part of the achieved list we either add it to it if the achievement is
                // satisfied, or we add it to the not-achieved list. Otherwise do nothing.
                if ( !achieved.contains( type ) )
                {
                    // Already-satisfied achievements go straight to achieved, without entering the
                    // recent list or being shown in the view.
                    if ( type.isSatisfied( this ) )
                    {
                        Achievement.initialize();
                        achieved.add( type );
                    }
                    else if ( !notAchieved.contains( type ) )
                    {
                        notAchieved.add( type );
                    }
                }
            }
            catch ( Exception e )
            {
                System.err.println( "Unable to add achievement '" + type.getCategory() + "'" );
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the upgrades in the given collection to the upgrades not yet acquired.
     *
     * @param upgrades The collection of upgrades.
     */
    public final void addAvailableUpgrades ( Collection upgrades )
    {
        // Duplicates are not filtered here.
        notAcquiredUpgrades.addAll( upgrades );
    }

    /**
     * Acquires the specified upgrade and removes it from available upgrades. It also deducts the cost of
     * the upgrade from global money.
     *
     * @param upgrade The upgrade to acquire.
     */
    public final void acquireUpgrade ( GameObjectType upgrade )
    {
        // Test for anomalies. I.e. not-yet-accessible upgrades.
        if ( !notAcquiredUpgrades.contains( upgrade ) )
        {
            // Throw an exception to prevent ongoing corruption.
            System.out.println( "Cannot acquire upgrade: not in list {" + upgrade + "}" );
            // Only an upgrade missing from the not-acquired list throws. The other failed checks
            // below only log and return without changing state.
            throw new IllegalStateException( "unknown upgrade " + upgrade.getId() );
        }

        // Test for anomalies. I.e. already acquired upgrades.
        if ( acquiredUpgrades.contains( upgrade ) )
        {
            System.err.println( "Already have: " + upgrade );
        }

        // Test for anomalies. I.e. it does not accept the condition.
        else if ( !upgrade.accepts( this ) )
        {
            System.out.println( "Cannot acquire upgrade: condition not satisfied {" + upgrade + "}" );
        }

        // Test if the player has enough money for it.
        else if ( !upgrade.meetsLevel( this ) )
        {
            System.out.println( "Cannot acquire upgrade: not enough cash {" + upgrade + "}" );
        }

        // Otherwise acquire the upgrade.
        else
        {
            // Remove it from the list of acquirable upgrades and place it in the list of acquired ones.
            notAcquiredUpgrades.remove( upgrade );
            // The move between lists happens before dispatch, so a PLAYER upgrade is already
            // listed as acquired when it is applied.
            acquiredUpgrades.add( upgrade );

            // If this is a player upgrade apply it.
            if ( upgrade.getKind() == EntityKind.PLAYER )
            {
                upgrade.dispatch( this );
            }

            // Deduct the cost, based on the level, from global money to finish the acquisition.
            _globalMoney -= upgrade.getLevel() * UPGRADE_MONEY_DIVISOR;

            // Track the event.
            if ( GameBase.platform != null )
            {
                GameBase.platform.trackEvent( "User Info", "Upgrades", upgrade.getId() );
            }
        }
    }

    /**
     * Records the tower build.
     *
     * @param tower The tower just built.
     */
    public final void recordTowerBuilt ( Tower tower )
    {
        // The towers built counts.
        HashMap map = ( ( HashMap ) _historyMap.get( StatKey.TOWERS_BUILT ) );
        if ( !map.containsKey( tower.baseName ) )
        {
            map.put( tower.baseName, new int[]{0,});
        }
        // Each build counts under three names: base, turret and full. If two of these names are
        // equal, that counter rises twice for a single build.
        ++( ( int[] ) map.get( tower.baseName ) )[0];

        if ( !map.containsKey( tower.turretName ) )
        {
            map.put( tower.turretName, new int[]{0,});
        }
        ++( ( int[] ) map.get( tower.turretName ) )[0];

        if ( !map.containsKey( tower.fullName ) )
        {
            map.put( tower.fullName, new int[]{0,});
        }
        ++( ( int[] ) map.get( tower.fullName ) )[0];
    }

    /**
     * Records an enemy kill.
     *
     * @param enemy The enemy to take stats from.
     */
    public final void recordMonsterKill ( Enemy enemy )
    {
        // Calculate the amount of money earned by this kill.
        int gain  = ( int ) ( _enemyKillIncomeModifier * enemy.killIncome );
        // The cast truncates toward zero, so a modifier of 1.5 on a kill income of 15 gives 22.
        int score = enemy.scoreValue;
        // A multiplier of 0 makes the kill score 0. recordLifeLoss resets the multiplier to 1, not
        // to 0.
        int total = _multiplier * score;

        // Update the level money and the recent earnings.
        _localMoney += gain;
        _recentMoneyEarned += gain;

        // The global money is maxed out per level.
        if ( _recentMoneyEarned < MAX_LEVEL_MONEY )
        {
            // The cap is checked after this kill has been added. For example, with 65990 already
            // earned, a gain of 20 makes 66010, and that gain is not banked. Level money and
            // lifetime money still count the gain.
            _globalMoney += gain;
        }

        // Add the score to the current level and profile score.
        _localScore += total;

        // Calculate the maximum enemy score.
        {
            // The current maximum enemy score.
            int[] o = ( ( int[] ) _historyMap.get( StatKey.MAX_ENEMY_SCORE ) );
            if ( o[0] < total )
            {
                o[0] = total;
            }
        }

        // Track the profile stats for the monster kill.
        _recentMonsterKills++;

        // The lifetime kills map.
        HashMap life = ( ( HashMap ) _historyMap.get( StatKey.LIFETIME_TYPE_SPECIFIC_KILLS ) );
        if ( !life.containsKey( enemy.displayName ) )
        {
            // The first kill of a type starts its counter at 1. Later kills increment it in place.
            life.put( enemy.displayName, new int[]{1,});
        }
        // Increase the value.
        else
        {
            ++( ( int[] ) life.get( enemy.displayName ) )[0];
        }

        // Increase the kill count.
        ++( ( int[] ) _historyMap.get( StatKey.LIFETIME_KILLS ) )[0];

        // Store the money acquired by killing this monster.
        {
            // The lifetime money.
            int[] o = ( ( int[] ) _historyMap.get( StatKey.LIFETIME_MONEY ) );
            o[0] += gain;
        }
    }

    /**
     * Records the loss of lives. Specifically records the lives loss, and reduces the multiplier to 1 (as the player
     * did not kill the monster).
     *
     * @param enemy The enemy that reached the player base.
     */
    public final void recordLifeLoss ( Enemy enemy )
    {
        // A leak ends the kill streak, so the multiplier restarts at 1.
        _multiplier = 1; // This is for scoring, the higher the multiplier the
                         // more score per kill.
        _lives -= enemy.livesDamage;
        ( ( int[] ) _historyMap.get( StatKey.LIFETIME_LIVES_LOST ) )[0] += enemy.livesDamage;

        // Lives are not clamped and can drop below zero.
        _recentLivesLost += enemy.livesDamage;
    }

    /**
     * When a level has been completed successfully this method records the best level finish for the in-game campaign
     * and level.
     *
     * @param level        The level this outcome is for.
     * @param laps         The number of laps made.
     * @param moneyLoss    The amount of money the player has lost in relation to their income.
     * @param timeElapsedS The number of seconds of game time elapsed since the start of game play.
     * @param turnDelta    The number of turns taken to complete the level.
     * @return True if the level represented a new best, false if not.
     */
    public final boolean recordLevelOutcome ( GameState level, long laps, long moneyLoss, long timeElapsedS,
                                           long turnDelta )
    {
        boolean newBest = false;

        // Generate the current level key.
        HashMap map = ( ( HashMap ) _historyMap.get( StatKey.LEVEL_OUTCOME ) );
        // The key is "<campaign>-<level>", which matches the lookup in matchesLevelOutcome. A null
        // campaign name fails later in the new-entry branch.
        long[] stat = ( long[] ) map.get( _currentCampaignN + "-" + _currentLevelN );
        if ( stat != null )
        {
            // If the number of laps is greater than the previous best, we also overwrite the best.
            if ( laps > stat[0] )
            {
                // Only strictly more laps count as a new best. Equal laps do not.
                newBest = true;
            }
            // The stat update order is: laps keeps the maximum, turns and time keep the minimum,
            // money loss keeps the maximum, and lives keep the minimum.
            stat[0] = ( laps > stat[0] ) ? laps : stat[0];

            // If the turn delta is lower than the previous lowest we replace the previous lowest.
            stat[1] = ( turnDelta < stat[1] ) ? turnDelta : stat[1];

            // If the time elapsed is lower than the previous lowest we replace the previous lowest.
            stat[2] = ( timeElapsedS < stat[2] ) ? timeElapsedS : stat[2];

            // If the money loss is greater than the previous highest we replace the previous highest.
            stat[3] = ( moneyLoss > stat[3] ) ? moneyLoss : stat[3];

            // If the lives remaining are fewer than previously we update them.
            stat[LevelStat.MIN_LIVES_LEFT.ordinal()] =
                    ( _lives < stat[LevelStat.MIN_LIVES_LEFT.ordinal()] ) ? _lives
                                                                          : stat[LevelStat.MIN_LIVES_LEFT.ordinal()];

            // Increase the number of wins.
            stat[LevelStat.NUM_WINS.ordinal()]++;

            // If the maximum consecutive turbo is greater than the previous one we update it.
            stat[LevelStat.MAX_CONSEC_TURBO_WAVES.ordinal()] =
                    ( _levelConsecTurboWaves > stat[LevelStat.MAX_CONSEC_TURBO_WAVES.ordinal()] ) ? _levelConsecTurboWaves
                                                                                                  : stat[LevelStat.MAX_CONSEC_TURBO_WAVES.ordinal()];

            // If we are at a new best, we reset the online markers.
            if ( newBest )
            {
                // A new best resets indices 4 and 5, the online board markers, to their initial
                // values.
                stat[4] = CHECK_ONLINE_BOARDS;
                stat[5] = Long.MAX_VALUE;

                // Test for achievements.
                checkAchievements( level );
                newBest = true;
            }
            else
            {
                // Test for achievements.
                checkAchievements( level );
            }
        }
        else
        {
            // Generate a new stat entry.
            stat = new long[]{
                    // Index 0-3: laps, turns, time and money loss.
                    laps, turnDelta, timeElapsedS, moneyLoss,
                    // Index 4-5: online board markers.
                    CHECK_ONLINE_BOARDS, Long.MAX_VALUE,
                    // Index 6: Count the level if it is a tutorial level.
                    _currentCampaignN.equals( "Tutorials" ) ? 1 : 0,
                    // Index 7: Store the current nominal time for the level.
                    _currentLevelNominalTime,
                    // Index 8: The minimum lives of the player on this level
                    // so far.
                    _lives,
                    // Index 9: Number of wins.
                    1,
                    // Index 10: The maximum consecutive turbo waves on this
                    // level.
                    _levelConsecTurboWaves};

            // Place the new entry.
            map.put( _currentCampaignN + "-" + _currentLevelN, stat );

            // Test for achievements.
            checkAchievements( level );
            // The first recorded win is always a new best. Index 7 keeps the nominal time from
            // that first win only.
            newBest = true;
        }

        // Return the new best status.
        return newBest;
    }

    /**
     * Determines the score awarded for the specific details.
     *
     * @param enteredCampaign Whether or not the user entered as a campaign.
     * @param baseScore       The base score the components are taken from.
     * @param waves           The number of waves, used for the waves multiplier.
     * @param lives           The lives the player lost.
     * @param maxLaps         The value the lost lives are measured against.
     * @param expectedMoney   The money the money loss is measured against.
     * @param moneyLoss       The amount of money the player has lost in relation to their income.
     * @param time            The time spent by the player on the level.
     * @param targetTime      The time the level should be completed by.
     * @return An array with doubles specifying the score split.
     */
    public static double[] computeScore ( boolean enteredCampaign, long baseScore, long waves, long lives,
                                          long maxLaps, long expectedMoney, long moneyLoss, long time,
                                          long targetTime )
    {
        // Worked example: baseScore 3000, waves 20, lives 0, maxLaps 30, expectedMoney 33000,
        // moneyLoss 16500, time 300, targetTime 600. Waves gives 0.8 + 4.0 = 4.8, lives gives 2.0,
        // money gives 1.0, time gives 2.0. The partials are 2000, 1000 and 2000, so the score is
        // 5000 * 4.8 = 24000. The divisors maxLaps, expectedMoney and targetTime are used in
        // double arithmetic, so a zero gives infinity or NaN rather than an exception.
        double[] scoreComponents = new double[8];
        scoreComponents[0] = baseScore;

        // Calculate the waves multiplier.
        scoreComponents[1] = 0.8 + 4.0 * ( waves / 20.0 );

        // The life multiplier.
        scoreComponents[2] = 1D - ( ( double ) Math.max( 0, lives ) ) / maxLaps;
        // A ratio of exactly 1 means no lives were lost, and that case is promoted to 2.0. Any
        // loss keeps the value below 1, for example 6 of 30 gives 0.8.
        scoreComponents[2] = ( scoreComponents[2] == 1 ) ? 2.0 : scoreComponents[2];

        // The money multiplier.
        scoreComponents[3] = ( ( double ) moneyLoss ) / expectedMoney;
        // Ratios below 1 are floored to 1.0, while larger ratios are squared. For example, 49500 /
        // 33000 = 1.5 becomes 2.25.
        scoreComponents[3] = ( scoreComponents[3] < 1 ) ? 1.0 : scoreComponents[3] * scoreComponents[3];

        // The time multiplier.
        scoreComponents[4] = ( ( double ) time ) / targetTime;
        scoreComponents[4] = ( scoreComponents[4] > 1 ) ? 1.0 : scoreComponents[4];
        // This must run after the life multiplier has been finalized. A flawless run overrides the
        // time factor with 2.0 whatever the time was.
        scoreComponents[4] = ( scoreComponents[2] == 2 ) ? 2.0 : scoreComponents[4];

        // And the partial scores.
        scoreComponents[5] = ( scoreComponents[0] * scoreComponents[2] ) / 3.0;
        // The money partial only counts for campaign entry. Otherwise the score is built from two
        // of the three thirds.
        scoreComponents[6] = ( enteredCampaign ) ? ( ( scoreComponents[0] * scoreComponents[3] ) / 3.0 ) : 0;
        scoreComponents[7] = ( scoreComponents[0] * scoreComponents[4] ) / 3.0;

        // Multiply the waves multiplier with the sum of the partial scores to get the score.
        scoreComponents[0] = ( scoreComponents[5] + scoreComponents[6] + scoreComponents[7] ) * scoreComponents[1];

        return scoreComponents;
    }

    /**
     * Saves the profile on the storage device.
     */
    public final void save ()
    {
        // The file name is derived from _location, the same value used as the cache key and
        // written into the file.
        String indicator = "Profile-" + _location + ".prof";
        OutputStream fos = null;
        try
        {
            // Write to a temporary file first and move it in place afterwards.
            String temporary = indicator + ".new";
            // The profile is written to a ".new" file and renamed over the real one at the end. An
            // IOException before the rename leaves the previous profile untouched.
            fos = GameBase.platform.openOutputFile( temporary );
            FileHandle file = Gdx.files.local( temporary );

            // Serialize the content.
            writeProfile( fos );
            fos.flush();

            // If this is a file stream, find the handle and sync().
            if ( fos instanceof FileOutputStream )
            {
                FileOutputStream fo = ( FileOutputStream ) fos;
                // Sync forces the bytes to storage before the rename, so the renamed file has all
                // its data on disk.
                fo.getFD().sync();
            }

            // Close the stream; it is not closed a second time if this fails.
            OutputStream closing = fos;
            // Clearing fos first stops the finally block from closing the same stream again if
            // close throws.
            fos = null;
            closing.close();

            // Replace the profile with the new file.
            File temp = file.file();
            // The rename runs only after a successful write and close.
            File target = ( Gdx.files.local( indicator ) ).file();
            if ( !temp.renameTo( target ) && ( !target.delete() || !temp.renameTo( target ) ) )
            {
                throw new IOException( "Unable to replace " + indicator );
            }
            // The saved profile is the one that its location loads from now on (a new profile is
            // cached here, once its slot has given it its location).
            profileCache.put( _location, this );
        }
        catch ( IOException e )
        {
            GameBase.platform.reportError( "Error saving player", e, null );
        }
        finally
        {
            // To make sure that all file handles are closed we explicitly
            // close the stream.
            if ( fos != null )
            {
                try
                {
                    fos.close();
                }
                catch ( IOException ex )
                {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Deletes the profile.
     */
    public final void deleteProfile ()
    {
        // Fetch the location to delete.
        FileHandle file = Gdx.files.local( "/Profile-"
                                                                    + _location
                                                                    + ".prof" );
        // The file is removed from both places a profile can be looked up. The folder choice below
        // mirrors the one in load.
        if ( file.exists() )
        {
            file.delete();
        }

        // Determine the folder holding the profile data.
        if ( Gdx.files.isExternalStorageAvailable() )
        {
            file = Gdx.files.external( "net.pritevio.games/PrototypeDefense" );
        }
        else
        {
            file = Gdx.files.local( "" );
        }

        // Delete the profile file.
        FileHandle profile = file.child( "/Profile-" + this._location + ".prof" );
        if ( profile.exists() )
        {
            profile.delete();
        }

        // Delete the last level cache.
        profile = file.child( "LAST_LEVEL-" + this._location );
        if ( profile.exists() )
        {
            profile.delete();
        }

        // If the deleted profile is currently being played, the level is marked as lost.
        BaseGameScreen screen = GameSettings.instance.loopScreen;
        // A level being played with this profile is marked lost.
        if ( screen != null
             && screen.level != null
             && screen.level.getStats() == this )
        {
            screen.level.state = GameOutcome.LOST;
        }
    }

    /**
     * Gets the full list of upgrades available to the player. The list only contains those that satisfy the condition
     * for access.
     *
     * @return A list of not-yet-acquired upgrades that can be acquired, according to the condition.
     */
    public final List getAvailableUpgrades ()
    {
        // Enumerate through all possible upgrades and select all those that the player
        // currently satisfies the condition for.
        LinkedList ups = new LinkedList();
        // The list is rebuilt on every call and filtered by accepts only. Money is not checked
        // here.
        for ( GameObjectType upgrade : ( ArrayList < GameObjectType > ) notAcquiredUpgrades )
        {
            // If the player accepts the upgrade we add it to the collection.
            if ( upgrade.accepts( this ) )
            {
                ups.add( upgrade );
            }
        }

        return ups;
    }

    /**
     * Loads the profile from the specified index. Loaded profiles are kept in the static cache, so that
     * they can be reused.
     *
     * @param table The cost table to sync access with.
     * @param id    The position of the profile.
     * @return The loaded profile, or null if it cannot be loaded.
     */
    public static PlayerProfile load ( GameData table, int id )
    {
        // The file is looked up first: a location without one (never saved, or deleted) loads
        // nothing, and readProfile answers with the cached profile of a location it knows.
        FileHandle file = Gdx.files.local( "Profile-" + id + ".prof" );
        // If the file is not found by name, this falls back to the profile data folder.
        if ( !file.exists() )
        {
            // Look in the profile data folder instead.
            if ( Gdx.files.isExternalStorageAvailable() )
            {
                file = Gdx.files.external( "net.pritevio.games/PrototypeDefense" );
                file = file.child( "Profile-" + id + ".prof" );
            }
            else
            {
                file = Gdx.files.local( "Profile-" + id + ".prof" );
            }
        }
        if ( file.exists() )
        {
            try
            {
                // This returns null for a version below 5, or the already cached instance for
                // a location that is loaded.
                InputStream in = file.read();
                try
                {
                    return readProfile( table, in );
                }
                finally
                {
                    in.close();
                }
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }

        // This null covers both a missing file and a failed read.
        return null;
    }

    /**
     * Obtains the number of upgrade levels the player's global money can buy.
     *
     * @return The number of levels for upgrades available.
     */
    public final int getUpgradeCount ()
    {
        // Integer division rounds down, so 1000 money buys 4 levels at 220 each.
        return ( int ) _globalMoney / UPGRADE_MONEY_DIVISOR;
    }
}
