/*
 * Lays out radial menu buttons in named groups, each owning an equal slice of the full circle with
 * a π/8 gap at its edges. Groups are looked up by label and created on demand. addButton makes a
 * RadialToggleButton, gives it the current listener and the theme, and hands it to the group.
 * layoutButtons either packs a group at a fixed step from one side or from the middle of its
 * slice, or spreads it across the slice when the group uses FILL or would not fit. setListener
 * passes a new listener to every grouped button.
 */
package net.pritevio.games.td.twl;

import java.util.ArrayList;

public class GroupedRadialMenu extends RadialMenu
{
	/**
	 * Holds RadialButtonGroup objects. getGroups returns this same list, so changes made through
	 * it affect the layout.
	 */
	private final ArrayList groups = new ArrayList();
	private float gapAngle = (float) Math.PI / 8.0f;

	public GroupedRadialMenu()
	{
		setTheme("groupedradialmenu");
	}

	public final RadialButton addButton(String theme, RadialButtonGroup group)
	{
		RadialButton button = new RadialToggleButton();

		button.setListener(listener);
		button.setTheme(theme);

		group.addButton(button);

		return button;
	}

	public final RadialButtonGroup getOrAddGroup(String groupName)
	{
		RadialButtonGroup group = findGroup(groupName);

		if (group == null)
		{
			group = new RadialButtonGroup(this, groupName);
			groups.add(group);
		}

		return group;
	}

	public final RadialButtonGroup findGroup(String groupName)
	{
		RadialButtonGroup group, tmp;
		group = null;

		for (int i = 0; i < groups.size(); i++)
		{
			tmp = (RadialButtonGroup) groups.get(i);

			// Groups with a null label never match, and neither does a null name, so
			// getOrAddGroup(null) adds a new group every time.
			if (tmp.label != null && tmp.label.equals(groupName))
			{
				group = tmp;
				break;
			}
		}

		return group;
	}

	public final void clearGroups()
	{
		// Step 1, remove all buttons from the menu.
		RadialButtonGroup group;

		for (int i = 0; i < groups.size(); i++)
		{
			group = (RadialButtonGroup) groups.get(i);
			for (int j = 0; j < group.getButtonCount(); j++)
			{
				removeChild(group.getButton(j));
			}
			group.buttons.clear();
		}

		// Step 2, remove all groups.
		groups.clear();
	}

	public final ArrayList getGroups()
	{
		return groups;
	}

