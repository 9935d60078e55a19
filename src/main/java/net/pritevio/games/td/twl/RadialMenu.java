package net.pritevio.games.td.twl;

import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.renderer.AnimationState.StateKey;

import net.pritevio.games.towerdefense.GameButtonModel;

/**
 * A ring of buttons around the middle of the widget, as in the build menu and the menu of a
 * selected tower. Subclasses place the buttons in layoutButtons(). The theme may give the ring's
 * radius, the buttons' radius and the angle (in degrees) where the ring starts.
 */
public abstract class RadialMenu extends Widget {

	/** Hears the presses, drags and drops of the buttons. */
	protected TowerSelectListener listener;
	/** From the middle of the ring to the middle of a button. */
	protected int radius = 160;
	protected int buttonRadius = 40;
	/** In radians, counter-clockwise from the right. */
	protected float angleOffset = 0f;
	/** While set, a click on one of the buttons hides the ring. */
	public boolean autoClose = true;

	public void setListener(TowerSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Places the ring with its middle at x, y.
	 */
	public final void setCenter(int x, int y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	@Override
	public void insertChild(Widget child, int index) {
		super.insertChild(child, index);
		if (child instanceof RadialButton) {
			((RadialButton) child).addCallback(new Runnable() {
				public void run() {
					if (autoClose)
						setVisible(false);
				}
			});
		}
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		super.applyTheme(themeInfo);
		radius = themeInfo.getParameter("radius", radius);
		buttonRadius = themeInfo.getParameter("buttonRadius", buttonRadius);
		angleOffset = (float) Math.toRadians(themeInfo.getParameter("angleOffset", (int) Math.toDegrees(angleOffset)));
	}

	@Override
	protected void layout() {
		layoutButtons();
	}

	protected abstract void layoutButtons();

	/**
	 * A button of the ring. It is a drag button: the ring's listener hears its drags.
	 */
	public static class RadialButton extends DragButton {

		private static final StateKey STATE_SECONDARY = StateKey.get("secondary");

		/** The option the button stands for (a base or turret name). */
		public Object tag;
		private TowerSelectListener listener;

		public final void setListener(TowerSelectListener listener) {
			if (this.listener != null)
				removeDragListener(this.listener);
			this.listener = listener;
			if (listener != null)
				addDragListener(listener);
		}

		/**
		 * Shows the button in the theme's "secondary" state.
		 */
		public final void markSecondary() {
			getAnimationState().setAnimationState(STATE_SECONDARY, true);
		}

		/**
		 * Places the button with its middle at x, y.
		 */
		public final void setCenter(int x, int y) {
			setPosition(x - getWidth() / 2, y - getHeight() / 2);
		}
	}

	/**
	 * A button of the ring that stays selected; a RadialButtonGroup keeps one of its toggles
	 * selected.
	 */
	public static class RadialToggleButton extends RadialButton {

		public RadialToggleButton() {
			setModel(new GameButtonModel());
		}

		public final boolean isSelected() {
			return getModel().isSelected();
		}

		/**
		 * Runs no callbacks.
		 */
		public final void setSelected(boolean selected) {
			getModel().setSelected(selected);
		}
	}
}
