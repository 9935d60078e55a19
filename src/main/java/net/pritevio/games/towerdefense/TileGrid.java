package net.pritevio.games.towerdefense;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.badlogic.gdx.graphics.Color;

/**
 * Grid of tiles holding a flow field per mover for path finding.
 * 
 * TILE FLAGS BIT MASK:
 * 
 * 01 = tile is taken
 * 80 = tile accepts placement
 *
 */
@SuppressWarnings("unchecked")
public class TileGrid implements Externalizable {
	
	static {
		String[] easyPlaceholders = new String[] { "n", "i" };
		String[] mediumPlaceholders = new String[] { "b", "o" };
		String[] hardPlaceholders = new String[] { "t", "c", "b" };
		String[] expertPlaceholders = new String[] { "l", "t", "r" };
	}
	
	//This is a value that can be compared for changes to determine if the tile grid discretely changed
	public long lastUpdateTime = 0;
	//Color used by default for tiles
	public Color defaultColor = new Color(1f, 1f, 1f, 1f); 
	//The sprite maps for tiles
	private String[][][] tileSprites;	
	//The data maps for tiles 
	private int[][][][] tileData;
	//The flag grid for all tiles
	private byte[][] tileFlags;
	//The start and end nodes for path searching
	private Route[] movers;
	//The path-node grids 
	private PathNode[][][] nodes;
	//Internal use only, used for flows on grid
	private RingDeque frontier;
	//The list of terrains, looked up by their label
	private LabeledPosition[] terrains;
	//The list of units on each tile
	private RingDeque[][] occupants;
	//Contains all the regions this grid covers
	private Mover[] regions;
	//The ability effects on all cells
	private List[][] cellEffects;
	//The width and height of the tilemap 
	private int width; 
	private int height;
	//A map for linking the terrain labels to the terrain objects
	private HashMap terrainByName = new HashMap();
	//The x- and y-position of the tile currently under consideration
	private int focusX = 0;
	private int focusY = 0;
	//The flag value for the activity being considered
	private byte focusState = 0;
	//Will be set to true if the tiles with given focusX and focusY position are valid to begin moving 
	private boolean pathValid = false;

	//Per-tile colors, null when no colors were specified
	public Color[][][] tileColors;
	
	//Mandatory constructors for Serializable objects and external serializables
	public TileGrid() {
		
	}
		
	/**
	 * Constructs a TileGrid from strings of semicolon separated integer values denoting indices in seperate String arrays
	 */
	TileGrid(LabeledPosition[] terrains, 
			Route[] theMovers, 
			String tileFlagsData, 
			String tileConfigurations, 
			String tileImageValues, 
			String colorData) {
		
		// Rows are split on "/", cells on ";", alternatives within a cell on "'" and numbers
		// within an alternative on ":". For "1;0/0;1" height is 2 and width is 2.
		String[] tilesOnXAxes = tileFlagsData.split("/");
		int height = tilesOnXAxes.length;
		// Width comes from the first row only, so every later row needs at least that many cells.
		int width = tilesOnXAxes[0].split(";").length;
		String[][][] tileSprites = null;
		int[][][][] tileData = null;
		byte[][] tileFlags = new byte[height][width];
		
		//First parse all the terrain values - simple enough
		for(int y = 0; y < height; y++) {
			String[] tilesOnYAxes = tilesOnXAxes[y].split(";");
			for(int x = 0; x < width; x++) {
				// Byte.parseByte takes -128 to 127, so a flag with the 0x80 bit set must be
				// written as a negative number: 0x81 (taken and accepts placement) is "-127".
				tileFlags[y][x] = Byte.parseByte(tilesOnYAxes[x]);
			}
		}
				
		//Parse strings representing potential tile configurations
		if(tileConfigurations != null) {
			
			String[] buildingsOnXAxes = tileConfigurations.split("/");
			// tileImageValues must be non-null whenever tileConfigurations is, with the same row
			// and cell layout.
			String[] tileDataOnXAxes = tileImageValues.split("/"); 
			
			tileSprites = new String[height][][];
			tileData = new int[height][][][];
			
			//Loop through the grid, load all the tiles
			for(int y = 0; y < height; y++) {
			
				//Parse the data for the y-th set of buildings
				String[] buildingsOnYAxes = buildingsOnXAxes[y].split(";"); 				
				String[] tileDataOnYAxes = tileDataOnXAxes[y].split(";");
						
				//Initialize facing arrays for this dimension
				tileSprites[y] = new String[width][];
				tileData[y] = new int[width][][];
				
				//Parse the x and rotation values for buildings on the x-th line
				for(int x = 0; x < width; x++) {
										
					//Read strings denoting all potential positions for the x position and orientation
					tileSprites[y][x] = buildingsOnYAxes[x].split("'");
					String[] tileEntries = tileDataOnYAxes[x].split("'");
					
					//Set the array for storing image-read data for tile
					tileData[y][x] = new int[tileEntries.length][];
					
					//Parse the strings into images that can be displayed easily
					for(int i = 0; i < tileEntries.length; i++) {
						// writeExternal writes exactly five ints per entry, so each alternative
						// needs at least five numbers, and at least as many alternatives as the
						// cell has sprites. "3:0:1:2:4" gives {3, 0, 1, 2, 4}.
						String[] imageData = tileEntries[i].split(":");
						tileData[y][x][i] = new int[imageData.length];
						for(int j = 0; j < imageData.length; j++)
							tileData[y][x][i][j] = Integer.parseInt(imageData[j]);
					}
				}
			}
		}
		
		//Load the colors for tiles
		HashMap cache = new HashMap();
		// These entries are never parsed and store null. An empty entry would throw in
		// Long.parseLong, and "FFFFFFFF" would parse to 1, 1, 1, 1, the same components as
		// defaultColor.
		cache.put("", null);
		cache.put("FFFFFFFF", null);
		
		//Will remain null if no colors are specified
		Color[][][] newTileColors = null;
		if(colorData != null) {
			//First parse all the terrain values - simple enough
			String newColorData = colorData.replaceAll("\\s+","");
			newTileColors = new Color[height][][];
			String[] terrainOnXAxes = newColorData.split("/");
			for(int y = 0; y < terrainOnXAxes.length; y++) {
				//Only bother setting colors if there are some specified for the tiles on this x value
				if(!terrainOnXAxes[y].equals("")) {
					newTileColors[y] = new Color[width][];
					String[] terrainOnYAxes = terrainOnXAxes[y].split(";");
					// split drops trailing empty strings, so cells after the last non-empty one in
					// a row stay null.
					for(int x = 0; x < terrainOnYAxes.length; x++) {
						String[] colors = terrainOnYAxes[x].split("'");
						if(colors.length > 0) {
							newTileColors[y][x] = new Color[colors.length];
							for(int i = 0; i < colors.length; i++) {
								String color = colors[i];
								//Save memory by reusing existing color instances
								if(cache.containsKey(color)) {
									// The same string always yields the same InputHandler object,
									// so changing one cell's color changes every cell that shares
									// it.
									newTileColors[y][x][i] = (Color) cache.get(color);
								} else {
									//Parse out the info from the hexadecimal and add the new color to the cache
									long value = Long.parseLong(color, 16);
									int colorValue = (int) value;
									// The unsigned shift leaves the top byte in 0 to 255 without a
									// mask. "80FF0000" gives 128/255 (about 0.502), 1.0, 0 and 0.
									Color newColor = new Color(
											(colorValue >>> 24) / 255f, 
											((colorValue >>> 16) & 0xFF) / 255f, 
											((colorValue >>> 8) & 0xFF) / 255f, 
											((colorValue >>> 0) & 0xFF) / 255f);
									cache.put(color, newColor);
									newTileColors[y][x][i] = newColor;
								}
							}
						} 
					}
				}
			}
		}
		
		//Initialize the tile grid itself, which will properly set all the before-generated values 
		initialize(terrains, theMovers, height, width, tileFlags, tileSprites, tileData, newTileColors);
	}