	@Override
	protected final void layoutButtons()
	{
		float groupCount = groups.size();
		if (groupCount > 0)
		{
			final int midx = getX() + getWidth() / 2;
			final int midy = getY() + getHeight() / 2;

			// Example: 4 groups give slices of π/2 each.
			final float groupAngle = (float) Math.PI * 2 / groupCount;
			final int agroupAngle = buttonRadius * 8 * buttonRadius;

			// The angle between neighbouring buttons is asin(sqrt(8) * buttonRadius / radius).
			// With buttonRadius 10 and radius 100 this is asin(0.283) ≈ 0.287 rad. If the ratio
			// exceeds 1 the result is NaN, the fit test below fails and the group is filled.
			final float rootstep = (float) (Math.asin(Math.sqrt(agroupAngle)
					/ radius));

			RadialButtonGroup group;

			for (int i = 0; i < groupCount; i++)
			{
				group = (RadialButtonGroup) groups.get(i);

				final float size = group.buttons.size();

				if (group.alignment != Alignment.FILL
						&& rootstep * size < groupAngle)
				{
					// Align buttons...

					float step = (float) Math.max(rootstep, 0.7853982);

					// step is at least 0.7853982, about π/4, although the fit test above used
					// rootstep.
					float startAngle;

					switch (group.alignment)
					{
						case RIGHT:

							// RIGHT starts just past the slice's leading gap and moves forward one
							// step per button.
							startAngle = angleOffset + i * groupAngle + gapAngle;

							for (int j = 0, il = (int) size; j < il; j++)
							{
								final int x = (int) (radius * Math.cos(startAngle
										+ j * step)) + midx;

								// Y subtracts the sine because screen Y grows downward, so larger
								// angles go counterclockwise on screen.
								final int y = midy
										- (int) (radius * Math.sin(startAngle + j
												* step));

								final RadialButton btn = (RadialButton) group.buttons
										.get(j);

								btn.e(buttonRadius * 2, buttonRadius * 2);
								btn.a(x - buttonRadius, y - buttonRadius);
							}
							break;

						case LEFT:

							// LEFT mirrors RIGHT, starting at the slice's far end minus the gap
							// and moving back.
							startAngle = angleOffset + (i + 1) * groupAngle - gapAngle;

							for (int j = (int) size - 1; j >= 0; j--)
							{
								final int x = (int) (radius * Math
										.cos(startAngle - j * step))
										+ midx;
								final int y = midy
										- (int) (radius * Math.sin(startAngle - j
												* step));

								final RadialButton btn = (RadialButton) group.buttons
										.get(j);

								btn.e(buttonRadius * 2, buttonRadius * 2);
								btn.setCenter(x, y);
							}
							break;

						case CENTER:

							// CENTER centres the run on the middle of the slice. Example: 3
							// buttons at step π/4 sit at middle - π/4, middle and middle + π/4.
							startAngle = angleOffset + (i + 0.5f) * groupAngle
									- (size / 2.0f - 0.5f) * step;

							for (int j = (int) size - 1; j >= 0; j--)
							{
								final int x = (int) (radius * Math
										.cos(startAngle + j * step)) + midx;
								final int y = midy
										- (int) (radius * Math.sin(startAngle + j
												* step));

								final RadialButton btn = (RadialButton) group.buttons
										.get(j);

								btn.e(buttonRadius * 2, buttonRadius * 2);
								btn.setCenter(x, y);
							}
							break;

						case CENTER_FLIPPED:

							// CENTER_FLIPPED gives the same positions in reverse order, with
							// button 0 at the high-angle end.
							startAngle = angleOffset + (i + 0.5f) * groupAngle
									+ (size / 2.0f - 0.5f) * step;

							for (int j = (int) size - 1; j >= 0; j--)
							{
								final int x = (int) (radius * Math
										.cos(startAngle - j * step)) + midx;
								final int y = midy
										- (int) (radius * Math.sin(startAngle - j
												* step));

								final RadialButton btn = (RadialButton) group.buttons
										.get(j);

								btn.e(buttonRadius * 2, buttonRadius * 2);
								btn.setCenter(x, y);
							}
							break;
					}
				}
				else
				{
					// Fill it up...

					final float step = groupAngle - gapAngle * 2.0f;
					// Spread evenly over the slice minus both gaps. 4 groups leave π / 4, so 3
					// buttons are π / 8 apart. One button sits at the start of the slice.
					final float start = angleOffset + i * groupAngle + gapAngle;

					for (int j = 0; j < size; j++)
					{
						// Dividing by at least 1 avoids a zero divisor when there is a single
						// button.
						final int x = (int) (radius * Math
								.cos(start + j * (step / Math.max(size - 1.0f, 1.0f))))
								+ midx;
						final int y = midy
								- (int) (radius * Math.sin(start
										+ j
										* (step / Math.max(size - 1.0f, 1.0f))));

						final RadialButton btn = (RadialButton) group.buttons
								.get(j);

						btn.e(buttonRadius * 2, buttonRadius * 2);
						btn.a(
								x - buttonRadius, y - buttonRadius);
					}
				}

			}
		}
	}

	@Override
	public final void setListener(TowerSelectListener listener)
	{
		// Updates the menu's own listener first, then every button in every group.
		super.setListener(listener);
		RadialButtonGroup group;
		RadialButton button;
		ArrayList arrayList;

		for (int i = 0; i < groups.size(); i++)
		{
			group = (RadialButtonGroup) groups.get(i);
			arrayList = group.buttons;
			for (int j = 0; j < arrayList.size(); j++)
			{
				button = (RadialButton) arrayList.get(j);
				button.setListener(listener);
			}
		}
	}
}
