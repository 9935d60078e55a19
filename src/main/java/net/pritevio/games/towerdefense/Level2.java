/*
 * Holds a level's settings (money, lives, income and refund ratios, nominal time, difficulty, save
 * and sell-all flags) and the root of its event tree. A Level2 comes either from a level header
 * naming a level file, or from a byte stream produced by write, whose field order the stream
 * constructor reads back. load parses the level XML, from the file or from embedded map content,
 * sets the settings and the event tree, and returns the tile grid with the list of roots. Enemy
 * and wave counts are derived from the event tree.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.pritevio.games.libmapserver.MapInfo;

import org.xml.sax.SAXException;

import com.badlogic.gdx.Gdx;
import net.pritevio.games.tda.GameData;

/**
 * Holds the data of a level.
 */
public final class Level2 {

    /**
     * Rule attached by LevelElementHandler from the level element's first child; it stays null
     * when there is none.
     */
    public Rule map;

    /**
     * Whether the level allows saving/resuming game.
     */
    public boolean savable = true;

    /**
     * Whether the option to sell all is shown.
     */
    public boolean showSellAll = false;

    public final String name;
    public final String description;

    private final String levelFile;
    private final MapInfo mapData;

    public int money;
    public int lives;
    public float saleRefundRatio;
    public float enemyKillIncomeRatio;

    public int nominalTime;
    public int difficulty;

    /**
     * Set by load or by the stream constructor. getEnemyCount and getWaveCount read it and fail
     * while it is still null.
     */
    public GameEvent2 rootNode;

    /**
     * These defaults equal the fallbacks load uses, except nominalTime, which load defaults to 0.
     */
    private Level2() {
        name = null;
        description = null;
        levelFile = null;
        mapData = null;
        money = 20;
        lives = 20;
        saleRefundRatio = 0.75F;
        enemyKillIncomeRatio = 1.0F;
        nominalTime = 1000;
    }

    /**
     * Fields are read in exactly the order write emits them, so changing one side without the
     * other corrupts saved data. rootNode is not in the stream and is passed in instead.
     */
    public Level2(InputStream source, GameEvent2 rootEvent) throws IOException {
        name = DataIo.readString(source);
        description = DataIo.readString(source);

        money = DataIo.readInt(source);
        lives = DataIo.readInt(source);

        // Each ratio is read as the 64-bit bit pattern of a double and narrowed to float;
        // enemyKillIncomeRatio comes before saleRefundRatio.
        enemyKillIncomeRatio = (float) Double.longBitsToDouble(DataIo.readLong(source));
        saleRefundRatio = (float) Double.longBitsToDouble(DataIo.readLong(source));
        nominalTime = DataIo.readInt(source);

        levelFile = DataIo.readString(source);
        // A flag byte tells whether embedded map data follows; write emits 1 when mapData is
        // present and 0 when it is not.
        if (source.read() != 0) {
            PlatformBridge platform = GameBase.platform;
            mapData = MapInfo.read(source, null, null);
        } else {
            mapData = null;
        }

        difficulty = DataIo.readInt(source);
        // Only a positive byte means true, so a 0 byte and an end-of-stream -1 both read as false.
        savable = source.read() > 0;
        showSellAll = source.read() > 0;

        rootNode = rootEvent;
    }

    /**
     * The numeric fields keep Java's default of 0, while savable keeps true and showSellAll keeps
     * false, until load fills them from the level XML.
     */
    public Level2(String name, String description, String levelFile) {
        this.name = name;
        this.description = description;
        this.levelFile = levelFile;
        mapData = null;
    }

    /**
     * Byte layout: name, description, money, lives, enemyKillIncomeRatio, saleRefundRatio,
     * nominalTime, levelFile, the map flag with any map data, difficulty, savable and showSellAll.
     */
    public final void write(OutputStream oo) throws IOException {
        DataIo.write(name, oo);
        DataIo.write(description, oo);

        DataIo.write(money, oo);
        DataIo.write(lives, oo);

        DataIo.write(enemyKillIncomeRatio, oo);
        DataIo.write(saleRefundRatio, oo);
        DataIo.write(nominalTime, oo);

        DataIo.write(levelFile, oo);

        if (mapData != null) {
            oo.write(1);
            mapData.write(oo);
        } else {
            oo.write(0);
        }

        DataIo.write(difficulty, oo);
        oo.write(savable ? 1 : 0);
        oo.write(showSellAll ? 1 : 0);
    }

