/*
 * One shop tile for a column of upgrade levels, stacked as a name label, a square toggle button
 * carrying a composed icon, and a tinted price label. The index points at the next level to buy;
 * refresh derives the shown upgrade from it and hands it to the button, and refreshState tints the
 * tile from the player profile. purchase advances the index and re-selects on the screen. Icons
 * need an attached GUI, so the first refresh normally happens in afterAddToGUI.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Widget;

import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.theme.ThemeManager;
import de.matthiasmann.twl.ThemeInfo;
import net.pritevio.games.towerdefense.GameObjectType;

class UpgradeBox extends Widget
{
	private GameObjectType upgrade;
	private Image icon;
	private UpgradeScreen screen;
	
	/**
	 * Number of levels already bought, which is also the array slot of the next level offered.
	 */
	private int index = 0;
	private final GameObjectType[] upgrades;
	
	final UpgradeButton		button;
	private final Label		nameLabel;
	private final Label		priceLabel;
	
	public UpgradeBox(UpgradeScreen screen, GameObjectType[] upgrades, int index, GUITimeSource flashHost)
	{
		this.screen = screen;
		setTheme("upgradebox");
		if (flashHost == null)
			throw new NullPointerException("timeSource is null");
		
		this.upgrades = upgrades;

		this.index = index;

		button = new UpgradeButton(screen);
		add(button);
		
		nameLabel = new Label();
		nameLabel.setTheme("name");
		add(nameLabel);
		
		priceLabel = new Label();
		priceLabel.setTintAnimator(new TintAnimator(flashHost));
		add(priceLabel);
		
		// A freshly built widget usually has no GUI yet, so this branch is normally skipped and
		// afterAddToGUI does the first refresh.
		if (getGUI() != null)
		{
			refresh();
		}
	}
	
	@Override
	protected final void afterAddToGUI(GUI gui)
	{
		super.afterAddToGUI(gui);

		refresh();
	}
	
	@Override
	protected final void applyTheme(ThemeInfo gui)
	{
	}
	
	private void refresh()
	{
		// Count the upgrades for max level
		if (isEmpty())
		{
			// For a completed column, find the last filled slot. With slots A, B, C, null, the
			// loop stops at i = 3 and i-- gives 2, so C is shown. A full array stops at its length
			// instead, and slot 0 is taken to be filled.
			int i = 0;

			do
			{
				i++;
			}
			while (upgrades.length != i && upgrades[i] != null);
			
			i--;
			
			upgrade = upgrades[i];
			
			priceLabel.setText(" ");
			nameLabel.setEnabled(false);
			
			if (screen.selectedBox == this)
			{
				screen.buyButton.setEnabled(false);
			}
		}
		else
		{
			nameLabel.setEnabled(true);
			upgrade = upgrades[index];
			
			if (upgrade == null)
			{
				button.setEnabled(false);
				throw new NullPointerException("@refresh: up is null");
			}
			
			// The price text is the upgrade's getLevel value, the same number refreshState
			// compares with the player's upgrade count.
			priceLabel.setText(String.format("$%d", upgrade.getLevel()));
		}

		// icons
		updateIcon();
		
		if (upgrade == null)
		{
			throw new NullPointerException("upgrade is null");
		}
		
		// updateIcon ran above before this assignment, so that call built the icon from the
		// previous button.upgrade; purchase and sizeChanged rebuild the icon afterwards.
		button.upgrade = this.upgrade;
		nameLabel.setText(this.upgrade.getName());
		
		refreshState();
	}
	
	private boolean isEmpty()
	{
		return index >= upgrades.length || upgrades[index] == null;
	}
	
	private void updateIcon()
	{
		// Icon
		GUI gui = getGUI();
		GameObjectType up = button.upgrade;
		int w = button.getWidth();
		int h = button.getHeight();
		int i2 = index;
		boolean empty = isEmpty();
		
		Image icon;
		
		if (gui == null || up == null)
		{
			icon = null;
		}
		else
		{
			ThemeManager theme = GameSettings.instance.uiRoot.theme;
			Image mainIcon = theme.getImage(up.getIcon());
			// The badge shows the next level (index + 1) for an open column and the bought count
			// for a completed one. For example, index 0 uses upgr.1.
			Image lvlIcon = theme.getImage(empty ? ("upgr." + (i2)) : ("upgr." +(i2 + 1)));
			LayoutGroup iconGroup = new LayoutGroup(w, h);
			iconGroup.addChild(mainIcon, iconGroup.getWidth() / 2 - mainIcon.getWidth() / 2, iconGroup.getHeight() / 2 - mainIcon.getHeight() / 2);
			// Offsets scale with the size, 20 and 8 px per 111 px. At a height of 222, the badge's
			// centre sits 40 px left of the right edge.
			iconGroup.addChild(lvlIcon, iconGroup.getWidth() - (iconGroup.getHeight() * 20) / 111 - lvlIcon.getWidth() / 2,
					iconGroup.getHeight() - (iconGroup.getWidth() * 8) / 111 - lvlIcon.getHeight());
			icon = iconGroup;
		}
		
		this.icon = icon;
	}
	
	public final void refreshState()
	{
		if (GameSettings.playerProfile == null) {
			throw new IllegalStateException("no player");
		}

		// The tile is grey for a completed column and white when the upgrade count covers the
		// level value and the upgrade accepts the profile. In every other case it is red.
		if (isEmpty()) {
			applyColor(UpgradeScreen.COLOR_GREY);
		}
		else if (button.upgrade != null
				&& button.upgrade.getLevel() <= GameSettings.playerProfile.getUpgradeCount()
				&& button.upgrade.accepts(GameSettings.playerProfile)) {
			applyColor(UpgradeScreen.COLOR_WHITE);
		}
		else
		{
			applyColor(UpgradeScreen.COLOR_RED);
		}
	}
	
	private void applyColor(Color color)
	{
		priceLabel.getTintAnimator().setColor(color);
		
		if (icon != null)
		{
			// White skips tinting so the plain icon is used.
			if (color == Color.WHITE)
			{
				button.setOverlay(icon);
			}
			else
			{
				button.setOverlay(icon.createTintedVersion(color));
			}
		}
	}

	public final void reload()
	{
		refresh();
	}
	
	public final void purchase()
	{
		// Moving to the next slot makes the next level current; past the last level, isEmpty
		// becomes true and the tile turns grey.
		this.index++;
		refresh();
		updateIcon();
		
		UpgradeScreen.selectUpgrade(this.screen, this.button.upgrade);
	}
	
	@Override
	protected final void layout()
	{
		nameLabel.setSize(getInnerWidth(), 30);
		nameLabel.setPosition(getInnerX(), getInnerY());
		
		button.setSize(getInnerWidth(), getInnerWidth());
		button.setPosition(getInnerX(), nameLabel.getBottom());
		
		priceLabel.setSize(getInnerWidth(), 40);
		priceLabel.setPosition(getInnerX(), button.getBottom() + 5);
	}
	
	@Override
	protected final void sizeChanged()
	{
		super.sizeChanged();
		
		// We fire this method, to force a re-layout
		layout();
		updateIcon();
		refreshState();
	}
	
	public final int heightForWidth(int width)
	{
		// The height is the inner width for the square button plus the 30 px name, 5 px gap and 40
		// px price used by layout. For example, width 150 with 5 px borders gives 140 + 75 = 215.
		return  width - getBorderLeft() - getBorderRight() + 5 + 40 + 30;
	}
}
