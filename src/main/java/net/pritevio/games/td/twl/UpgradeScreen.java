/*
 * Upgrade shop screen with a header (back button and money), a scroll pane of rows with one
 * UpgradeBox per upgrade column, and an operator panel with an animated face, speech text,
 * ingredient list and Buy button. loadUpgrades splits the profile's upgrades into the
 * upgradeGroups and groupLevels tables, showShop turns them into rows, and layout sizes everything
 * against an 800 by 480 base. Tiles and buttons call selectUpgrade with this screen, sharing
 * selectedUpgrade and selectedBox. The animate callback rebuilds the shop and shows the greeting
 * and intro window during transitions.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextArea;
import de.matthiasmann.twl.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.pritevio.games.towerdefense.Rules;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Ingredient;
import net.pritevio.games.towerdefense.Listener;
import net.pritevio.games.towerdefense.Pair;
import net.pritevio.games.towerdefense.PlayerProfile;
import de.matthiasmann.twl.textarea.HTMLTextAreaModel;
import net.pritevio.games.towerdefense.GameObjectType;

public class UpgradeScreen extends ControlOverlay.AnimatableWidget implements Listener
{
	static final Color COLOR_RED = Color.RED;
	static final Color COLOR_WHITE = Color.WHITE;
	/**
	 * Tint for tiles whose column is fully bought.
	 */
	static final Color COLOR_GREY = new Color(0xFF333333);
	private GUITimeSource flashHost;

	private InfoWindow infoWindow;

	/**
	 * The upgrade shown in the operator panel; selectUpgrade returns early when asked for it
	 * again.
	 */
	GameObjectType selectedUpgrade;

	/**
	 * Indexed by group, then column, then level slot, and each column is a 10-slot array filled by
	 * loadUpgrades.
	 */
	private GameObjectType[][][] upgradeGroups;
	/**
	 * Per group and column, the number of levels acquired, which becomes each tile's starting
	 * index.
	 */
	private int[][] groupLevels;
	/**
	 * The tile whose button was clicked last; UpgradeBox.refresh checks it before disabling Buy.
	 */
	UpgradeBox selectedBox;
	
	/**
	 * Inner size relative to 800 by 480, set by layout.
	 */
	private float scaleX = 1.0f, scaleY = 1.0f;
	
	private final Comparator nameComparator = new UpgradeNameComparator();
	private final Comparator orderComparator = new UpgradeOrderComparator();
	private final Random random = new Random();
	
	private boolean introShown = false;
	
	private Button			backButton;
	private final Widget	headerPane;
	private final Label		headerLabel;
	private final Label		moneyLabel;
	final ScrollingPane		scrollPane;
	private final Widget	infoPane;
	final AnimatedTextWidget dialogText;
	final TextArea operatorArea;
	private final Widget balloonPointer;
	public final Button		buyButton;
	final DynamicWidget faceWidget;
	
	// Sort position of an upgrade type
	static int getTypeOrder(String type)
	{
		// Names match case-insensitively, and any other type gets 7, after all listed ones.
		return "Direct".equalsIgnoreCase(type) ? 0
				: "Line".equalsIgnoreCase(type) ? 1
				: "AoEImpact".equalsIgnoreCase(type) ? 2
				: "AoELocal".equalsIgnoreCase(type) ? 3
				: "Money".equalsIgnoreCase(type) ? 4 : "Misc".equalsIgnoreCase(type) ? 5 : 7;
	}
	
	// Shows the given upgrade in the operator area and enables buying if allowed
	static void selectUpgrade(UpgradeScreen scrn, GameObjectType up)
	{
		Button btn;
		boolean state = false;
		// Null clears the selection, speech and list, and disables Buy.
		if (up == null)
		{
			scrn.selectedUpgrade = null;
			scrn.dialogText.setText("");
			((HTMLTextAreaModel)scrn.operatorArea.getModel()).setHtml("");
			btn = scrn.buyButton;
		}
		else
		{
			// Selecting the current upgrade again leaves the texts and the Buy state untouched.
			if (up == scrn.selectedUpgrade)
			{
				return;
			}
			
			scrn.selectedUpgrade = up;
			
			PlayerProfile profile = GameSettings.playerProfile;
			scrn.speak(up.getDescription());
			String data;
			
			List<Ingredient> operators = (List<Ingredient>)up.getChildren();
			
			// An upgrade that accepts the profile lists its ingredient texts. Otherwise its
			// handler's text is shown, converted by the same markup rules.
			if (up.accepts(profile))
			{
				// Markup
				StringBuilder opStr = new StringBuilder();
				opStr.append("-tp-");
				opStr.append("-li-");
				
				for (int i = 0; i < operators.size(); i++)
				{
					Ingredient op = operators.get(i);
					
					if (op == null)
					{
						throw new IllegalStateException("operator of '" + up.getId() + "' is null");
					}
					
					if (op.getText() != null)
					{
						opStr.append("-d-");
						opStr.append(op.getText());
						if (i < operators.size() - 1)
						{
							opStr.append("<br/>");
						}
					}
				}
				opStr.append("-/li-");
				opStr.append("-/p-");

				// Convert to HTML
				data = Rules.markupToHtml(opStr.toString());
			}
			else
			{
				data = Rules.markupToHtml(up.getHandler().toString());
			}
			
			((HTMLTextAreaModel)scrn.operatorArea.getModel()).setHtml(data);
			
			btn = scrn.buyButton;
			// Both checks use the global profile; any other case leaves state false, so Buy ends
			// up disabled.
			if (up.accepts(profile) && up.meetsLevel(profile))
			{
				state = true;
			}
		}
		btn.setEnabled(state);
	}
	
	// Sort position of an upgrade column
	static int getColumnOrder(String column)
	{
		// Any other column gets 8, after all listed ones.
		return "TurretUpgrade".equalsIgnoreCase(column) ? 0
				: "Prop1".equalsIgnoreCase(column) ? 1
				: "Prop2".equalsIgnoreCase(column) ? 2
				: "Feature".equalsIgnoreCase(column) ? 3
				: "Initial".equalsIgnoreCase(column) ? 4
				: "Income".equalsIgnoreCase(column) ? 5 : "Lives".equalsIgnoreCase(column) ? 6 : 8;
	}
	
	public UpgradeScreen()
	{
		setTheme("upgrademenuarea");
		
		// Header
		backButton = new Button("");
		backButton.setTheme("buttonback");
		add(backButton);
		
		headerPane = new Widget();
		headerPane.setTheme("headerPane");
		add(headerPane);
		
		headerLabel = new Label("Upgrade shop");
		headerLabel.setTheme("headerLabel");
		add(headerLabel);
		
		moneyLabel = new Label("$0000");
		moneyLabel.setVisible(false);
		moneyLabel.setTheme("moneyLabel");
		add(moneyLabel);
		
		// Upgrade view
		scrollPane = new ScrollingPane(new DiscreteScrollingbar(Axis.VERTICAL));
		// The row layout hides rows outside scrollPane, which it reads back through this screen.
		BoxLayout layout = new ShopBoxLayout(this, BoxLayout.Direction.VERTICAL);
		layout.setTheme("shopBox");
		scrollPane.scrollToStart();
		scrollPane.expandContent();
		scrollPane.setContent(layout);
		scrollPane.setOrientation(Orientation.HORIZONTAL);
		scrollPane.setTheme("shopPane");
		
		add(scrollPane);
		
		// Shop operator
		infoPane = new Widget();
		infoPane.setTheme("infoPane");
		add(infoPane);
		
		dialogText = new AnimatedTextWidget();
		add(dialogText);
		
		operatorArea = new TextArea(new HTMLTextAreaModel());
		operatorArea.setTheme("operatorArea");
		add(operatorArea);
		
		balloonPointer = new Widget();
		balloonPointer.setTheme("balloonPointer");
		add(balloonPointer);
		
		// Buy button
		buyButton = new Button("Buy");
		buyButton.setTheme("buyButton");
		// Buy stays disabled until selectUpgrade finds an upgrade that is accepted and meets its
		// level.
		buyButton.setEnabled(false);
		buyButton.addCallback(new PurchaseUpgradeTask(this));
		backButton.addCallback(new UpgradeScreenBackTask(this));
		add(buyButton);
		
		faceWidget = new DynamicWidget("face-mouse");
		faceWidget.setTheme("faceArea");
		faceWidget.setFrame(1);
		add(faceWidget);
	}

	@Override
	protected final void afterAddToGUI(GUI gui)
	{
		super.afterAddToGUI(gui);
		// The time source for the tiles' price tint animators can only be made once the GUI is
		// known; showShop passes it on.
		this.flashHost = new GUITimeSource(gui);
	}
	
	/**
	 * When notified, the screen asks its parent, which must be a ControlOverlay, to start a
	 * transition.
	 */
	@Override
	public final void onNotify()
	{
		((ControlOverlay)getParent()).startTransition(1, 0);
	}

	@Override
	public final void setVisible(boolean vis)
	{
		super.setVisible(vis);
		// While visible, the screen is registered with GameEngine as a back handler, and it is
		// removed again when hidden.
		if (vis)
		{
			GameEngine.pushBackHandler(this);
		}
		else
		{
			GameEngine.removeBackHandler(this);
		}
	}
	
	/**
	 * Rebuilds both tables from the profile, reading acquired upgrades first and the rest after
	 * them.
	 */
	public final void loadUpgrades(PlayerProfile player)
	{
		selectedUpgrade = null;
		
		ArrayList<GameObjectType> upgrades = new ArrayList<GameObjectType>();
		upgrades.addAll(player.acquiredUpgrades);
		upgrades.addAll(player.notAcquiredUpgrades);
		
		// Separate groups
		HashMap<String, HashMap<String, Pair<GameObjectType[], Integer>>> groups = new HashMap<String, HashMap<String, Pair<GameObjectType[], Integer>>>();
		int size = upgrades.size();
		
		for (int i = 0; i < size; i++)
		{
			GameObjectType upgrade = upgrades.get(i);
			String id = upgrade.getId();
			int level;
			
			// Get id parts
			int pos = id.indexOf("-");
			// Ids take the form type-name or type-name-level. For example, A-B-3 gives type A,
			// name B and slot 2, an id without a third part gets slot 0, and an id with no dash
			// throws.
			if (pos == -1)
			{
				throw new IllegalStateException("invalid upgrade name");
			}
			
			String type = id.substring(0, pos);
			
			int pos2 = id.indexOf("-", pos + 1);
			String name;
			
			if (pos2 == -1)
			{
				name = id.substring(pos + 1);
				level = 0;
			}
			else
			{
				name = id.substring(pos + 1, pos2);
				int pos3 = pos2 + 1;
				// A non-numeric level is reported and falls back to slot 0. The resulting slot
				// must lie between 0 and 9 to fit the column array.
				try
				{
					level = Integer.parseInt(id.substring(pos3)) - 1;
				}
				catch (Exception e)
				{
					System.err.println("Unable to parse the level of upgrade " + upgrade.getId());
					level = 0;
				}
			}
			
			// Get the right group
			HashMap<String, Pair<GameObjectType[], Integer>> group;
			
			if (!groups.containsKey(type))
			{
				group = new HashMap<String, Pair<GameObjectType[], Integer>>();
				groups.put(type, group);
			}
			else
			{
				group = groups.get(type);
			}
			
			// Get the column
			Pair<GameObjectType[], Integer> col;
			if (!group.containsKey(name))
			{
				// Each column has ten slots, and second holds the acquired level count.
				col = new Pair<GameObjectType[], Integer>(new GameObjectType[10], 0);
				group.put(name, col);
			}
			else
			{
				col = group.get(name);
			}
			
			// Only acquired upgrades raise the count, to their slot + 1, so owning levels 1 and 2
			// gives 2 in any arrival order. A second id with the same slot then replaces the first
			// in the array.
			if (col.second < level + 1 && player.acquiredUpgrades.contains(upgrade))
			{
				col.second = level + 1;
			}
			
			// Get the level
			col.first[level] = upgrade;
		}
		
		// Groups are ordered by nameComparator and columns within each group by orderComparator
		// before being copied, so all indices follow that order.
		Map.Entry<String, HashMap<String, Pair<GameObjectType[], Integer>>>[] entries = groups.entrySet().toArray(new Map.Entry[groups.entrySet().size()]);
		Arrays.sort(entries, nameComparator);
		upgradeGroups = new GameObjectType[entries.length][][];
		groupLevels = new int[entries.length][];
		
		for (int i = 0; i < entries.length; i++)
		{
			HashMap<String, Pair<GameObjectType[], Integer>> map = entries[i].getValue();
			Map.Entry<String, Pair<GameObjectType[], Integer>>[] entries2 = map.entrySet().toArray(new Map.Entry[map.entrySet().size()]);
			Arrays.sort(entries2, orderComparator);
			
			GameObjectType[][] upgrades2 = new GameObjectType[entries2.length][];
			int[] levels = new int[entries2.length];
			
			for (int i2 = 0; i2 < upgrades2.length; i2++)
			{
				upgrades2[i2] = entries2[i2].getValue().first;
				levels[i2] = entries2[i2].getValue().second;
			}
			
			upgradeGroups[i] = upgrades2;
			groupLevels[i] = levels;
		}
	}
	
	final void refreshShop()
	{
		// The money shown is the profile's upgrade count padded to four digits; for example, 75
		// becomes $0075.
		int money = GameSettings.playerProfile.getUpgradeCount();
		moneyLabel.setText(String.format("$%04d", money));
		
		// Change the colour of the items if you can afford it
		Widget content = scrollPane.getContent();
		// Every row child is cast to UpgradeBox, so the content must hold only rows of tiles, as
		// showShop builds it.
		for (int i = 0; i < content.getNumChildren(); i++)
		{
			Widget row = content.getChild(i);
			
			for (int i2 = 0; i2 < row.getNumChildren(); i2++)
			{
				UpgradeBox box = (UpgradeBox) row.getChild(i2);
				
				if (box != null)
				{
					box.refreshState();
				}
			}
		}
	}
	
	private void speak(String text)
	{
		// Seven face frames that alternate a random frame from 2 to 6 with frame 1.
		int[] sequence = new int[]{
				random.nextInt(5) + 2, 1,
				random.nextInt(5) + 2, 1,
				random.nextInt(5) + 2, 1,
				random.nextInt(5) + 2};
		faceWidget.playSequence(sequence, 2);
		dialogText.setTextAnimated(text, new UpgradeScreenUpdateTask(this));
	}
	
	@Override
	protected final void layout()
	{
		super.layout();
		int x = getInnerX();
		int y = getInnerY();
		int w = getInnerWidth();
		int h = getInnerHeight();
		
		// A zero size leaves the scale and all child bounds as they were.
		if (w != 0 && h != 0)
		{
			// Resolution scale
			this.scaleX = (float)w / 800.0f;
			this.scaleY = (float)h / 480.0f;
			
			// Sizes shrink on small screens but never grow past their preferred values, while the
			// pane padding below uses the uncapped scaleX.
			float scaleX = this.scaleX > 1.0f ? 1.0f : this.scaleX;
			float scaleY = this.scaleY > 1.0f ? 1.0f : this.scaleY;
			
			// Header
			backButton.setSize((int)(scaleX * backButton.getPreferredWidth()), (int)(scaleY * backButton.getPreferredHeight()));
			backButton.setPosition(x, y);
			
			headerPane.setSize(w - 20 - backButton.getWidth(), backButton.getHeight());
			headerPane.setPosition(backButton.getRight() + 20, backButton.getY());
			
			headerLabel.setSize(headerPane.getInnerWidth(), headerPane.getInnerHeight());
			headerLabel.setPosition(headerPane.getInnerX(), headerPane.getInnerY());

			moneyLabel.setVisible(true);
			moneyLabel.setSize(headerPane.getInnerWidth(), headerPane.getInnerHeight());
			moneyLabel.setPosition(headerPane.getInnerX(), headerPane.getInnerY()+3);
			
			// Upgrade view
			int height = (int)(getHeight() - getBorderBottom() - 170.0f * scaleY - headerPane.getHeight() - getBorderTop());
			// The scroll pane gets the height left after the header and the operator panel, which
			// is 170 px scaled.
			scrollPane.setSize(w, height);
			scrollPane.setPosition(x, headerPane.getBottom());
			
			BoxLayout subpanes = (BoxLayout)scrollPane.getContent();
			subpanes.setSize(scrollPane.getContentAreaWidth(), subpanes.getPreferredInnerHeight());

			// Each pane
			int useWidth = subpanes.getInnerWidth(), panePadding = (int)(50.f * this.scaleX);
			// Four boxes and three paddings share the usable width minus 60 px, with a floor of
			// 64. For example, 800 px and padding 50 give (800 - 150 - 60) / 4 = 147.
			int boxWidth = Math.max(64, (useWidth - panePadding * 3 - 60) / 4);
			int paneHeight = scrollPane.getInnerHeight();
			
			for (int i = 0; i < subpanes.getNumChildren(); i++)
			{
				Widget subpane = subpanes.getChild(i);
				// Every row is as tall as the visible pane, so each row fills one page of the
				// vertical scroll.
				subpane.setMinSize(useWidth, paneHeight);
				subpane.setSize(useWidth, paneHeight);
				
				// Centre the boxes
				int innerPadding = panePadding;
				// This centres a row of four boxes; for example, 800 px, box 147 and padding 50
				// give (800 - 738) / 2 = 31 px. Rows with fewer tiles use the same left gap.
				int leftGap = (int)(subpanes.getInnerWidth() / 2.0 - (boxWidth * 4 + innerPadding * 3) / 2.0);
				
				for (int i2 = 0; i2 < subpane.getNumChildren(); i2++)
				{
					Widget pane = subpane.getChild(i2);
					
					int height2 = ((UpgradeBox)pane).heightForWidth(boxWidth);
					
					pane.setSize(boxWidth, height2);
					// Tiles are also centred vertically within their row.
					pane.setPosition(subpane.getInnerX() + leftGap + i2 * (boxWidth + innerPadding), subpane.getY() + subpane.getHeight() / 2 - height2 / 2);
				}
			}
			
			// Upgrade operator
			infoPane.setSize(w, (int)(170.0f * scaleY));
			infoPane.setPosition(x, getHeight() - getBorderBottom() - infoPane.getHeight());
			int infoX = infoPane.getInnerX(), infoY = infoPane.getInnerY();
			faceWidget.setSize(68, 68);
			faceWidget.setPosition(infoX, infoY + infoPane.getInnerHeight() / 2 - faceWidget.getHeight() / 2);
			
			// Buy button
			buyButton.setSize(190, infoPane.getInnerHeight());
			buyButton.setPosition(infoPane.getInnerRight() - buyButton.getWidth(), infoY);
			
			dialogText.setPosition(faceWidget.getRight() + 22, infoY + 2);
			dialogText.setSize(Math.max(100, buyButton.getX() - 15 - dialogText.getX()), Math.max(20, buyButton.getHeight() - 4));
			
			// The speech text takes its preferred height but leaves space below it for the
			// operator list's preferred height, plus 3 px.
			int txtHeight = Math.min(dialogText.getPreferredInnerHeight(), infoPane.getInnerHeight() - operatorArea.getPreferredInnerHeight() + 3);
			operatorArea.setPosition(dialogText.getX() + 20, dialogText.getY() + txtHeight);
			operatorArea.setSize(dialogText.getWidth(), infoPane.getHeight() - txtHeight);
			
			balloonPointer.setSize(12, 22);
			balloonPointer.setPosition(dialogText.getX() - balloonPointer.getWidth() + 2, dialogText.getY() + dialogText.getHeight() / 2 - balloonPointer.getHeight() / 2);
			
			// An open info window covers the whole screen.
			if (infoWindow != null)
			{
				infoWindow.setPosition(0, 0);
				infoWindow.setSize(getWidth(), getHeight());
			}
		}
	}
	
	public final void showShop(PlayerProfile profile)
	{
		// After the tables are reloaded, the old rows are removed so that reopening the shop does
		// not duplicate them.
		loadUpgrades(profile);
		
		// Clean up
		scrollPane.getContent().removeAllChildren();
		
		// Add the groups and the columns of the groups
		int groupCount = upgradeGroups.length;
		for (int i = 0; i < groupCount; i++)
		{
			// Put them all on one horizontal stripe
			Widget row = new Widget();
			row.setTheme("hshopBox");

			GameObjectType[][] group = upgradeGroups[i];
			
			// Add all cols
			int colCount = group.length;
			for (int i2 = 0; i2 < colCount; i2++)
			{
				GameObjectType[] col = group[i2];
				
				if (col == null)
				{
					throw new IllegalStateException("missing col");
				}
				
				int lastLevel = groupLevels[i][i2];
				// flashHost is set only in afterAddToGUI and UpgradeBox throws on null, so the
				// screen must be attached to a GUI before showShop runs.
				UpgradeBox inner = new UpgradeBox(this, col, lastLevel, flashHost);
				row.add(inner);
			}
			
			scrollPane.getContent().add(row);
		}
		
		// This tints every new tile and updates the money label before the layout is redone.
		refreshShop();
		
		invalidateLayout();
	}
	
	public final int getLevel(int group, int column)
	{
		return groupLevels[group][column];
	}
	
	public final GameObjectType getUpgrade(int group, int id, int level)
	{
		GameObjectType upgrade = null;
		
		try
		{	
			// Any index outside the arrays yields null instead of an exception, and so does an
			// empty slot.
			upgrade = upgradeGroups[group][id][level];
		}
		catch (IndexOutOfBoundsException iob)
		{
			
		}
		
		return upgrade;
	}

	public final int getRowCount(int rowID)
	{
		// Returns the number of columns in the given group.
		return upgradeGroups[rowID].length;
	}
	
	public final int getGroupCount()
	{
		return upgradeGroups.length;
	}

	@Override
	public final boolean isAnimating()
	{
		return false;
	}

	@Override
	public final void animate(boolean forward, boolean finished, int state)
	{
		// Toggle the back button
		if (forward)
		{
			// During a forward transition the back button is disabled and the pane returns to the
			// first row.
			backButton.setEnabled(false);
			scrollPane.scrollToStart();
			
			if (finished)
			{
				// The rebuild reads the current global profile, so the tiles reflect the latest
				// purchases and money.
				showShop(GameSettings.playerProfile);
				// Nothing is selected in the rebuilt shop, so there is nothing to buy yet.
				buyButton.setEnabled(false);
				this.dialogText.setText("");
				((HTMLTextAreaModel)this.operatorArea.getModel()).setHtml("");
				// The flag is set on the profile once the rebuilt shop is in place.
				GameSettings.playerProfile._visitedShopSinceLastMoneyChange = true;
			}
			else
			{
				this.dialogText.setText("");
			}
		}
		else
		{
			backButton.setEnabled(true);
			
			if (finished)
			{
				// The greeting is spoken once per screen instance, on the first finished backward
				// transition.
				if (!introShown)
				{
					introShown = true;
					speak("Hi there, what can I do for you?");
				}
				

				PlayerProfile profile = GameSettings.playerProfile;
				// The intro window appears once per profile because the flag is cleared after
				// showing it. Any earlier window is removed first, so only one is attached.
				if (profile._showUpgradeIntroScreen)
				{
					if (infoWindow != null)
					{
						this.removeChild(infoWindow);
					}
					
					infoWindow = new InfoWindow();
					this.add(infoWindow);
					infoWindow.showMessage("Upgrade shop",
							"<b>Welcome to the upgrade shop.</b> <br/><br/> "
							+ "The first 4 rows in the upgrade shop represent upgrades for specific turrets. <br/>"
							+ " - The 1st upgrade represents new levels for the turret. <br/>"
							+ " - The 2nd and 3rd upgrade represent general turret improvements. <br/>"
							+ " - The 4th upgrade represents a special ability for that type of turret. <br/><br/>" 
							+ "The rest of the rows represent general upgrades." 
							+ " <br/><br/>By the way, if the upgrade is red, you can't afford it. <br/> If it's grey; you already bought all available upgrades!");
					profile._showUpgradeIntroScreen = false;
				}
			}
		}
	}

	@Override
	public final void animateWithData(boolean forward, boolean finished, int state, Object data)
	{
	}

	@Override
	public final boolean isAnimated()
	{
		// Reports the screen as animated, while isAnimating always returns false and
		// animateWithData does nothing.
		return true;
	}
}
