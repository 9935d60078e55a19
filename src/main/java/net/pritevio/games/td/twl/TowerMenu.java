package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;

import java.util.ArrayList;
import java.util.HashMap;

import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.towerdefense.BuildState;
import net.pritevio.games.towerdefense.CostTable;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.GameManager;
import net.pritevio.games.towerdefense.TileGrid;
import net.pritevio.games.towerdefense.Tower;

/**
 * Base window for tower build menus: a radial menu with a TowerCompositionArea in its middle, plus
 * a Close button column. Opening pushes screenMode; closing and dismissing pop it.
 */
public abstract class TowerMenu extends Window {
	protected de.matthiasmann.twl.al timer;

	/**
	 * Labels for names whose bracketed tier is "I", keyed by the part before the first dash or
	 * space.
	 */
	private static final HashMap baseLabels;

	static {
		baseLabels = new HashMap();
		baseLabels.put("normal", "Ground");
		baseLabels.put("anti-air", "Air");
		baseLabels.put("pwr", "Damage");
		baseLabels.put("rng", "Range");
		baseLabels.put("spd", "Speed");
	}

	private static final HashMap turretLabels;

	static {
		turretLabels = new HashMap();
		turretLabels.put("direct", "Machine gun");
		turretLabels.put("line", "Laser");
		turretLabels.put("aoei", "Artillery");
		turretLabels.put("aoel", "Aura");
	}

	/**
	 * Static, so every menu pushes and pops the same mode.
	 */
	private static ScreenMode screenMode = ScreenMode.BUILD;

	protected Tower pendingTurret;
	protected IngameScreen screen;

	protected final GroupedRadialMenu radialMenu;
	protected final TowerCompositionArea compositionArea;
	protected final BoxLayout buttonColumn;
	protected final Button closeButton;

	public TowerMenu(IngameScreen screen) {
		attachFader();
		closeOnKey = true;
		closeOnMouse = true;

		b("towermenu");

		this.screen = screen;

		radialMenu = new GroupedRadialMenu();
		radialMenu.autoClose = false;
		radialMenu.e(420, 420);
		g(radialMenu);

		compositionArea = new TowerCompositionArea(screen.iconMap);
		radialMenu.g(compositionArea);

		buttonColumn = new BoxLayout();
		buttonColumn.a(de.matthiasmann.twl.e.VERTICAL);
		buttonColumn.e(125, 100);

		closeButton = new FixedSizeButton("Close");
		closeButton.a(new TowerMenuRefreshTask(this));
		closeButton.e(125, 75);

		buttonColumn.g(closeButton);

		g(buttonColumn);
	}

	@Override
	protected void a(GUI gui) {
		super.a(gui);

		timer = gui.o();
		timer.a(true);
		timer.a(250);
		// If the menu is not open yet, b() is left to onOpen. onClose, dismiss and b(GUI) call
		// c().
		if (isOpen()) timer.b();
	}

	@Override
	protected final void b(GUI gui) {
		super.b(gui);
		if (timer != null) timer.c();
		// Cleared so the null checks in onOpen, onClose and dismiss skip it while detached.
		timer = null;
	}

	@Override
	protected void g() {
		super.g();

		//Position the button column near the bottom right corner
		buttonColumn.a(F() - 20 - buttonColumn.m(), G() - 100 - buttonColumn.k_());
	}

