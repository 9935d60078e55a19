/*
 * Panel describing one upgrade: a 64 px icon with a level badge, a title, and an HTML list of the
 * upgrade's ingredient texts. setUpgrade fills all three, but it builds the icon only while
 * attached to a GUI, so afterAddToGUI builds it for an upgrade set before attachment. layout
 * places the icon across the left inner edge, with the title and text offset to its right.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.TextArea;
import de.matthiasmann.twl.Widget;

import java.util.List;

import net.pritevio.games.towerdefense.Rules;
import net.pritevio.games.towerdefense.Ingredient;
import net.pritevio.games.tda.GameSettings;
import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.textarea.HTMLTextAreaModel;
import de.matthiasmann.twl.theme.ThemeManager;
import net.pritevio.games.towerdefense.GameObjectType;

public class UpgradeInfoBox extends Widget
{
	private GameObjectType upgrade;
	private int level;
	
	private final Widget iconPane;
	private Label titleLabel;
	private TextArea textArea;
	
	public UpgradeInfoBox()
	{
		setTheme("upgradeinfobox");
		iconPane = new Widget();
		titleLabel = new Label();
		textArea = new TextArea(new HTMLTextAreaModel());;
		
		iconPane.setTheme("");
		titleLabel.setTheme("title");
		textArea.setTheme("area");
		
		add(iconPane);
		add(titleLabel);
		add(textArea);
	}
	
	public final void setUpgrade(GameObjectType upgrade, int level)
	{
		this.upgrade = upgrade;
		this.level = level;
		titleLabel.setText(this.upgrade.getName());
		
		List<Ingredient> operators = (List<Ingredient>) this.upgrade.getChildren();
		
		// Markup text
		
		StringBuilder opStr = new StringBuilder();
		
		// These tags are the game's own markup, turned into HTML by Rules.markupToHtml. Each
		// ingredient with text becomes a -d- entry, and ingredients without text are skipped.
		opStr.append("-tp-");
		opStr.append("-li-");
		
		for (int i = 0; i < operators.size(); i++)
		{
			Ingredient op = operators.get(i);
			
			if (op == null)
			{
				throw new IllegalStateException("operator of '" + upgrade.getId() + "' is null");
			}
			
			if (op.getText() != null)
			{
				opStr.append("-d-");
				opStr.append(op.getText());
				// A break follows every entry except the one at the last list position.
				if (i < operators.size() - 1)
				{
					opStr.append("<br/>");
				}
			}
		}
		opStr.append("-/li-");
		opStr.append("-/p-");

		// Convert to HTML
		String html = Rules.markupToHtml(opStr.toString());
		((HTMLTextAreaModel) this.textArea.getModel()).setHtml(html);
		
		// Icon
		
		if (this.getGUI() != null)
		{	
			LayoutGroup icon;
			
			GUI gui = this.getGUI();
			GameObjectType up = this.upgrade;
			int w = 64;
			int h = 64;
			
			if (gui == null || up == null)
			{
				icon = null;
			}
			else
			{
				ThemeManager theme = GameSettings.instance.uiRoot.theme;
				Image mainIcon = theme.getImage(up.getIcon());
				// The condition is constant, so the badge always uses level + 1; level 0 gives
				// upgr.1.
				Image lvlIcon = theme.getImage(false ? ("upgr." + (level)) : ("upgr." +(level + 1)));
				LayoutGroup iconGroup = new LayoutGroup(w, h);
				iconGroup.addChild(mainIcon, iconGroup.getWidth() / 2 - mainIcon.getWidth() / 2, iconGroup.getHeight() / 2 - mainIcon.getHeight() / 2);
				iconGroup.addChild(lvlIcon, iconGroup.getWidth() - (iconGroup.getHeight() * 20) / 111 - lvlIcon.getWidth() / 2,
						iconGroup.getHeight() - (iconGroup.getWidth() * 8) / 111 - lvlIcon.getHeight());
				icon = iconGroup;
			}
			
			icon.alignment = LayoutMode.DEPENDENT;

			// Add the updated icon
			if (icon != null)
			{
				this.iconPane.setBackground(icon);
			}
		}
	}
	
	@Override
	public final void afterAddToGUI(GUI gui)
	{
		super.afterAddToGUI(gui);
		
		// Icon
		if (this.upgrade != null && this.getBackground() == null)
		{	
			// This block runs only when an upgrade was set before attachment. The check reads this
			// panel's background, while the icon goes onto iconPane.
			Image icon;
			
			GUI ggui = this.getGUI();
			GameObjectType up = this.upgrade;
			int w = 64;
			int h = 64;
			
			if (ggui == null || up == null)
			{
				icon = null;
			}
			else
			{
				ThemeManager theme = GameSettings.instance.uiRoot.theme;
				Image mainIcon = theme.getImage(up.getIcon());
				Image lvlIcon = theme.getImage(false ? ("upgr." + (level)) : ("upgr." +(level + 1)));
				LayoutGroup iconGroup = new LayoutGroup(w, h);
				iconGroup.addChild(mainIcon, iconGroup.getWidth() / 2 - mainIcon.getWidth() / 2, iconGroup.getHeight() / 2 - mainIcon.getHeight() / 2);
				iconGroup.addChild(lvlIcon, iconGroup.getWidth() - (iconGroup.getHeight() * 20) / 111 - lvlIcon.getWidth() / 2,
						iconGroup.getHeight() - (iconGroup.getWidth() * 8) / 111 - lvlIcon.getHeight());
				icon = iconGroup;
			}

			// Add the updated icon
			if (icon != null)
			{
				this.iconPane.setBackground(icon);
			}
		}
	}
	
	@Override
	public final void layout()
	{
		if (this.iconPane == null || this.titleLabel == null || this.textArea == null)
		{
			return;
		}
		
		int x = getInnerX();
		int y = getInnerY();
		int h = getHeight();
		int innerW = getWidth();
		
		// Icon pane
		this.iconPane.setSize(42, 42);
		// The 42 px icon is centred on the left inner edge, with half of it outside, and it is
		// centred vertically.
		this.iconPane.setPosition(x - this.iconPane.getWidth() / 2, y + getInnerHeight() / 2 - this.iconPane.getHeight() / 2);
		
		// Title
		int titleOffset = Math.max(innerW / 12, 26);
		// The title offset is a twelfth of the width, at least 26; for example, 480 px gives 40.
		this.titleLabel.setPosition(x + titleOffset, y);
		
		// Description
		int txtOffset = Math.max(innerW / 8, 31);
		// The text starts at an eighth of the width, at least 31, and sits 4 px under the title.
		// For example, 480 px gives an offset of 60 and a 420 px wide, 100 px tall area.
		this.textArea.setPosition(x + txtOffset, this.titleLabel.getBottom() + 4);
		this.textArea.setSize(innerW - txtOffset, 100);
	}
}
