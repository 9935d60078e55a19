package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Timer;

import java.util.ArrayList;
import java.util.HashMap;

import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.towerdefense.BuildState;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.TileGrid;
import net.pritevio.games.towerdefense.Tower;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.Label;

import com.badlogic.gdx.math.Vector3;

/**
 * Base window for tower build menus: a radial menu with a TowerCompositionArea in its middle, plus
 * a Close button column. Opening pushes screenMode; closing and dismissing pop it.
 */
public abstract class TowerMenu extends Window {
	protected Timer timer;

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
	private static IngameMode screenMode = IngameMode.BUILD;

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
		buttonColumn.setDirection(BoxLayout.Direction.VERTICAL);
		buttonColumn.e(125, 100);

		closeButton = new FixedSizeButton("Close");
		closeButton.a(new TowerMenuRefreshTask(this));
		closeButton.e(125, 75);

		buttonColumn.g(closeButton);

		g(buttonColumn);
	}

	@Override
	protected void afterAddToGUI(GUI gui) {
		super.afterAddToGUI(gui);

		timer = gui.createTimer();
		timer.setContinuous(true);
		timer.setDelay(250);
		// If the menu is not open yet, b() is left to onOpen. onClose, dismiss and b(GUI) call
		// c().
		if (isOpen()) timer.start();
	}

	@Override
	protected final void beforeRemoveFromGUI(GUI gui) {
		super.beforeRemoveFromGUI(gui);
		if (timer != null) timer.stop();
		// Cleared so the null checks in onOpen, onClose and dismiss skip it while detached.
		timer = null;
	}

	@Override
	protected void layout() {
		super.layout();

		//Position the button column near the bottom right corner
		buttonColumn.adjustSize();
		buttonColumn.setPosition(getWidth() - 20 - buttonColumn.getPreferredInnerWidth(), getHeight() - 100 - buttonColumn.getPreferredInnerHeight());
	}

	/**
	 * Builds every base and turret pairing, stores the highest damage, speed and range as the
	 * area's scales, then refreshes the area. If either list is empty, the scales stay at
	 * Float.NEGATIVE_INFINITY.
	 */
	protected final void updateStatRanges(ArrayList baseNames, ArrayList turretNames) {
		GameData costTable = GameSettings.getGameContent();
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

				Tower base2 = costTable.buildTurret(GameSettings.playerProfile, base, turret, xy);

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
	protected void onShow() {
		super.onShow();

		//Set the actual position of the menu
		int x = F() / 2;
		int y = G() / 2;

		radialMenu.setCenter(x, y);
		compositionArea.a(x - compositionArea.F() / 2, y - compositionArea.G() / 2);

		if (timer != null)
			timer.start();

		// Lock suppression is lifted while the menu is open and restored in afterClose. The
		// speaker is paused only between levels and resumed under the same check.
		screen.setLockSuppressed(false);
		
		if (!screen.isLevelRunning())
			screen.speaker.pause();
		
		screen.pushMode(screenMode);
	}

	@Override
	protected void onHide() {
		super.onHide();
		
		if (timer != null) timer.stop();

		screen.popMode(screenMode);
	}

	@Override
	protected final void hideWindow() {
		super.hideWindow();
		screen.setLockSuppressed(true);
		if (!screen.isLevelRunning())
			screen.speaker.resume();
	}

	@Override
	public void forceClose() {
		super.forceClose();

		screen.popMode(screenMode);
		
		if (timer != null)
			timer.stop();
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
			translatedName = (String) GameSettings.getGameContent().getAtlasEntry(ElementType.BASE, tower).get("label");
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
		GameData content = GameSettings.getGameContent();
		// Only builds pendingTurret at tile 0,0. beginBuilding hands it to the loop screen.
		pendingTurret = content.buildTurret(GameSettings.playerProfile, baseType, upgradePath, new int[] { 0, 0 });
	}

	protected final void beginBuilding(String baseType, String upgradePath) {
		setTower(baseType, upgradePath);

		BaseGameScreen screen = GameSettings.getLoopScreen();
		// Both fields change under the screen's monitor, the same one hasFader locks.
		synchronized (screen) {
			screen.hoveredTower = pendingTurret;
			screen.buildState = BuildState.BUILDING;
		}
	}

	/**
	 * Moves the pending turret to the tile under the pointed position; false when that position
	 * is off the grid.
	 */
	protected final boolean placeTurret(int x, int y) {
		//Make sure the resulting coordinates are within the canvas
		int xpos = Math.min(F() - 32, Math.max(32, x));
		int ypos = Math.min(G() - 32, Math.max(32, y - 64));

		Vector3 location = GameSettings.getActiveScreen().toWorld(xpos, ypos);
		// Off the grid, the turret keeps its previous tile.
		if (location == null) {
			//Not on the grid
		} else {
			// Tile and overlay change together under the turret's monitor. setTower must have set
			// pendingTurret first.
			synchronized (pendingTurret) {
				//Update the turret
				pendingTurret.position[0] = (int) location.x;
				pendingTurret.position[1] = (int) location.y;

				//Move the overlay
				pendingTurret.overlay.x = pendingTurret.position[0];
				pendingTurret.overlay.y = pendingTurret.position[1];
			}
		}
		return location != null;
	}

	protected final void buildTurret(int x, int y) {
		//Move the turret to the pointed position
		//Nothing is built when the pointed position is off the grid
		if (!placeTurret(x, y))
			return;

		//Install the turret at the given tile
		GameData content = GameSettings.getGameContent();
		TileGrid grid = GameSettings.getActiveLevel().getGrid();

		// Always the full price of both parts, never an upgrade price. Money is taken only when it
		// covers the cost and the grid accepts the tile.
		int turretCost = content.baseCost(ElementType.TURRET, pendingTurret.iconName);
		int baseCost = content.baseCost(ElementType.BASE, pendingTurret.hint);

		//Test if the coordinates are accepted, and the user can afford the building
		int buildCost = turretCost + baseCost;
		if (buildCost > GameSettings.playerProfile._localMoney) {
			//Fail
		} else {
			//Test coords
			if (!grid.canMoveTo(GameSettings.getActiveLevel(), pendingTurret.position[0], pendingTurret.position[1])) {
				//Fail
			} else {
				//Build the new turret
				GameSettings.playerProfile._localMoney -= buildCost;

				//Store the price paid
				pendingTurret.salePrice = buildCost;
				// The tower is added under the shared game lock, which is released even if
				// addTower throws.
				GameBase.lock.lock();
				try {
					GameSettings.getActiveLevel().buildTower(pendingTurret);
				} finally {
					GameBase.lock.unlock();
				}
			}
		}
	}

	/**
	 * Clears the build state set by beginBuilding, under the same monitor.
	 */
	protected static void clearBuildState() {
		//Leave the build state
		BaseGameScreen screen = GameSettings.getLoopScreen();
		synchronized (screen) {
			screen.buildState = null;
			screen.hoveredTower = null;
		}
	}


/**
 * Hidden overlay with a row of buttons placed right to left, 130 apart, starting at getWidth() - 130.
 * Cancel is always first.
 */
public static class EditScreen extends Widget {
	private boolean closed = false;
	private final ArrayList buttons = new ArrayList(4);
	protected Button cancelButton;

	protected EditScreen() {
		setTheme("editscreen");
		setVisible(false);
		
		cancelButton = new Button("Cancel") {
			{
				setTheme("button");
			}

			@Override
			public final boolean isInside(int tx, int ty) {
				// Accepts any point with tx >= getX() and ty <= getBottom(), with no other bound.
				return tx >= getX() && ty <= getBottom();
			}
		};
		cancelButton.setTintAnimator(new TintAnimator(new GUITimeSource(this)));
		cancelButton.addCallback(new EditScreenRefreshTask(this));
		addButton(cancelButton);
	}

	public IngameMode getMode() {
		return IngameMode.BUILD;
	}

	protected final void addButton(Button button) {
		add(button);
		buttons.add(button);
		button.setSize(100, 50);
		invalidateLayoutLocally();
	}

	protected final boolean hitTest(int x, int y) {
		if (!isVisible())
			return false;
		else {
			return cancelButton.isInside(x, y);
		}
	}

	@Override
	protected void layout() {
		for (int i=0; i < buttons.size(); i++) {
			Widget child = (Widget) buttons.get(i);
			child.setPosition(getWidth() - (i + 1) * 130, 10);
		}
	}

	@Override
	protected final boolean handleEvent(Event evt) {
		// Passes on only events with evt.isMouseEvent() true whose position some child accepts via isInside(). All
		// others return false.
		if (evt.isMouseEvent()) {

			//Test if any of the buttons are hit
			int xpos = evt.getMouseX();
			int ypos = evt.getMouseY();
			
			for (int i = 0, n = getNumChildren(); i < n; i++) {
				Widget child = getChild(i);
				if (child.isInside(xpos, ypos)) {
					return super.handleEvent(evt);
				}
			}
			
			return false;
		} else {
			return false;
		}
	}

	public void open() {
		// isClosed() is true after open() and false after close() or exit(). open() pushes
		// getMode(); close() and exit() pop it.
		closed = true;
		setVisible(true);
		IngameScreen screen = IngameScreen.getInstance();
		screen.setHudButtonsVisible(false);
		getMode();
		screen.pushMode(getMode());
	}
	
	public final boolean isClosed() {
		return closed;
	}

	protected void onCancel() {
		close();
	}
	
	public void close() {
		closed = false;
		setVisible(false);
		IngameScreen.getInstance().setHudButtonsVisible(true);
		IngameMode eval = getMode();
		IngameScreen.getInstance().popMode(eval);
	}
	
	public void exit() {
		closed = false;
		setVisible(false);
		IngameScreen.getInstance().setHudButtonsVisible(true);
		IngameScreen.getInstance().popMode(getMode());
	}

}

public static class DescriptionLabel extends Label {
	
	private Widget target;
	
	public DescriptionLabel() {
		setTheme("descriptionlabel");
		setVisible(false);
	}
	
	/**
	 * target is set before the layout request so layout() can place the label under it. detach clears
	 * it, and layout() then stops repositioning.
	 */
	public final void attachTo(Widget target) {
		this.target = target;
		adjustSize();
		setVisible(true);
		invalidateLayoutLocally();
	}
	
	public final void detach() {
		this.target = null;
		setVisible(false);
	}
	
	@Override
	protected final void layout() {
		super.layout();
		
		//Position self at the middle of the targets bottom
		if (this.target != null) {
			setPosition(this.target.getX() + this.target.getWidth() / 2 - getWidth() / 2, this.target.getBottom());
		}
	}
}
}