	/**
	 * Builds every base and turret pairing, stores the highest damage, speed and range as the
	 * area's scales, then refreshes the area. If either list is empty, the scales stay at
	 * Float.NEGATIVE_INFINITY.
	 */
	protected final void updateStatRanges(ArrayList baseNames, ArrayList turretNames) {
		CostTable costTable = GameManager.getGameContent();
		int[] xy = new int[] { 0, 0 };

		float maxDamage = Float.NEGATIVE_INFINITY;
		float minDamage = Float.POSITIVE_INFINITY;

		float maxSpeed = Float.NEGATIVE_INFINITY;
		float minSpeed = Float.POSITIVE_INFINITY;

		float maxRange = Float.NEGATIVE_INFINITY;
		float minRange = Float.POSITIVE_INFINITY;

		for (int i = 0; i < baseNames.size(); i++) {
			String base = (String) baseNames.get(i);

			for (int j = 0; j < turretNames.size(); j++) {
				String turret = (String) turretNames.get(j);

				Tower base2 = costTable.buildTurret(GameManager.profile, base, turret, xy);

				float damage = TowerCompositionArea.getDamage(base2);
				minDamage = Math.min(damage, minDamage);
				maxDamage = Math.max(damage, maxDamage);

				float range = TowerCompositionArea.getRange(base2);
				minRange = Math.min(range, minRange);
				maxRange = Math.max(range, maxRange);

				float speed = TowerCompositionArea.getSpeed(base2);
				minSpeed = Math.min(speed, minSpeed);
				maxSpeed = Math.max(speed, maxSpeed);
			}
		}

		compositionArea.maxDamage = maxDamage;
		compositionArea.maxSpeed = maxSpeed;
		compositionArea.maxRange = maxRange;
		compositionArea.refresh();
	}

	@Override
	protected void onOpen() {
		super.onOpen();

		//Set the actual position of the menu
		int x = F() / 2;
		int y = G() / 2;

		radialMenu.setCenter(x, y);
		compositionArea.a(x - compositionArea.F() / 2, y - compositionArea.G() / 2);

		if (timer != null)
			timer.b();

		// Lock suppression is lifted while the menu is open and restored in afterClose. The
		// speaker is paused only between levels and resumed under the same check.
		screen.setLockSuppressed(false);
		
		if (!screen.isLevelRunning())
			screen.speaker.pause();
		
		screen.pushMode(screenMode);
	}

	@Override
	protected void onClose() {
		super.onClose();
		
		if (timer != null) timer.c();

		screen.popMode(screenMode);
	}

	@Override
	protected final void afterClose() {
		super.afterClose();
		screen.setLockSuppressed(true);
		if (!screen.isLevelRunning())
			screen.speaker.resume();
	}

	@Override
	public void dismiss() {
		super.dismiss();

		screen.popMode(screenMode);
		
		if (timer != null)
			timer.c();
	}

	/**
	 * Any non-empty name not starting with 'a' is ground: "normal" gives "n-", "anti-air" gives
	 * "a-". An empty name counts as air.
	 */
	protected static boolean isGroundTower(String tower) {
		return tower.length() > 0 && tower.charAt(0) != 'a';
	}

	protected static String typePrefix(String tower) {
		return isGroundTower(tower) ? "n-" : "a-";
	}

	/**
	 * Returns null for null. Otherwise the atlas "label" wins. Without one, "aa-pwr-(I)" becomes
	 * "pwr-(I)" and tier "I" maps via "pwr" to "Damage". "pwr-(II)" gives "II". A name without
	 * "(", such as "anti-air", is looked up whole and gives "Air".
	 */
	protected static String getDisplayName(String tower) {
		String translatedName;
		if (tower == null) {
			translatedName = null;
		} else {
			//Try to fetch the label from the atlas
			translatedName = (String) GameManager.getGameContent().getAtlasEntry(ElementType.BASE, tower).get("label");
			if (translatedName == null) {
				//Remove the "aa-" prefix
				if (tower.length() > 3 && tower.startsWith("aa-"))
					tower = tower.substring(3);
				int dashIndex = tower.indexOf('-');
				if (tower.contains("(") && dashIndex != -1) {
					//First dash cuts the name type
					String base = tower.substring(0, dashIndex);
					//First closing bracket ends the name
					int closeIndex = tower.indexOf(')');
					if (closeIndex == -1)
						translatedName = null;
					else {
						//Grab the type
						translatedName = tower.substring(dashIndex + 2, closeIndex);
						if (translatedName.equals("I"))
							translatedName = (String) baseLabels.get(base);
					}
				} else {
					translatedName = (String) baseLabels.get(tower);
				}
			}
		}
		return translatedName;
	}