    /**
     * Header attributes arrive as strings. A missing key yields the default, while a present
     * non-numeric value throws NumberFormatException.
     */
    private static int lookupInt(HashMap map, String name, int defaultValue) {
        return map.containsKey(name) ? Integer.parseInt((String) map.get(name)) : defaultValue;
    }

    private static float lookupFloat(HashMap map, String name, float defaultValue) {
        return map.containsKey(name) ? Float.parseFloat((String) map.get(name)) : defaultValue;
    }

    /**
     * Reads the level XML and loads the level data.
     */
    public final Pair load(GameData game) throws IOException, SAXException {
        // The handler set lists every category the level XML may contain; effectCategory comes
        // from the given game instance, and the others are static.
        XmlReader2 xmlReader = new XmlReader2();

        xmlReader.setHandler(new HandlerSet(new ContentCategory[]{
                ContentCategory.arrayCategory,
                ContentCategory.mapCategory,

                GameData.levelMapCategory,
                GameData.animationCategory,
                GameData.lineCategory,
                GameData.pathCategory,
                GameData.locationCategory,
                GameData.speechCategory,
                GameData.cameraCategory,
                GameData.motionCategory,
                GameData.towerCategory,
                GameData.eventDescriptorCategory,
                GameData.triggerCategory,
                GameData.deathEventCategory,
                GameData.triggerOperatorCategory,
                game.effectCategory,
        }));

        Object o;

        if (levelFile != null) {
            // A level path starting with '/' is read as an absolute file, and any other path from
            // internal assets. Without a level file, the embedded map content is parsed, so
            // mapData must then be non-null.
            o = xmlReader.parseSource(levelFile.charAt(0) == '/' ? Gdx.files.absolute(levelFile) : Gdx.files.internal(levelFile));
        } else {
            o = xmlReader.parseBytes(mapData.getContent());
        }

        assert o instanceof Object[];

        // The parse result must be an array whose first four entries are the tile grid, the list
        // of roots, the root event and a map of header attributes.
        Object[] data = (Object[]) o;
        TileGrid grid = (TileGrid) data[0];
        ArrayList roots = (ArrayList) data[1];
        rootNode = (GameEvent2) data[2];

        HashMap headerAttributes = (HashMap) data[3];

        lives = lookupInt(headerAttributes, "defaultLives", 20);
        money = lookupInt(headerAttributes, "defaultMoney", 20);
        enemyKillIncomeRatio = lookupFloat(headerAttributes, "enemyKillIncomeRatio", 1.0F);
        saleRefundRatio = lookupFloat(headerAttributes, "saleRefundRatio", 0.75F);
        // The default here is 0, unlike the 1000 the private constructor sets.
        nominalTime = lookupInt(headerAttributes, "nominalTime", 0);
        // Only a value that Boolean.parseBoolean reads as true, that is "true" in any case, turns
        // the option on.
        showSellAll = headerAttributes.containsKey("showSellAll") ? Boolean.parseBoolean((String) headerAttributes.get("showSellAll")) : false;

        // A notSavable attribute with any value turns saving off. Nothing here sets savable back
        // to true, so an earlier false stays.
        if (headerAttributes.get("notSavable") != null) {
            savable = false;
        }

        return new Pair(grid, roots);
    }

    /**
     * Sums the amount attribute of every WAVE or SQUAD node in the subtree, the node itself
     * included; a missing amount adds 0. Example: a root with WAVE children of amounts 10 and 5,
     * where the second holds a SQUAD of 3, gives 18.
     */
    private int countEnemies(GameEvent2 tree) {
        int amount = 0;

        if (tree.spawnType == SpawnType.WAVE || tree.spawnType == SpawnType.SQUAD) {
            String count = (String) tree.attributes.get("amount");

            if (count != null) {
                amount += Integer.parseInt(count);
            }
        }

        // descend recursively into subnodes.
        ArrayList children = tree.children;
        for (int i = children.size() - 1; i >= 0; i--) {
            amount += countEnemies((GameEvent2) children.get(i));
        }
        return amount;
    }

    public final int getEnemyCount() {
        return countEnemies(rootNode);
    }

    /**
     * Counts only the root's direct children whose spawn type is WAVE; waves nested deeper are not
     * counted.
     */
    public final int getWaveCount() {
        int count = 0;

        ArrayList children = rootNode.children;
        for (int i = children.size() - 1; i >= 0; i--) {
            count += ((GameEvent2) children.get(i)).spawnType == SpawnType.WAVE ? 1 : 0;
        }
        return count;
    }
}
