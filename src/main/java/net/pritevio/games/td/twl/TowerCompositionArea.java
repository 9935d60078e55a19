/*
 * A DragButton panel that previews a tower made from a base type and a turret type. setTower
 * builds that tower from the game content, puts its two sprites into a preview widget, and fills
 * three stat bars and text labels with damage, range and speed, each divided by maxDamage,
 * maxRange or maxSpeed. When a comparison tower is set, each bar gets a second bar with the
 * comparison's values, and costs switch from base prices to upgrade prices from the comparison.
 * The price text is (levelIndex + 1) times getTotalCost() and is rebuilt by setTower, setLevel and
 * resetLevel.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.ProgressBar;

import java.util.HashMap;

import net.pritevio.games.td.twl.libgdx.SpriteInfo;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.ElementType;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.Timer;
import de.matthiasmann.twl.Widget;
import net.pritevio.games.towerdefense.Tower;

public class TowerCompositionArea extends DragButton {
	MenuAnimation turretAnimation;
	MenuAnimation textAnimation;

	private Timer refreshTimer;

	/**
	 * These three are divisors for the bar values, so a tower with damage 25 fills the damage bar
	 * to 0.5 under the default 50. TowerMenu.updateStatRanges replaces them with the maxima over
	 * all base and turret combinations and then calls refresh().
	 */
	public float maxDamage = 50f;
	public float maxSpeed = 60f;
	public float maxRange = 6.24f;

	protected Tower comparison;

	private Label dragLabel;

	/**
	 * These starting types are what refresh() rebuilds before any setTower call.
	 */
	private String baseType = "normal";
	private String turretType = "direct (I)";

	private Tower turret;

	/**
	 * When false, handleEvent drops mouse presses and drags, and setEnabled has faded the shared
	 * tint to red.
	 */
	private boolean enabled = true;
	
	/**
	 * With 0, afterAddToGUI(GUI) applies fadeOutTo(1) to textAnimation; with any other value it applies it to
	 * turretAnimation.
	 */
	int mode = 0;
	
	/**
	 * setLevel keeps levelIndex at most levelCount; updateBuyLabel multiplies the cost by
	 * levelIndex + 1.
	 */
	private int levelIndex = 0;
	private int levelCount = 0;

	/**
	 * previewPanel and costLabel share this animator, so one setEnabled fade tints both the
	 * sprites and the price.
	 */
	private TintAnimator colorFader = new TintAnimator(new GUITimeSource(this));

	private HashMap imageMap;

	private final Widget previewPanel;
	private ProgressBar damageBar;
	private ProgressBar comparisonDamageBar;
	private Label damageLabel;
	private ProgressBar rateBar;
	private ProgressBar comparisonRateBar;
	private Label rateLabel;
	private ProgressBar speedBar;
	private ProgressBar comparisonSpeedBar;
	private Label speedLabel;
	private Label costLabel;
	private Label levelLabel;

	public TowerCompositionArea(HashMap imageMap) {
		e(180, 180);
		b("towerCompositionArea");

		this.imageMap = imageMap;

		previewPanel = new Widget();
		previewPanel.setTintAnimator(colorFader);
		g(previewPanel);
		
		// The stat rows are anchored 54 left of and 10 above the centre; each following row is
		// placed 14 lower.
		int x = getInnerX() + getWidth() / 2 - 54;
		int y = getInnerY() + getHeight() / 2 - 10;

		Label l = new Label("DMG:");
		l.b("statlabel");
		l.a(x, y);
		l.e(30, 11);
		g(l);

		damageBar = new ProgressBar();
		damageBar.setValue(1f);
		damageBar.b("statbar");
		damageBar.a(x + 30 + 7, y - 1);
		damageBar.e(70, 11);

		comparisonDamageBar = new ProgressBar();
		comparisonDamageBar.b("statbar");
		comparisonDamageBar.e(damageBar.F(), damageBar.G());
		damageBar.g(comparisonDamageBar);
		g(damageBar);

		damageLabel = new ClickthroughLabel();
		damageLabel.b("stattext");
		damageLabel.a(x + 30 + 7, y);
		damageLabel.e(70, 11);
		g(damageLabel);
		
		y += 14;
		l = new Label("RNG:");
		l.b("statlabel");
		l.a(x, y);
		l.e(30, 11);
		g(l);

		rateBar = new ProgressBar();
		rateBar.b("statbar");
		rateBar.a(x + 30 + 7, y - 1);
		rateBar.e(70, 11);

		comparisonRateBar = new ProgressBar();
		comparisonRateBar.b("statbar");
		comparisonRateBar.e(rateBar.F(), rateBar.G());
		rateBar.g(comparisonRateBar);
		g(rateBar);

		rateLabel = new ClickthroughLabel();
		rateLabel.b("stattext");
		rateLabel.a(x + 30 + 7, y);
		rateLabel.e(70, 11);
		g(rateLabel);
		
		y += 14;
		l = new Label("SPD:");
		l.b("statlabel");
		l.a(x, y);
		l.e(30, 11);
		g(l);

		speedBar = new ProgressBar();
		speedBar.b("statbar");
		speedBar.a(x + 30 + 7, y - 1);
		speedBar.e(70, 11);

		comparisonSpeedBar = new ProgressBar();
		comparisonSpeedBar.b("statbar");
		comparisonSpeedBar.e(speedBar.F(), speedBar.G());
		speedBar.g(comparisonSpeedBar);
		g(speedBar);

		speedLabel = new ClickthroughLabel();
		speedLabel.b("stattext");
		speedLabel.a(x + 30 + 7, y);
		speedLabel.e(70, 11);
		g(speedLabel);

		costLabel = new Label("BUY: $ 0");
		costLabel.b("costlabel");
		costLabel.e(100, 16);
		costLabel.a(F() / 2 - costLabel.F() / 2, G() - costLabel.G() - 29);
		costLabel.setTintAnimator(colorFader);
		g(costLabel);

		levelLabel = new Label("");
		levelLabel.b(false);
		levelLabel.b("costlabel");
		levelLabel.e(100, 16);
		levelLabel.a(F() / 2 - levelLabel.F() / 2, G() - levelLabel.G() - 10);
		g(levelLabel);

		// comparison is still null here, so this takes the null branch: buying is enabled and the
		// main bars keep the "statbar" theme.
		setComparison(comparison);

	}

	@Override
	protected final void afterAddToGUI(GUI gui) {
		super.afterAddToGUI(gui);
		// A timer left from an earlier add is stopped first, so adding the widget to a GUI again
		// leaves only one timer running.
		if (refreshTimer != null) refreshTimer.stop();
		refreshTimer = new Timer(gui);
		refreshTimer.setContinuous(true);
		refreshTimer.setDelay(5000);
		// The timer repeats every 5000 ms, calling CompositionToggleTask with this panel, and
		// starts only once the animators below are in place.
		refreshTimer.setCallback(new CompositionToggleTask(this));
		// The animators are created per add, so the bars and stat text have no tint animator until
		// the panel is in a GUI.
		turretAnimation = new MenuAnimation(new GUITimeSource(this));
		textAnimation = new MenuAnimation(new GUITimeSource(this));
		
		damageBar.setTintAnimator(turretAnimation);
		comparisonDamageBar.setTintAnimator(turretAnimation);
		speedBar.setTintAnimator(turretAnimation);
		comparisonSpeedBar.setTintAnimator(turretAnimation);
		rateBar.setTintAnimator(turretAnimation);
		comparisonRateBar.setTintAnimator(turretAnimation);

		damageLabel.setTintAnimator(textAnimation);
		speedLabel.setTintAnimator(textAnimation);
		rateLabel.setTintAnimator(textAnimation);
		
		if (mode == 0) {
			textAnimation.fadeOutTo(1);
		} else {
			turretAnimation.fadeOutTo(1);
		}
		refreshTimer.start();

	}

	@Override
	protected void beforeRemoveFromGUI(GUI gui) {
		// The timer is stopped before the parent's removal work so its callback does not fire on a
		// detached panel.
		if (refreshTimer != null) refreshTimer.stop();
		super.beforeRemoveFromGUI(gui);
	}

	public final void refresh() {
		// Rebuilding with the stored types picks up new max values and a changed comparison.
		setTower(baseType, turretType);
	}

	public final void setTower(String base, String turretIcon) {
		// The types are stored before the null checks, so a null argument still overwrites
		// baseType or turretType before the exception.
		baseType = base;
		turretType = turretIcon;

		GameData content = GameSettings.getGameContent();
		if (base == null)
			throw new NullPointerException("base");
		if (turretIcon == null)
			throw new NullPointerException("turret");
		turret = content.buildTurret(GameSettings.playerProfile, base, turretIcon, new int[] { 0, 0 });
		
		//Copy upgrades from the comparison if available
		if (comparison != null)
			turret.copyUpgradesFrom(comparison);

		// imageMap must hold the base key and the typePrefix(base) + turretIcon key, both as
		// SpriteInfo. For "normal" and "direct (I)" these are "normal" and "n-direct (I)". A missing
		// key fails with a NullPointerException on the .x read.
		LayoutGroup dummy = new LayoutGroup(64, 64);
		dummy.alignment = LayoutMode.CENTER;

		Image child = (Image) imageMap.get(base);
		dummy.addChild(child, ((SpriteInfo) child).x, ((SpriteInfo) child).y);
		
		child = (Image) imageMap.get(TowerMenu.typePrefix(base) + turretIcon);
		dummy.addChild(child, ((SpriteInfo) child).x, ((SpriteInfo) child).y);

		previewPanel.setOverlay(dummy);
		previewPanel.setSize(dummy.getWidth(), dummy.getHeight());
		// The preview is centred on the inner point (90, 45), whatever size the two sprites give
		// it.
		previewPanel.setPosition(getInnerX() + 90 - previewPanel.getWidth() / 2, getInnerY() + 45 - previewPanel.getHeight() / 2);

		damageBar.setValue(getDamage(turret) / maxDamage);
		speedBar.setValue(getSpeed(turret) / maxSpeed);
		// The middle bar shows range, so range 3.12 against the default 6.24 gives 0.5.
		rateBar.setValue((float)turret.range / maxRange);

		damageLabel.a(String.format("%.2f", getDamage(turret)));

		speedLabel.a(String.format("%.2f", getSpeed(turret)));

		rateLabel.a(String.format("%.2f", getRange(turret)));
		
		updateBuyLabel();
		
		// setComparison runs again so the comparison bars and the buy state match the new base and
		// turret types.
		setComparison(comparison);
		
		if (GameSettings.playerProfile._showDragBuildIndicator) {
			// The drag hint is created only once; adding it moves the cost label 15 pixels higher,
			// and the removal branch restores the plain offset of 29.
			if (dragLabel == null) {
				dragLabel = new Label("Drag Me!") {
					@Override
					protected final boolean handleEvent(Event evt) {
						return false;
					}
				};
				FlashingOverlay newFade = new FlashingOverlay(new GUITimeSource(this));
				newFade.startFlash(Color.GRAY, 1000, 0);
				dragLabel.setTintAnimator(newFade);
				dragLabel.b("costlabel");
				dragLabel.e(100, 16);
				dragLabel.a(F() / 2 - dragLabel.F() / 2, G() - dragLabel.G() - 20);
				costLabel.setPosition(getX() + getWidth() / 2 - costLabel.getWidth() / 2, getY() + getHeight() - costLabel.getHeight() - 29 - 15);
				g(dragLabel);
			}
		} else {
			//If a dragLabel is present, remove it
			if (dragLabel != null) {
				((FlashingOverlay)dragLabel.getTintAnimator()).stopFlashing();
				dragLabel.setTintAnimator((TintAnimator)null);
				removeChild(dragLabel);
				dragLabel = null;
				costLabel.setPosition(getX() + getWidth() / 2 - costLabel.getWidth() / 2, getY() + getHeight() - costLabel.getHeight() - 29);
			}
		}
	}

	private void updateBuyLabel() {
		// With levelIndex 2 and a total cost of 40, this shows "BUY $ 120".
		costLabel.a("BUY $ " + (levelIndex + 1) * this.getTotalCost());
	}

	public final Tower getComparison() {
		return comparison;
	}

	public final void setComparison(Tower turret) {
		this.comparison = turret;
		
		// Comparison bars take comparison values only when one exists; the main bars then switch
		// to the "compstatbar" theme.
		comparisonDamageBar.b(turret != null);
		comparisonRateBar.b(turret != null);
		comparisonSpeedBar.b(turret != null);

		if (this.comparison == null) {
			setBuyEnabled(true);
			damageBar.b("statbar");
			speedBar.b("statbar");
			rateBar.b("statbar");
		} else {
			damageBar.b("compstatbar");
			speedBar.b("compstatbar");
			rateBar.b("compstatbar");
			
			comparisonDamageBar.setValue(getDamage(turret) / maxDamage);
			comparisonSpeedBar.setValue(getSpeed(turret) / maxSpeed);
			comparisonRateBar.setValue((float)turret.range / maxRange);
			// Buying is turned off only when the comparison already has this base (hint) and this
			// turret (iconName); any one difference enables it.
			setBuyEnabled(!turret.hint.equals(baseType) || !turret.iconName.equals(turretType));
		}

		// The theme names set above take effect only after reapplyTheme.
		damageBar.reapplyTheme();
		speedBar.reapplyTheme();
		rateBar.reapplyTheme();
	}
	
	public final void setBuyEnabled(boolean buyEnabled) {
		costLabel.b(buyEnabled);
	}

	public final String getBaseType() {
		return baseType;
	}

	public final String getTurretType() {
		return turretType;
	}

	public final Tower getTurret() {
		return turret;
	}

	public final int getTotalCost() {
		// Without a comparison this sums the base prices of both parts; with one it sums the
		// upgrade prices from the comparison's iconName and hint to the current types.
		// getTurretCost and getBaseCost return these two parts separately.
		if (comparison == null)
			return GameSettings.getGameContent().baseCost(ElementType.TURRET, turretType) + GameSettings.getGameContent().baseCost(ElementType.BASE, baseType);
		else
			return GameSettings.getGameContent().upgradeCost(ElementType.TURRET, comparison.iconName, turretType)
					+ GameSettings.getGameContent().upgradeCost(ElementType.BASE, comparison.hint, baseType);
	}

	public final int getTurretCost() {
		if (comparison == null)
			return GameSettings.getGameContent().baseCost(ElementType.TURRET, turretType);
		else
			return GameSettings.getGameContent().upgradeCost(ElementType.TURRET, comparison.iconName, turretType);
	}

	public final int getBaseCost() {
		if (comparison == null)
			return GameSettings.getGameContent().baseCost(ElementType.BASE, baseType);
		else
			return GameSettings.getGameContent().upgradeCost(ElementType.BASE, comparison.hint, baseType);
	}

	public final void setEnabled(boolean enabled) {
		// Only a real change starts a 100 ms fade, so repeated calls do not restart it.
		if (enabled != this.enabled) {
			if (enabled) {
				colorFader.fadeTo(Color.WHITE, 100);
			} else {
				colorFader.fadeTo(Color.RED, 100);
			}
			
			this.enabled = enabled;
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setLevel(int level, int levelCount) {
		// setLevel(5, 3) stores index 3 and shows "4/4"; a levelCount of 0 or less resets instead.
		this.levelIndex = Math.min(level, levelCount);
		this.levelCount = levelCount;
		
		if (levelCount > 0) {
			levelLabel.a(String.format("%d/%d", this.levelIndex + 1, this.levelCount + 1));
			levelLabel.b(true);
			updateBuyLabel();
		} else {
			resetLevel();
		}
	}

	public final void resetLevel() {
		levelIndex = 0;
		levelCount = 0;
		levelLabel.b(false);
		updateBuyLabel();
	}

	@Override
	protected final boolean handleEvent(Event evt) {
		// A disabled panel drops only presses and drags; other events still go on to the cost
		// label check.
		if (!enabled) {
			if (evt.getType() == Event.Type.MOUSE_BTNDOWN || evt.getType() == Event.Type.MOUSE_DRAGGED)
				return false;
		}
		
		//Only allow if the cost label is shown
		if (!costLabel.isVisible())
			return false;
		return super.handleEvent(evt);
	}

	/**
	 * Returns the negated sum of effect strengths. Line turrets become 3 * (shotDuration * sum /
	 * 10): shotDuration 20 with a sum of -5 gives -30, returned as 30. No effects give 0.
	 */
	protected static float getDamage(Tower turret) {
		float damage = 0f;
		for (int i=0; i < turret.effects.length; i++) {
			damage += turret.effects[i].getStrength();
		}
		//Line turrets scale with their cost
		if (turret.iconName.startsWith("line"))
			damage = 3 * ((turret.shotDuration * damage) / 10);
		return -damage;
	}
	
	protected static float getRange(Tower turret) {
		return (float) turret.range;
	}
	
	protected static float getSpeed(Tower turret) {
		// A reloadTime of 500 gives (1000 / 500) * 5 = 10.
		return (1000f / turret.reloadTime) * 5;
	}

}