	/**
	 * "direct (I)" gives "Machine gun" and "line (III)" gives "III". A name with no space or no
	 * ")" gives null.
	 */
	protected static String getTurretLabel(String turret) {
		String translatedName;
		if (turret == null) {
			translatedName = null;
		} else {
			int spaceIndex = turret.indexOf(' ');
			if (spaceIndex == -1)
				translatedName = null;
			else {
				//First space cuts the name type
				String base = turret.substring(0, spaceIndex);
				//First closing bracket ends the name
				int closeIndex = turret.indexOf(')');
				if (closeIndex == -1)
					translatedName = null;
				else {
					//Grab the type
					translatedName = turret.substring(spaceIndex + 2, closeIndex);
					if (translatedName.equals("I"))
						translatedName = (String) turretLabels.get(base);
				}
			}
		}
		return translatedName;
	}

	protected final void setTower(String baseType, String upgradePath) {
		//Generate a turret to insert into the compositionArea
		CostTable content = GameManager.getGameContent();
		// Only builds pendingTurret at tile 0,0. beginBuilding hands it to the loop screen.
		pendingTurret = content.buildTurret(GameManager.profile, baseType, upgradePath, new int[] { 0, 0 });
	}

	protected final void beginBuilding(String baseType, String upgradePath) {
		setTower(baseType, upgradePath);

		BaseGameScreen screen = GameManager.getLoopScreen();
		// Both fields change under the screen's monitor, the same one hasFader locks.
		synchronized (screen) {
			screen.hoveredTower = pendingTurret;
			screen.buildState = BuildState.BUILDING;
		}
	}

	protected final void placeTurret(int x, int y) {
		//Make sure the resulting coordinates are within the canvas
		int xpos = Math.min(F() - 32, Math.max(32, x));
		int ypos = Math.min(G() - 32, Math.max(32, y - 64));

		com.badlogic.gdx.math.g location = GameManager.getActiveScreen().screenToTile(xpos, ypos);
		// Off the grid, the turret keeps its previous tile.
		if (location == null) {
			//Not on the grid
		} else {
			// Tile and overlay change together under the turret's monitor. setTower must have set
			// pendingTurret first.
			synchronized (pendingTurret) {
				//Update the turret
				pendingTurret.position[0] = (int) location.a;
				pendingTurret.position[1] = (int) location.b;

				//Move the overlay
				pendingTurret.overlay.x = pendingTurret.position[0];
				pendingTurret.overlay.y = pendingTurret.position[1];
			}
		}
	}

	protected final void buildTurret(int x, int y) {
		//Move the turret to the pointed position
		placeTurret(x, y);

		//Install the turret at the given tile
		CostTable content = GameManager.getGameContent();
		TileGrid grid = GameManager.getActiveLevel().getGrid();

		// Always the full price of both parts, never an upgrade price. Money is taken only when it
		// covers the cost and the grid accepts the tile.
		int turretCost = content.baseCost(ElementType.TURRET, pendingTurret.iconName);
		int baseCost = content.baseCost(ElementType.BASE, pendingTurret.hint);

		//Test if the coordinates are accepted, and the user can afford the building
		int buildCost = turretCost + baseCost;
		if (buildCost > GameManager.profile._localMoney) {
			//Fail
		} else {
			//Test coords
			if (!grid.canMoveTo(GameManager.getActiveLevel(), pendingTurret.position[0], pendingTurret.position[1])) {
				//Fail
			} else {
				//Build the new turret
				GameManager.profile._localMoney -= buildCost;

				//Store the price paid
				pendingTurret.salePrice = buildCost;
				// The tower is added under the shared game lock, which is released even if
				// addTower throws.
				GameBase.lock.lock();
				try {
					GameManager.getActiveLevel().addTower(pendingTurret);
				} finally {
					GameBase.lock.unlock();
				}
			}
		}
	}

	/**
	 * Clears the build state set by beginBuilding, under the same monitor.
	 */
	protected static void hasFader() {
		//Leave the build state
		BaseGameScreen screen = GameManager.getLoopScreen();
		synchronized (screen) {
			screen.buildState = null;
			screen.hoveredTower = null;
		}
	}

}