	/**
	 * Populates all the remaining data 
	 */
	private void initialize(LabeledPosition[] terrains, 
			Route[] theMovers, 
			int theWidth, 
			int theHeight, 
			byte[][] theFlags, 
			String[][][] theSprites, 
			int[][][][] theTileData, 
			Color[][][] theColors) {
				
		//Set all final values 
		movers = theMovers;
		// Stores the parsed data, builds the per-tile containers and one PathNode per mover and
		// tile, rebinds each route's head and tail to its grid nodes, then fills both flow copies.
		this.terrains = terrains;
		tileFlags = theFlags;
		width = theWidth;
		height = theHeight;
		// Shared by updateFlow and the drains in canMoveTo, commitMove and selectTile. It is sized
		// to one slot per node across all movers.
		frontier = new RingDeque(width * height * theMovers.length);
		
		//Iterate through terrains and initialize the HashMap that links categories by name to position array
		for(int i = 0; i < terrains.length; i++)
			terrainByName.put(terrains[i].label, terrains[i]);
		
		//Build the occupancy grid - every tile on the map has a list of units currently occupying it
		occupants = new RingDeque[width][height];
		
		// Every tile starts with an empty deque, because addUnit, removeUnit and hasGroundUnit
		// never check for null.
		for(int i = 0; i < occupants.length; i++) {
			RingDeque[] column = occupants[i];
			for(int j = 0; j < column.length; j++) {
				column[j] = new RingDeque();
			}
		}
		
		//Build the tile grid for effects associated with the cells
		cellEffects = new List[width][height];
		
		//Build the tile grid for sprites
		tileSprites = new String[width][height][1];
		
		//Initialize the tile data
		tileData = new int[width][height][1][5];
		
		//Import custom colors for highlighter, if specified
		tileColors = theColors;
		
		//New cache-representation for each mover
		nodes = new PathNode[movers.length][width][height];

		//Pre-program the graphs for movement
		for(int x = 0; x < width; x++) {
			// Positions are stored as short, so width and height must stay within 32767.
			for(int y = 0; y < height; y++) {
				for(int i = 0; i < movers.length; i++) {
					nodes[i][x][y] = new PathNode((short) x, (short) y);
				}
			}
		}
		
		//Build the PathNode set from the lists and add in the head PathNodes for each of the routes
		PathNode[][][] nodes = this.nodes;
		// Routes arrive with their own head and tail nodes. Only their positions are used here,
		// and head and tail are then replaced by the grid nodes, because the flow search starts
		// from mover.tail and compares nodes by identity.
		for(int i = 0; i < movers.length; i++) {			
			//Grab starting and ending nodes from the starting and ending positions of the list
			PathNode start = movers[i].getHead();
			PathNode end   = movers[i].getTail();
			
			//First mark the start and end nodes as needed
			PathNode.markStart(nodes[i][start.getPosition()[0]][start.getPosition()[1]]);
			PathNode.markEnd(nodes[i][end.getPosition()[0]][end.getPosition()[1]]);			
			
			//Now set the head/tail position
			movers[i].head = nodes[i][start.getPosition()[0]][start.getPosition()[1]];
			movers[i].tail = nodes[i][end.getPosition()[0]][end.getPosition()[1]];
		}
		
		//Compute the path nodes on logical flow buffer
		PathNode.bufferAsLive = false;
		computeDistances(this.nodes, this.tileFlags);
		//Compute the path nodes on logical flow live
		PathNode.bufferAsLive = !PathNode.bufferAsLive;
		computeDistances(this.nodes, this.tileFlags);
		//Set all live values back to buffer values
		PathNode.bufferAsLive = !PathNode.bufferAsLive;

		//Set all default sprites and data maps if none have been specified
		if(theSprites == null) {
			for(int x = 0; x < theWidth; x++)
				for(int y = 0; y < theHeight; y++)
					tileSprites[x][y][0] = "tile-grass-bncc";
		} else {
			this.tileSprites = theSprites;
			this.tileData = theTileData;
		}
	}
		
	/**
	 * Parses a list of Strings from the provided String into a list of group marking integers 
	 */
	public final int[] parseTerrainList(String input) {
		//Add all separated groups coordinates into a new list
		String[] tiles =input.split(",");
		// Tokens are separated by commas. Numbers are added as they are, and any other token adds
		// every coordinate of the terrain with that label. With a terrain labeled w holding coords
		// {1, 2}, "3,w,5" yields [3, 1, 2, 5]. " 3" with a space fails to parse and is looked up
		// as a label.
		List tilesToAdd = new ArrayList(10);
		for(int i = 0; i < tiles.length; i++) {
			try {
				int parseInt = Integer.parseInt(tiles[i]);
				tilesToAdd.add(Integer.valueOf(parseInt));
			} catch(NumberFormatException nfe) {
				// Every non-numeric token must be a label present in terrainByName.
				LabeledPosition placeholder = (LabeledPosition) terrainByName.get(tiles[i]);
				for(int j = 0; j < placeholder.coords.length; j++)
					tilesToAdd.add(Integer.valueOf(placeholder.coords[j]));
			}
		}
		int[] tilesToAddArray = new int[tilesToAdd.size()];
		for(int i = 0; i < tilesToAddArray.length; i++)
			tilesToAddArray[i] = (Integer) tilesToAdd.get(i);
		
		return tilesToAddArray;
	}

	//Convenience method: returns true if any enemy of the level has no buffered next node
	private static boolean allUnoccupied(GameState level) {
		// True as soon as one enemy's node has no buffered next. A null level or an empty enemy
		// list gives false. Every entry must be an Enemy.
		if(level != null) {
			ArrayList enemies = level.getEnemies();
			for(int i = enemies.size() - 1; i >= 0; i--) {
				Enemy enemy = (Enemy) enemies.get(i);
				if(enemy.currentNode.getBufferedNext() == null)
					return true;
			}
			return false;
		} else {
			return false;
		}
	}
	
	//Convenience method: returns true when a non-flying unit is inhabiting a tile
	private final boolean hasGroundUnit(int x, int y) {
		// Only FLYING units are ignored; an empty tile gives false.
		RingDeque cell = occupants[x][y];
		for(int i = cell.size() - 1; i >= 0; i--) {
			Enemy enemy = (Enemy) cell.get(i);
			if(enemy.kind != EnemyKind.FLYING)
				return true;
		}
		return false;
	}
	
	/**
	Builds the flow of every mover by a breadth-first search starting at its tail node
	*/
	private void computeDistances(PathNode[][][] nodes, byte[][] tileFlags) {
		
		//PathNode grid of the current mover, indexed by x/y positions
		PathNode[][] currentLevel;
		
		//Iterate through all movers that are to be configured (one object per configuration)
		for(int i = 0; i < movers.length; i++) {
			//Clear all next links
			currentLevel = nodes[i];
			// Links are cleared first because the search below treats a node as unreached only
			// while getBufferedNext returns null.
			for(int j = 0; j < width; j++) {
				PathNode[] nodeColumn = currentLevel[j];
				for(int k = 0; k < height; k++)
					nodeColumn[k].setNext(null);
			}
			
			//Calculate distances dependent on flow type
			if(movers[i].looping) {

				//Caching of local entities for speedier lookups
				Route mover = movers[i];
				// This deque is local, so nodes still pending in the frontier field from a trial
				// placement are left alone.
				PathNode[][] grid = nodes[i];
								
				//Convenience variables for temporary reference to the current center node being processed 
				PathNode center;
				
				//The frontier to be processed as part of the flow finding calculations (must be ring array for FIFO order)
				RingDeque frontier = new RingDeque();
								
				//The matching position array for positions on the grid
				short[] posArray;
								
				//Grab current position information
				center = mover.tail;
				// The tail is the single source. It links to itself below so it counts as reached
				// and is never relinked, and that link is cleared again after the search. Its own
				// flags are never tested against definition.allows.
				posArray = center.position;
								
				//The limiting values for path back on either x or y coord
				int xLimit = grid.length - 1;
				// These limits are inclusive (length - 1), unlike the exclusive ones in
				// updateFlow.
				int yLimit = grid[0].length - 1;
				
				short xCoord = posArray[0];
				short yCoord = posArray[1];
								
				//Initialize the starting point, the only origin for this routine 
				center.bufferedNext = center;
				center.index = 0;
								
				//Add affected nodes for the center... note, order governs buffer preference, must remain like this
				if(xCoord < xLimit) {
					PathNode node = grid[xCoord + 1][yCoord];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord])) {
						node.setNext(center);
						frontier.add(node);
					}
				}
				if(xCoord > 0) {
					PathNode node = grid[xCoord - 1][yCoord];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord])) {
						node.setNext(center);
						frontier.add(node);
					}
				}
				if(yCoord < yLimit) {
					PathNode node = grid[xCoord][yCoord + 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord + 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}
				if(yCoord > 0) {
					PathNode node = grid[xCoord][yCoord - 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord - 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}

				//Four additional cases must be checked for the diagonals
				if(xCoord < xLimit && yCoord < yLimit) {
					// Diagonal steps cost the same as straight ones: the search is breadth-first
					// over all eight neighbors, and the first node to reach a neighbor owns its
					// link.
					PathNode node = grid[xCoord + 1][yCoord + 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord + 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}

				if(xCoord > 0 && yCoord < yLimit) {
					PathNode node = grid[xCoord - 1][yCoord + 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord + 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}

				if(xCoord < xLimit && yCoord > 0) {
					PathNode node = grid[xCoord + 1][yCoord - 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord - 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}

				if(xCoord > 0 && yCoord > 0) {
					PathNode node = grid[xCoord - 1][yCoord - 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord - 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}

				//Cache the number of queued nodes
				int size = frontier.size();

				//And now comes the "meat" of the code: physically building the flow
				while(size > 0) {

					//Keep taking the first element and looping through the deque until it's empty
					center = (PathNode) frontier.removeFirst();

					// size must stay equal to the deque's length: it goes down once per removal
					// here and up after every add below.
					size--;

					//Cache values from array
					posArray = center.position;
					// FIFO order processes nodes by distance from the tail, so every link points
					// one step closer to it.
					xCoord = posArray[0];
					yCoord = posArray[1];
								
					//Add affected nodes for the center... note, order governs buffer preference, must remain like this
					if(xCoord < xLimit) {
						PathNode node = grid[xCoord + 1][yCoord];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
					if(xCoord > 0) {
						PathNode node = grid[xCoord - 1][yCoord];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
					if(yCoord < yLimit) {
						PathNode node = grid[xCoord][yCoord + 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord + 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
					if(yCoord > 0) {
						PathNode node = grid[xCoord][yCoord - 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord - 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}

					//Four additional cases must be checked for the diagonals
					if(xCoord < xLimit && yCoord < yLimit) {
						PathNode node = grid[xCoord + 1][yCoord + 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord + 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}

					if(xCoord > 0 && yCoord < yLimit) {
						PathNode node = grid[xCoord - 1][yCoord + 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord + 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}

					if(xCoord < xLimit && yCoord > 0) {
						PathNode node = grid[xCoord + 1][yCoord - 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord - 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}

					if(xCoord > 0 && yCoord > 0) {
						PathNode node = grid[xCoord - 1][yCoord - 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord - 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}

				}

			} else {
				
				//Copy of the routine above, without diagonals
				
				//Caching of local entities for speedier lookups
				Route mover = movers[i];
				PathNode[][] grid = nodes[i];
								
				//Convenience variables for temporary reference to the current center node being processed 
				PathNode center;
				
				//The frontier to be processed as part of the flow finding calculations
				RingDeque frontier = new RingDeque();
								
				//The matching position array for positions on the grid
				short[] posArray;
						
				//Grab current position information
				center = mover.tail;
				posArray = center.position;
								
				//The limiting values for path back on either x or y coord
				int xLimit = grid.length - 1;
				int yLimit = grid[0].length - 1;
					
				short xCoord = posArray[0];
				int yCoord = posArray[1];
					
				//Initialize the starting point, the only origin for this routine 
				center.setNext(center);
				center.index = 0;
								
				//Add affected nodes for the center... note, order governs buffer preference, must remain like this
				if(xCoord < xLimit) {
					PathNode node = grid[xCoord + 1][yCoord];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord])) {
						node.setNext(center);
						frontier.add(node);
					}
				}
				if(xCoord > 0) {
					PathNode node = grid[xCoord - 1][yCoord];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord])) {
						node.setNext(center);
						frontier.add(node);
					}
				}
				if(yCoord < yLimit) {
					PathNode node = grid[xCoord][yCoord + 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord + 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}
				if(yCoord > 0) {
					PathNode node = grid[xCoord][yCoord - 1];
					if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord - 1])) {
						node.setNext(center);
						frontier.add(node);
					}
				}

				//Cache the number of queued nodes
				int size = frontier.size();

				//And now comes the "meat" of the code: physically building the flow
				while(size > 0) {

					//Keep taking the first element and looping through the deque until it's empty
					center = (PathNode) frontier.removeFirst();

					size--;

					//Cache values from array
					posArray = center.position;
					xCoord = posArray[0];
					yCoord = posArray[1];
								
					//Add affected nodes for the center... note, order governs buffer preference, must remain like this
					if(xCoord < xLimit) {
						PathNode node = grid[xCoord + 1][yCoord];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord + 1][yCoord])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
					if(xCoord > 0) {
						PathNode node = grid[xCoord - 1][yCoord];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord - 1][yCoord])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
					if(yCoord < yLimit) {
						PathNode node = grid[xCoord][yCoord + 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord + 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
					if(yCoord > 0) {
						PathNode node = grid[xCoord][yCoord - 1];
						if(node.getBufferedNext() == null && mover.definition.allows(tileFlags[xCoord][yCoord - 1])) {
							node.setNext(center);
							frontier.add(node);
							size++;
						}
					}
				}

			}

			// The tail must end with no next link and index 0 so it reads as the goal.
			movers[i].tail.setNext(null);
			movers[i].tail.index = 0;
		}
	}
		
	//Checks whether the tile is not taken and accepts placement
	public final synchronized boolean isWalkable(int targetX, int targetY) {
		// Same test canMoveTo applies. No bounds check, so out-of-range coordinates throw.
		return !hasBits(tileFlags[targetX][targetY], (byte) 0x01) 
			&& (hasBits(tileFlags[targetX][targetY], (byte) 0x80));
	}

	//Checks whether or not the given tile can be taken without blocking any mover
	public final synchronized boolean canMoveTo(GameState stage, int targetX, int targetY) {
		//Immediate rejects when out of range 
		if(targetX < 0 || targetY < 0 || targetX >= width || targetY >= height)
			return false;
		// A repeat call for the tile of the last trial reuses pathValid. Ground units and enemies
		// can change without touching the flags, so they are checked again every time.
		if(focusX == targetX 
				&& focusY == targetY 
				&& focusState == 1) {
			//Just check value if coordinates are the same 
			return pathValid && !hasGroundUnit(targetX, targetY) && !allUnoccupied(stage);
		} else {
			//Reset buffer flows if necessary
			if(!hasBits(tileFlags[focusX][focusY], focusState)) {
				// Runs when the last trial was not committed. commitMove sets the taken bit on the
				// focus tile, which skips this drain. With focusState 0, hasBits is always false,
				// so the drain always runs after selectTile.
				for(PathNode node = (PathNode) frontier.pollFirst(); node != null; node = (PathNode) frontier.pollFirst()) {
					//Re-apply the next node of each queued node, marking dead ends
					if(node.getNext() == null) {
						node.setNext(node.getNext());
						node.index = -2;
					} else {
						node.setNext(node.getNext());
					}
				}
			}
			//Update current status to match focus
			focusX = targetX;
			// Focus is updated before any early return, so a repeat call for a rejected tile
			// answers false from the cache.
			focusY = targetY;
			focusState = 0x01;
			pathValid = true;
			
			//Redraw the flow on has occupancy basis
			if(!hasBits(tileFlags[targetX][targetY], (byte) 0x01) 
					&& (hasBits(tileFlags[targetX][targetY], (byte) 0x80))) {
				
				//Reject immediately if the tile is the start or end of any mover
				for(int i = 0; i < movers.length; i++) {
					// Placing on a start or end node would cut that mover off, so such tiles are
					// rejected outright.
					if(nodes[i][targetX][targetY].getHasStarted() || nodes[i][targetX][targetY].getIsFinal()) {
						pathValid = false;
						return false;
					}
				}
				
				//Mark the tile as having been "occupied"
				tileFlags[targetX][targetY] |= 0x01;
				// updateFlow reads tileFlags through definition.allows, so the bit must be set
				// during the call and cleared right after. The flags then stay unchanged, while
				// the repaired nodes wait in the frontier for commitMove or the next drain.
				updateFlow(targetX, targetY);
				tileFlags[targetX][targetY] &= ~0x01;
				
				//If any mover's head has lost its way, the path is invalid
				PathNode[][][] nodes = this.nodes;
				boolean hasBlockedMover = false;
				for(int i = 0; i < movers.length; i++) {
					// A head whose buffered next is null after the trial has lost its route.
					if(movers[i].getHead().getBufferedNext() == null) {
						hasBlockedMover = true;
						break;
					}
				}
				
				if(hasBlockedMover)
					pathValid = false;
			} else {
				//Return false right off the bat if occupied
				pathValid = false;
				// A taken tile, or one without the placement bit, is cached as invalid.
				return false;
			}
			
			//If there is an obstruction, don't bother checking anything else
			if(hasGroundUnit(targetX, targetY))
				return false;
			
			// pathValid stays true when a ground unit blocks, so the tile can pass on a later call
			// once the unit has left.
			return pathValid && !allUnoccupied(stage);
		}
	}
		
	//Checks whether the tile is taken
	public final boolean isHighlighted(int targetX, int targetY) {
		// Looks only at the taken bit and ignores the 0x80 bit.
		return hasBits(tileFlags[targetX][targetY], (byte) 0x01); 
	}

	//Adds a unit to the specified position
	public final void addUnit(Enemy enemy, short[] pos) {
		// Cell effects are copied onto the enemy on entry. Later changes made through
		// setCellEffects do not reach enemies already on the tile.
		occupants[pos[0]][pos[1]].add(enemy);
		List effects = cellEffects[pos[0]][pos[1]];
		if(effects != null) {
			for(int i = effects.size() - 1; i >= 0; i--) {
				Effect e = (Effect) effects.get(i);
				TaggedPair add = Enemy.create();
				add.first = e;
				enemy.applications.add(add);
			}
		}
	}

	//Marks the tile as unavailable for units, simply by updating all the affected paths
	public final synchronized void commitMove(int targetX, int targetY) {
		// Checked only when assertions are enabled. The caller must first get a valid canMoveTo
		// result for this same tile.
		assert (focusX == targetX 
				&& focusY == targetY  
				&& focusState == 1
				&& pathValid);
		
		//Set the tile position as blocked and bounce the buffered flow
		tileFlags[targetX][targetY] |= 0x01;
		// The flag is static, so flipping it swaps the roles of the two flow copies in every
		// PathNode, in this grid and in any other.
		PathNode.bufferAsLive = !PathNode.bufferAsLive;
		//Let caching idle-loops know about the changes 
		lastUpdateTime = System.currentTimeMillis();
		
		// The taken bit is now set, so canMoveTo will skip its drain for this focus tile; the
		// queued nodes must be applied here.
		for(PathNode node = (PathNode) frontier.pollFirst(); node != null; node = (PathNode) frontier.pollFirst()) {
			//Re-apply the next node of each queued node
			if(node.index != -2) {
				node.setNext(node.getNext());
			} else {
				node.setNext(node.getNext());
				node.index = -2;
			}
		}
	}

	//Frees a taken tile and updates the affected flows
	//Do nothing if the tile is not taken
	public final void selectTile(int targetX, int targetY) {
		if(hasBits(tileFlags[targetX][targetY], (byte) 0x01)) {
			// Drains nodes left by an uncommitted trial so they do not mix with the repair below.
			if(!hasBits(tileFlags[focusX][focusY], focusState)) {
				for(PathNode node = (PathNode) frontier.pollFirst(); node != null; node = (PathNode) frontier.pollFirst()) {
					//Re-apply the next node of each queued node, marking dead ends
					if(node.getNext() == null) {
						node.setNext(node.getNext());
						node.index = -2;
					} else {
						node.setNext(node.getNext());
					}
				}
			}
			// The bit is cleared before updateFlow so that definition.allows sees the tile as
			// open.
			tileFlags[targetX][targetY] &= ~0x01;
			updateFlow(targetX, targetY);
			PathNode.bufferAsLive = !PathNode.bufferAsLive;
			lastUpdateTime = System.currentTimeMillis();
			for(PathNode node = (PathNode) frontier.pollFirst(); node != null; node = (PathNode) frontier.pollFirst()) {
				//Re-apply the next node of each queued node
				if(node.index != -2) {
					node.setNext(node.getNext());
				} else {
					node.setNext(node.getNext());
					node.index = -2;
				}
			}
			// focusState 0 makes the next canMoveTo recompute, whatever tile it is asked about.
			focusX = targetX;
			focusY = targetY;
			focusState = 0;
		}
	}

	//Removes the unit at the specified position
	public final void removeUnit(Enemy enemy, short[] pos) {
		occupants[pos[0]][pos[1]].remove(enemy);
	}

	//Convenience method: Check if a given tile contains a certain flag/bit
	public static final boolean hasBits(byte flagSet, byte flag) {
		// True if any of the given bits is set, not all of them. Both bytes are sign-extended
		// alike, so the test holds for 0x80: (byte) 0x81 is -127, and -127 & -128 is -128, which
		// is non-zero.
		return (flagSet & flag) != 0;
	}

	//Return and debug convenience methods
	public final Mover[] getRegions() { return regions; }
	public final String[][][] getTileSprites() { return tileSprites; }
	public final int[][][][] getTileData() {return tileData; }
	/**
	 * Requires at least one mover.
	 */
	public final PathNode getOriginNode() { return movers[0].getTail(); }
	public final RingDeque getOccupants(int x, int y) { return occupants[x][y]; }
	public final int getHeight() { return height; }
	/**
	 * This is the live array. Writing to it bypasses updateFlow, so the flows will not follow.
	 */
	public final byte[][] getTileFlags() { return tileFlags; }
	public final Route[] getMovers() { return movers; }
	public final PathNode getMoverNode(int whichMover) { return movers[whichMover].getHead(); }
	public final int getWidth() { return width; }
	public final PathNode[][][] getNodes() { return nodes; }
	public final void setRegions(Mover[] regions) { this.regions = regions; }
	public final void setCellEffects(int x, int y, List effects) { cellEffects[x][y] = effects; }
		
	/**
	 * Free up all the resources so the map can finally be subject of garbage collection.
	 */
	public final void dispose() {
		
		// Releases every PathNode and empties every occupant deque. nodes is left null, so a
		// second call throws. Sprites, data, colors and effects are kept.
		tileFlags = null;
		movers = null;
		
		for(int x = 0; x < nodes.length; x++) {
			for(int y = 0; y < nodes[x].length; y++) {
				for(int z = 0; z < nodes[x][y].length; z++) {
					PathNode.release(nodes[x][y][z]);
					nodes[x][y][z] = null;
				}
			}
		}
		nodes = null;
		
		for(int x = 0; x < occupants.length; x++) {
			for(int y = 0; y < occupants[x].length; y++) {
				occupants[x][y].clear();
				occupants[x][y] = null;
			}
		}
		occupants = null;
	}
	
	//Mechanism for writing map data to file
	@Override
	@SuppressWarnings("cast")
	public void writeExternal(ObjectOutput out) throws IOException {
		
		//First write the dimensions of the game level as reference 
		out.writeInt(width);
		// Stream layout: width, height and mover count, then per tile in x-major order the entry
		// count, the flag byte, one PathNode per mover, the occupant count and occupants, and per
		// entry a sprite name and five ints. After that come the default color, the tile colors,
		// the movers, terrains and regions, and finally cellEffects. readExternal must read in
		// exactly this order.
		out.writeInt(height);
		out.writeInt(nodes.length); //The amount of movers
		
		//Write out all necessary tile-specific data
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				
				//Write all things dependant on configuration type
				int entries = tileSprites[x][y].length;
				out.writeInt(entries);
				out.writeByte((byte) tileFlags[x][y]);
				
				//Now write the path nodes of all movers 
				for(int i = 0; i < nodes.length; i++) {
					// Nodes go out before the movers. An object stream keeps shared references
					// within one stream, so later references to these nodes read back as the same
					// instances.
					out.writeObject(nodes[i][x][y]);
				}
				
				//Next up: all occupying "entities" 
				RingDeque cell = occupants[x][y];
				out.writeInt(cell.size());
				
				for(int i = 0; i < cell.size(); i++) {
					out.writeObject(cell.get(i));
				}
				
				
				for(int i = 0; i < entries; i++) {
					//Write the sprite name for ease of identification
					out.writeUTF(tileSprites[x][y][i]);
					//Write all the data values
					for(int j = 0; j < 5; j++) {
						out.writeInt(tileData[x][y][i][j]);
					}
				}
			}
		}
		
		//Write the default color
		out.writeFloat(defaultColor.r);
		out.writeFloat(defaultColor.g);
		out.writeFloat(defaultColor.b);
		out.writeFloat(defaultColor.a);
		
		//Write the tile colors, if any are specified
		if(tileColors == null) {
			//Let loading routine know that no colors have been set
			out.write(0);
		} else {
			//Colors already written are stored as references into the lookup list
			ArrayList colorLookup = new ArrayList();
			// Index 0 holds null, so a null color is written as reference 0 and reads back as
			// null.
			colorLookup.add(null);
			//Let loading routine know colors are being set
			out.write(1);
			for(int x = 0; x < tileColors.length; x++) {
				Color[][] column = tileColors[x];
				if(column == null) {
					//Let loading routine know this column has no colors set
					out.write(0);
				} else {
					//Let loading routine know this column has colors set
					out.write(1);
					for(int y = 0; y < column.length; y++) {
						Color[] cell = column[y];
						if(cell == null) {
							out.write(0);
						} else {
							//Let loading routine know how many colors for cell
							out.write(cell.length);
							for(int i = 0; i < cell.length; i++) {
								Color color = cell[i];
								//Repeating colors are only stored as references
								int refCount = colorLookup.indexOf(color);
								// -1 means the color has not been written yet and its four floats
								// follow. For a cell [A, null, A] the references are -1 plus
								// floats, then 0, then 1.
								out.writeInt(refCount);
								if(refCount == -1) {
									colorLookup.add(color);
									out.writeFloat(color.r);
									out.writeFloat(color.g);
									out.writeFloat(color.b);
									out.writeFloat(color.a);
								}
							}
						}
					}
				}
			}
		}
		
		//And write the movers, terrains and regions
		out.writeObject(movers);
		// Written after the nodes so any node references inside movers resolve to the nodes
		// already read.
		out.writeObject(terrains);
		out.writeObject(regions);
		
		//Write the list of cell effects for each relevant cell 
		out.writeObject(cellEffects);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		//First read the raw dimensions of the map 
		width = in.readInt();
		// Field initializers have already run through the no-arg constructor, so defaultColor
		// exists and the focus fields start at 0 and false.
		height = in.readInt();
		int moverCount = in.readInt();
		
		// All grids are indexed [x][y], matching the order of writeExternal.
		nodes = new PathNode[moverCount][width][height];
		tileSprites = new String[width][height][];
		tileData = new int[width][height][][];
		tileFlags = new byte[width][height];
		occupants = new RingDeque[width][height];
		//Read all the values 
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				//The number of saved tile data entries, one per configuration
				int entries = in.readInt();
				tileSprites[x][y] = new String[entries];
				tileData[x][y] = new int[entries][5];
				
				tileFlags[x][y] = in.readByte();
				
				//Read the path nodes of all movers 
				for(int i = 0; i < moverCount; i++)
					nodes[i][x][y] = (PathNode) in.readObject();
				
				//Next up: all occupying "entities" 
				int size = in.readInt();
				// Every stored occupant must be an Enemy.
				RingDeque cell = new RingDeque(size);
				
				for(int i = 0; i < size; i++) {
					cell.add((Enemy) in.readObject());
				}
				
				occupants[x][y] = cell;
	
				for(int i = 0; i < entries; i++) {
					//Read the sprite name
					tileSprites[x][y][i] = in.readUTF();
					//Read all the data values
					for(int j = 0; j < 5; j++) {
						tileData[x][y][i][j] = in.readInt();
					}
				}
			}
		}
		
		//Read the default color
		float cRed = in.readFloat();
		float cGreen = in.readFloat();
		float cBlue = in.readFloat();
		float cAlpha = in.readFloat();
		// set keeps the same instance that the field initializer created.
		defaultColor.set(cRed, cGreen, cBlue, cAlpha);
		
		//Read whether or not any colors exist in writes
		if(in.read() == 1) {
			// Colors are appended in the same order the writer added them, so reference numbers
			// line up with the list positions.
			ArrayList colorLookup = new ArrayList();
			colorLookup.add(null);
			tileColors = new Color[width][][];
			for(int x = 0; x < width; x++) {
				//See whether or not the column exists
				if(in.read() == 1) {
					tileColors[x] = new Color[height][];
					for(int y = 0; y < height; y++) {
						// read returns one byte as 0 to 255.
						int cellLength = in.read();
						if(cellLength != 0) {
							tileColors[x][y] = new Color[cellLength];
							for(int i = 0; i < cellLength; i++) {
								int refCount = in.readInt();
								if(refCount >= 0) {
									tileColors[x][y][i] = (Color) colorLookup.get(refCount);
								} else {
									float red = in.readFloat();
									float green = in.readFloat();
									float blue = in.readFloat();
									float alpha = in.readFloat();
									tileColors[x][y][i] = new Color(red, green, blue, alpha);
									colorLookup.add(tileColors[x][y][i]);
								}
								
							}
						}
					}
				}
			}
		}

		movers = (Route[]) in.readObject();
		terrains = (LabeledPosition[]) in.readObject();
		// The frontier starts empty after reading, so no trial is pending.
		frontier = new RingDeque(width * height * movers.length);

		//Iterate through terrains and initialize the HashMap that links categories by name to position array
		terrainByName = new HashMap();
		for(int i = 0; i < terrains.length; i++)
			terrainByName.put(terrains[i].label, terrains[i]);
		
		regions = (Mover[]) in.readObject();
		cellEffects = (List[][]) in.readObject();
		
		//Compute the path nodes on logical flow buffer
		PathNode.bufferAsLive = !PathNode.bufferAsLive;
		// Each pass fills the copy selected by the flipped flag. With the second flip,
		// bufferAsLive ends at the value it had before this method, unlike initialize, which ends
		// on false.
		computeDistances(nodes, tileFlags);
		//Compute the path nodes on logical flow live
		PathNode.bufferAsLive = !PathNode.bufferAsLive;
		computeDistances(nodes, tileFlags);
	}
	
	//Override of standard object interface - method
	@Override
	public String toString() {
		
		// Flips the static flag twice per mover, so it ends at its prior value.
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < movers.length; i++) {
			PathNode.bufferAsLive = !PathNode.bufferAsLive;
			buffer.append("==== BUFFER ==== \n");
			appendDebug(buffer, i);
			PathNode.bufferAsLive = !PathNode.bufferAsLive;
			buffer.append("==== LIVE ==== \n");
			appendDebug(buffer, i);
		}
		return buffer.toString();
	}


	//Re-calculates the flow from a certain position
	private void updateFlow(int originX, int originY) {
		
		//The center node currently being processed, then it's coordinates
		PathNode center;
		// Repairs each mover's flow around one changed tile instead of rebuilding it. Nodes whose
		// index no longer fits a neighbor are queued and reprocessed until none are left.
		short[] posArray;
		int blockedX, blockedY;
		
		//The frontier to be processed as part of the flow finding calculations
		RingDeque frontier = this.frontier;
		// Nodes are read by position, not removed, so they stay in the shared frontier for a later
		// drain. The pointer is not reset between movers, so each mover starts at the origin it
		// just appended. Being a short, it limits one call to 32767 entries. The loop relies on
		// frontier.get returning null past the last queued node.
		short frontierPointer = 0;
		
		//The limiting values for path back on either x or y coord
		PathNode[][] level;
		int xLimit, yLimit;
		Route route;
		
		//Iterate through every type of flow
		for(int i = 0; i < nodes.length; i++) {

			//Set up all configuration data for current level
			level = nodes[i];
			route = movers[i];
			// These limits are exclusive, unlike the inclusive ones in computeDistances.
			xLimit = level.length;
			yLimit = level[0].length;
			
			//Add the center, the only origin for this routine 
			center = level[originX][originY];
			frontier.add(center);
			// An allowed origin gets 0 only until it is processed. A disallowed one is marked -1
			// with no link and is never recomputed.
			if(route.definition.allows(tileFlags[originX][originY])) {
				center.index = 0;
			} else {
				center.index = -1;
				center.setNext(null);
			}

			//The neighbor under consideration and the neighbor selected as next node
			PathNode isVisible = null, selectedNode = null;

			if(route.looping) {
				
				//Switch to looping 
				while((center = (PathNode) frontier.get(frontierPointer)) != null) {

					// Index codes: -1 is a blocked origin, -2 means no onward link, -3 means
					// queued for recompute. Short.MAX_VALUE is set while choosing, so any neighbor
					// with index 0 or more qualifies.
					posArray = center.position;
					blockedX = posArray[0];
					blockedY = posArray[1];
					
					// If the current node is not marked as blocked, force marking to maximum and
					// clear directional data prior to processing
					if(center.index != -1) {
	
						//Mark the center with interim value
						center.index = Short.MAX_VALUE;
	
						//Set up the potential selection node for current iteration
						selectedNode = null;
						
						// Pick the neighbor with the lowest index;
						// on ties the first one checked wins.
						if(blockedX + 1 < xLimit) {
							// Order checked: +x, -x, +y with its two diagonals, then -y with its
							// two diagonals. The comparison is strict, so on a tie the earlier one
							// stays.
							isVisible = level[blockedX + 1][blockedY];
							PathNode visibleNext = isVisible.getBufferedNext();
							// A candidate must not point back at center, must not carry a negative
							// code, and must not lead into a node with a negative index. This
							// keeps two-node cycles and links into dead or queued nodes out of the
							// flow.
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
						}
							
						if(blockedX - 1 >= 0) {
							isVisible = level[blockedX - 1][blockedY];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index 
									&& (selectedNode == null || isVisible.index < selectedNode.index)
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
						}
							
						if(blockedY + 1 < yLimit) {
							isVisible = level[blockedX][blockedY + 1];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index
									&& (selectedNode == null || isVisible.index < selectedNode.index)
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
	
							//Diagonal nodes must also be considered in the process 
							if(blockedX - 1 >= 0) {
								// Diagonals are checked inside the y bound test, so only their x
								// bound is checked here.
								isVisible = level[blockedX - 1][blockedY + 1];
								visibleNext = isVisible.getBufferedNext();
								if(visibleNext != center
										&& isVisible.index >= 0
										&& center.index > isVisible.index
										&& (selectedNode == null || isVisible.index < selectedNode.index)
										&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
							}
							if(blockedX + 1 < xLimit) {
								isVisible = level[blockedX + 1][blockedY + 1];
								visibleNext = isVisible.getBufferedNext();
								if(visibleNext != center
										&& isVisible.index >= 0
										&& center.index > isVisible.index
										&& (selectedNode == null || isVisible.index < selectedNode.index)
										&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
							}
							
						}
						
						if(blockedY - 1 >= 0) {
							isVisible = level[blockedX][blockedY - 1];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index
									&& (selectedNode == null || isVisible.index < selectedNode.index)
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
	
							//Diagonal nodes must also be considered in the process 
							if(blockedX - 1 >= 0) {
								isVisible = level[blockedX - 1][blockedY - 1];
								visibleNext = isVisible.getBufferedNext();
								if(visibleNext != center
										&& isVisible.index >= 0
										&& center.index > isVisible.index
										&& (selectedNode == null || isVisible.index < selectedNode.index)
										&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
							}
							if(blockedX + 1 < xLimit) {
								isVisible = level[blockedX + 1][blockedY - 1];
								visibleNext = isVisible.getBufferedNext();
								if(visibleNext != center
										&& isVisible.index >= 0
										&& center.index > isVisible.index
										&& (selectedNode == null || isVisible.index < selectedNode.index)
										&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
							}
							
						}
	
						//Link the current node with the previously selected direction (null on fail condition)
						center.setNext(selectedNode);
						
						//If nothing has been selected, the current node itself is therefore deemed impassible
						if(selectedNode == null)
							center.index = -2;
					}
	
					//Queue the neighbors whose index no longer fits the current node: the ones pointing
					//at it with an index other than one higher, and the others differing by more than one
					if(blockedX + 1 < xLimit) {
						isVisible = level[blockedX + 1][blockedY];
						// With center at 4, a neighbor pointing at it is kept at 5 and queued at 3
						// or 7. A neighbor pointing elsewhere is queued at 6 or 2 and kept at 3, 4
						// or 5.
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								// -3 keeps the node from being queued twice, and from being picked
								// as anyone's next until it has been reprocessed.
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}
					}
					if(blockedX - 1 >= 0) {
						isVisible = level[blockedX - 1][blockedY];
						if(isVisible.getBufferedNext() == center) { 
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}
					}
					if(blockedY + 1 < yLimit) {
						isVisible = level[blockedX][blockedY + 1];
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}

						if(blockedX + 1 < xLimit) {
							isVisible = level[blockedX + 1][blockedY + 1];
							if(isVisible.getBufferedNext() == center) {
								if((isVisible.index > center.index 
										&& (isVisible.index - center.index) <= 1) 
										|| isVisible.index == -3) { } else {
									isVisible.index = -3;
									frontier.add(isVisible);
								}
							} else if(isVisible.index != -3 
									&& isVisible.index != -1 
									&& center.index != -1 
									&& Math.abs(center.index - isVisible.index) > 1) {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						}
						if(blockedX - 1 >= 0) {
							isVisible = level[blockedX - 1][blockedY + 1];
							if(isVisible.getBufferedNext() == center) {
								if((isVisible.index > center.index 
										&& (isVisible.index - center.index) <= 1) 
										|| isVisible.index == -3) { } else {
									isVisible.index = -3;
									frontier.add(isVisible);
								}
							} else if(isVisible.index != -3 
									&& isVisible.index != -1 
									&& center.index != -1 
									&& Math.abs(center.index - isVisible.index) > 1) {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						}
						
					}
					if(blockedY - 1 >= 0) {
						isVisible = level[blockedX][blockedY - 1];
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}

						if(blockedX + 1 < xLimit) {
							isVisible = level[blockedX + 1][blockedY - 1];
							if(isVisible.getBufferedNext() == center) {
								if((isVisible.index > center.index 
										&& (isVisible.index - center.index) <= 1) 
										|| isVisible.index == -3) { } else {
									isVisible.index = -3;
									frontier.add(isVisible);
								}
							} else if(isVisible.index != -3 
									&& isVisible.index != -1 
									&& center.index != -1 
									&& Math.abs(center.index - isVisible.index) > 1) {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						}
						if(blockedX - 1 >= 0) {
							isVisible = level[blockedX - 1][blockedY - 1];
							if(isVisible.getBufferedNext() == center) {
								if((isVisible.index > center.index 
										&& (isVisible.index - center.index) <= 1) 
										|| isVisible.index == -3) { } else {
									isVisible.index = -3;
									frontier.add(isVisible);
								}
							} else if(isVisible.index != -3 
									&& isVisible.index != -1 
									&& center.index != -1 
									&& Math.abs(center.index - isVisible.index) > 1) {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						}
						
					}
	
					frontierPointer++;
				}
			} else {
				
				//Do identical calculations, only without diagonals
				while((center = (PathNode) frontier.get(frontierPointer)) != null) {
	
					posArray = center.position;
					blockedX = posArray[0];
					blockedY = posArray[1];
					
					// If the current node is not marked as blocked, force marking to maximum and
					// clear directional data prior to processing
					if(center.index != -1) {
	
						//Mark the center with interim value
						center.index = Short.MAX_VALUE;
	
						//Set up the potential selection node for current iteration
						selectedNode = null;
						
						// Simple plus check when not using diagonals 
						if(blockedX + 1 < xLimit) {
							isVisible = level[blockedX + 1][blockedY];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
						}
	
						if(blockedX - 1 >= 0) {
							isVisible = level[blockedX - 1][blockedY];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index 
									&& (selectedNode == null || isVisible.index < selectedNode.index)
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
						}
	
						if(blockedY + 1 < yLimit) {
							isVisible = level[blockedX][blockedY + 1];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index
									&& (selectedNode == null || isVisible.index < selectedNode.index)
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
						}
						
						if(blockedY - 1 >= 0) {
							isVisible = level[blockedX][blockedY - 1];
							PathNode visibleNext = isVisible.getBufferedNext();
							if(visibleNext != center
									&& isVisible.index >= 0
									&& center.index > isVisible.index
									&& (selectedNode == null || isVisible.index < selectedNode.index)
									&& (visibleNext == null || visibleNext.index >= 0))
									selectedNode = isVisible;
						}
	
						//Link the current node with the previously selected direction (null on fail condition)
						center.setNext(selectedNode);
						
						//If nothing has been selected, the current node itself is therefore deemed impassible
						if(selectedNode == null)
							center.index = -2;
					}
	
					//Queue the neighbors whose index no longer fits the current node: the ones pointing
					//at it with an index other than one higher, and the others differing by more than one
					if(blockedX + 1 < xLimit) {
						isVisible = level[blockedX + 1][blockedY];
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}
					}
					if(blockedX - 1 >= 0) {
						isVisible = level[blockedX - 1][blockedY];
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}
					}
					if(blockedY + 1 < yLimit) {
						isVisible = level[blockedX][blockedY + 1];
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}
					}
					if(blockedY - 1 >= 0) {
						isVisible = level[blockedX][blockedY - 1];
						if(isVisible.getBufferedNext() == center) {
							if((isVisible.index > center.index 
									&& (isVisible.index - center.index) <= 1) 
									|| isVisible.index == -3) { } else {
								isVisible.index = -3;
								frontier.add(isVisible);
							}
						} else if(isVisible.index != -3 
								&& isVisible.index != -1 
								&& center.index != -1 
								&& Math.abs(center.index - isVisible.index) > 1) {
							isVisible.index = -3;
							frontier.add(isVisible);
						}
					}
	
					frontierPointer++;
				}
			}
			
			// Propagation may touch the tail, so it is reset to the goal state: index 0 and no
			// next link.
			route.tail.setNext(null);
			route.tail.index = 0;
		}
	}
	
	private void appendDebug(StringBuffer buf, int i) {
		// Two tables per mover. The first has one glyph per node for the direction of its next
		// link: blank for a self link, S or E for a start or end node without a link. The second
		// lists each node's index, including the negative codes.
		buf.append("=== DIRECTION MATRIX " + i + " === \n");
		buf.append("    ");
		for(int y = 0; y < nodes[0].length; y++)
			buf.append(String.format(" %1$2d", y));
		buf.append("\n    ");
		for(int y = 0; y < nodes[0].length; y++)
			buf.append("---");
		buf.append("\n");
		for(int x = 0; x < nodes[0].length; x++) {
			buf.append(String.format(" %1$2d |", x));
			for(int y = 0; y < nodes[0][0].length; y++) {
				PathNode node = nodes[i][x][y];
				PathNode direction = node.getNext();
				if(direction != null) {
					if(node.position[1] < direction.position[1]) {
						if(node.position[0] < direction.position[0]) {
							buf.append(" \u00e2\u2020\u02dc ");
						} else if(node.position[0] > direction.position[0]) {
							buf.append(" \u00e2\u2020\u2014 ");
						} else {
							buf.append(" \u00e2\u2020\u2019 ");
						}
					} else if(node.position[1] > direction.position[1]) {
						if(node.position[0] < direction.position[0]) {
							buf.append(" \u00e2\u2020\u2122 ");
						} else if(node.position[0] > direction.position[0]) {
							buf.append(" \u00e2\u2020\u2013 ");
						} else {
							buf.append(" \u00e2\u2020\ufffd ");
						}	
					} else {
						if(node.position[0] < direction.position[0]) {
							buf.append(" \u00e2\u2020\u201c ");
						} else if(node.position[0] > direction.position[0]) {
							buf.append(" \u00e2\u2020\u2018 ");
						} else {
							buf.append("   ");
						}
					}
				} else {
					if(node.hasStarted) {
						buf.append(" S ");
					} else if(node.isFinal) {
						buf.append(" E ");
					} else {
						buf.append("   ");
					}
				}
			}
			buf.append("\n");
		}
		buf.append("====== \n");
		
		buf.append("=== COST MATRIX " + i + " ===\n");
		buf.append("     ");
		for(int y = 0; y < nodes[0].length; y++)
			buf.append(String.format(" %1$2d", y));
		buf.append("\n     ");
		for(int y = 0; y < nodes[0].length; y++)
			buf.append("---");
		buf.append("\n");
		for(int x = 0; x < nodes[0].length; x++) {
			buf.append(String.format(" %1$2d |", x));
			for(int y = 0; y < nodes[0][0].length; y++) {
				PathNode node = nodes[i][x][y];
				node.getNext();
				buf.append(String.format("%1$3d", Short.valueOf(node.index)));
			}
			buf.append("\n");
		}
		buf.append("======\n");
	}
	
}
