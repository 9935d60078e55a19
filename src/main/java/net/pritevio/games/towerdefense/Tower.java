/*
 * A placed tower. It holds its stats, sprite names and targeting state. On each tick, update lets
 * the firing strategy choose a target, closes combo windows, lets the fire mode act, and fires as
 * many shots as the accumulated reload time allows. computeShotPath predicts where a projectile
 * meets an enemy walking its path, applySplash and attackTarget queue the tower's effects on
 * enemies, and computeNeighbours precomputes the grid cells in range. A static pool of six-element
 * double arrays is shared by all towers, and reset clears it along with the tower's own
 * references.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import net.pritevio.games.tda.GameSettings;

public final class Tower
		implements Serializable {
	/**
	 * Shared by every tower. Borrowing takes from the tail and returning appends there, so the
	 * most recently returned array is reused first.
	 */
	private static RingDeque arrayPool;

	static {
		arrayPool = new RingDeque();
	}

	public static final double[] borrowDoubleArray() {
		double data[] = (double[]) arrayPool.pollLast();

		// When the pool gives null, a new six-element array is allocated.
		if (data == null) {
			data = new double[6];
		}

		// Only indices 2 and 5 are zeroed; the other four keep whatever the previous user left, so
		// callers must set them.
		data[2] = 0;
		data[5] = 0;

		return data;
	}

	public static final void returnDoubleArray(double[] p) {
		arrayPool.addLast(p);
	}

	public static Random random = new Random();

	public String baseName;
	public String turretName;
	public String bulletName;
	public Mover overlay;

	public Effect[] effects;
	public int[] position;

	public double damage;
	public int reloadTime;
	/**
	 * Milliseconds accumulated toward the next shot. The constructor starts it at reloadTime, so a
	 * new tower can fire on its first tick.
	 */
	public int reloadProgress;
	public double range;
	public double splashRadius;

	public ArrayList shots;
	public double[] targetDirection;

	private FiringStrategy strategy;
	public FireMode fireMode;
	public AttackShape attackShape;

	/**
	 * Occupant lists of the grid cells within range, furthest first. It is filled by
	 * computeNeighbours and is not serialized.
	 */
	public transient RingDeque[] rangeCells;
	public Enemy target;

	public double[] targetPosition;
	private double[] scratchVector;

	public String fullName;
	public int shotDuration;
	public int salePrice;

	public String targetTypeName;
	public String explosionName;
	public int comboCount;
	/**
	 * Milliseconds since the combo window opened; update closes the window after 300 ms if
	 * comboCount is nonzero.
	 */
	public int comboTimer;

	public String iconName;
	public String hint;

	public int bonusLevel;
	/**
	 * Current Targeting behavior
	 */
	public Rank targetingMode;

	public Tower(FiringStrategy firingStrategy, FireMode fire, AttackShape shape, Effect[] e, String tDef,
			String baseData, String turretData, String bulletData,
			String explosionData, String hint, String serverId,
			int[] position, int cooldown, double damage,
			double areaOfEffectRadiusSmall, double range, int shotDuration) {
		shots = new ArrayList();
		reloadProgress = 0;
		comboCount = 0;
		comboTimer = 0;
		bonusLevel = 0;
		targetingMode = Rank.DEFAULT; // Default: first defence!
		targetPosition = new double[2];

		scratchVector = new double[2];

		strategy = firingStrategy;
		fireMode = fire;
		attackShape = shape;
		effects = e;

		targetTypeName = tDef;

		baseName = "base-" + baseData;
		turretName = "trrt-" + turretData;
		bulletName = "bllt-" + bulletData;

		this.position = position;
		this.reloadTime = cooldown;
		this.reloadProgress = this.reloadTime;

		this.range = range;

		this.shotDuration = shotDuration;

		fullName = baseName + "=" + turretName;
		// The literal text "null" in the data means there is no explosion sprite.
		explosionName = explosionData.equals("null") ? null : "expl-"
				+ explosionData;

		iconName = serverId;

		this.hint = hint;

		// Instantaneous towers keep damage at 0; the others replace a zero damage with 1.
		// computeShotPath also uses damage as the projectile speed.
		if (this.fireMode != FireMode.INSTANTANEOUS) {
			this.damage = damage == 0 ? 1 : damage;
		}
		// Only splash, aura and line shapes and the pulse-laser mode get a radius, again with 0
		// replaced by 1; every other tower keeps splashRadius at 0.
		if ((this.attackShape == AttackShape.SPLASH)
				|| (this.attackShape == AttackShape.AURA)
				|| (this.fireMode == FireMode.PULSE_LASER)
				|| (this.attackShape == AttackShape.LINE)) {
			this.splashRadius = areaOfEffectRadiusSmall == 0 ? 1
					: areaOfEffectRadiusSmall;
		}

		// Shifting left by 6 multiplies the tile coordinates by 64, so tile (3, 2) gives (192,
		// 128).
		overlay = new Mover(position[0] << 6,
				position[1] << 6, 1, 1, 1,
				"over-build", -1);
	}

	public final void copyUpgradesFrom(Tower other) {
		this.comboCount = other.comboCount;
		this.comboTimer = other.comboTimer;
		this.bonusLevel = other.bonusLevel;

		Rank.applyPromotions(null, this);
	}

	/**
	 * Walks the target's path one segment at a time to find when a projectile moving at
	 * tower.damage from the tower meets the enemy moving at target.speed. currentDistance is the
	 * time at which the current segment starts, and roundTime is the time spent on it. A meeting
	 * time inside that window is written into lastAim and true is returned. The method returns
	 * false when the path ends or a segment start lies beyond range, and lastAim then holds the
	 * last segment's estimate.
	 */
	public static boolean computeShotPath(Enemy target, Tower tower, double[] lastAim) {
		double currentDistance = 0;

		double startX = target.position[0];
		double startY = target.position[1];
		double aimX = tower.position[0];
		double aimY = tower.position[1];
		double bulletSpeed = tower.damage;

		PathNode next = target.currentNode.getNext();
		double distanceToEnemy;
		// If the enemy has no next node, the method aims at its current position.
		if (next == null) {
			lastAim[0] = target.position[0];
			lastAim[1] = target.position[1];

			return true;
		}

		double vx = next.getPosition()[0] - startX;
		double vy = next.getPosition()[1] - startY;
		double nextDistance = Math.sqrt(vx * vx + vy * vy);
		// Scales the segment direction to length target.speed: a segment of (3, 4) with speed 2
		// gives velocity (1.2, 1.6).
		vx = (1 / nextDistance) * target.speed * vx;
		vy = (1 / nextDistance) * target.speed * vy;

		double roundTime = (next.getPosition()[0] - startX) / vx;
		// A vertical segment makes the x division 0/0, which is NaN, the only value not equal to
		// itself; the y component is then used instead.
		if (roundTime != roundTime) {
			roundTime = (next.getPosition()[1] - startY) / vy;
		}

		while (true) {
			// Time at which the bullet meets the enemy on the current path segment
			double dx = startX - aimX;
			double dy = startY - aimY;
			// a and c come from the quadratic for |start + v(t - currentDistance) - tower| =
			// bulletSpeed * t. The root using -sqrt(c) is tried first, and the +sqrt(c) root is
			// used if that one is negative. A negative c makes time NaN, which fails every test
			// below, so the search moves on to the next segment.
			double a = 1 / (vx * vx + vy * vy - bulletSpeed * bulletSpeed);
			double dx2 = dx * dx;
			double vx2 = vx * vx;
			double speed2 = bulletSpeed * bulletSpeed;
			double dy2 = dy * dy;
			double vy2 = vy * vy;

			double c = speed2 * dy2 + (dx2 * speed2 + -dx2 * vy2
					- 2 * dx * vx * currentDistance * speed2
					+ 2 * dx * vx * dy * vy - vx2 * dy2
					+ speed2 * (vx2 + vy2) * currentDistance * currentDistance
					- 2 * currentDistance * dy * vy * speed2);

			double time = (-Math.sqrt(c) - dx * vx + vx2 * currentDistance + currentDistance * vy2 - dy * vy)
					* a;
			if (time < 0) {
				time = (Math.sqrt(c) - dx * vx + vx2 * currentDistance + currentDistance * vy2 - dy * vy)
						* a;
			}

			// The meeting is accepted only if its time is positive and falls within this segment's
			// window from currentDistance to currentDistance + roundTime.
			if (time <= currentDistance + roundTime && time >= currentDistance && time > 0) { // We hit
																															// our target!
				lastAim[0] = startX + vx * (time - currentDistance);
				lastAim[1] = startY + vy * (time - currentDistance);
				return true;
			}

			// Bullet hits enemy elsewhere on board.
			lastAim[0] = startX + vx * (time - currentDistance);
			lastAim[1] = startY + vy * (time - currentDistance);

			// Moves on to the next segment: its start time grows by the time just spent, and it
			// starts at the node just reached.
			currentDistance += roundTime;
			startX = next.getPosition()[0];
			startY = next.getPosition()[1];

			next = next.getNext();
			if (next == null) { // Hit the end without finding a solution; done
													// looking
				return false;
			}

			distanceToEnemy = Math.sqrt((startX - aimX) * (startX - aimX)
					+ (startY - aimY) * (startY - aimY));
			// Stops once a segment start is farther from the tower than range.
			if (distanceToEnemy > tower.range) { // We're done looking.
				return false;
			}

			// Else, continue looking.
			vx = next.getPosition()[0] - startX;
			vy = next.getPosition()[1] - startY;

			nextDistance = Math.sqrt(vx * vx + vy * vy);

			// Enemy speed * trajectory direction over distance = vector direction
			vx = (1 / nextDistance * target.speed) * vx;
			vy = (1 / nextDistance * target.speed) * vy;

			// How many seconds the enemy spends walking this distance
			roundTime = (next.getPosition()[0] - startX) / vx;
			if (roundTime != roundTime) {
				roundTime = (next.getPosition()[1] - startY) / vy;
			}
		}
	}

	/**
	 * Visits every grid cell in a disc of radius splashRadius around aim, column by column, taking
	 * each column's row span from the circle equation. For each enemy within the radius that
	 * acceptsTarget allows, it queues one application per effect, tagged with this tower and
	 * carrying a falloff percent in slot 1 of its int array. Each hit is then reported through
	 * state.view.
	 */
	public final void applySplash(GameState state, double[] aim) {
		TileGrid grid = state.getGrid();
		double radius = splashRadius;
		double distance;
		int sx, sy;
		int ex, eye;

		double splashSquared = radius * radius;

		// The column range is padded by half a cell on each side and clamped to the grid width:
		// aim x 5.2 with radius 2 gives columns 2 through 8.
		int n = (int) (aim[0] - radius - 0.5);
		int bigN = (int) Math.ceil(radius + aim[0] + 0.5);
		if (bigN >= grid.getWidth()) {
			bigN = grid.getWidth() - 1;
		}

		int r = n < 0 ? 0 : n;
		while (r <= bigN) {
			// Half the chord height at column r. For a padded column outside the circle the square
			// root is NaN and the int cast gives 0, so only the rows near aim[1] are scanned.
			int y = (int) Math.sqrt(splashSquared - (r - aim[0]) * (r - aim[0]));
			sx = (int) (aim[1] - y - 0.5);
			if (sx < 0) {
				sx = 0;
			}
			ex = (int) Math.ceil(aim[1] + y + 0.5);
			if (ex >= grid.getHeight()) {
				ex = grid.getHeight() - 1;
			}

			sy = sx;
			eye = ex;
			while (sy <= eye) {
				RingDeque cell = grid.getOccupants(r, sy);

				// n is reused here as the cell's occupant count.
				n = cell.size();
				int i = 0;
				while (i < n) {
					Enemy e = (Enemy) cell.get(i);
					VecMath.subtract(e.position, aim, scratchVector);
					distance = VecMath.length(scratchVector);

					// Falloff is 1 at the centre and 0 at the edge: an enemy at distance 1.5 with
					// radius 2 gets 0.25, stored as 25.
					float pct = 1 - (float) (distance / this.splashRadius);
					if (distance <= this.splashRadius && acceptsTarget(e)) {
						for (int j = 0; j < effects.length; j++) {
							TaggedPair p = Enemy.create();
							p.first = this.effects[j];
							((int[]) p.second)[1] = (int) (100 * pct);
							p.tag = this;

							e.applications.add(p);
						}
						state.view.onTowerHit(this, e);
					}
					i = i + 1;
				}
				sy = sy + 1;
			}

			r = r + 1;
		}
	}

	/**
	 * Queues every effect of this tower on a single target, tagged with the tower. Slot 1 is left
	 * as Enemy.create supplied it, with no falloff written, and the hit is then reported.
	 */
	public final void attackTarget(GameState state, Enemy target) {
		for (int j = 0; j < effects.length; j++) {
			TaggedPair p = Enemy.create();
			p.first = this.effects[j];
			p.tag = this;

			target.applications.add(p);
		}
		state.view.onTowerHit(this, target);
	}

	public final boolean acceptsTarget(Enemy e) {
		// Accepts any enemy when the tower's target type is "BOTH"; otherwise the enemy kind's
		// enum name must match exactly.
		return this.targetTypeName.equals("BOTH") || e.kind.name().equals(this.targetTypeName);
	}

	/**
	 * Fills rangeCells from the square of half-width s = ceil(range) around the tower, skipping
	 * its own cell and any cell off the grid. An offset is kept when sqrt(r*r + c*c - 6) is below
	 * s, and a negative radicand gives NaN, which is treated as 0 and kept. With range 3, offset
	 * (3, 3) gives sqrt(12), about 3.46, and is dropped, while (3, 2) gives sqrt(7), about 2.65,
	 * and is kept.
	 */
	public final void computeNeighbours(TileGrid grid) {
		RingDeque neighbours = new RingDeque();

		ArrayList offsets = new ArrayList();
		int s = (int) Math.ceil(this.range);

		int r = -s;
		while (r <= s) {
			int c = -s;
			while (c <= s) {
				double d = (float) Math.sqrt(r * r + c * c - 6);
				if (d != d) {
					d = 0;
				}
				if (d < s) {
					int x = this.position[0] + r;
					int z = this.position[1] + c;

					if (((x >= 0) && (x < grid.getWidth())) && z >= 0 && z < grid.getHeight()) {
						if (!(r == 0 && c == 0)) {
							offsets.add(new int[] { r, c });
						}
					}
				}
				c = c + 1;
			}

			r = r + 1;
		}

		// Sorted: furthest first; nearest last!
		Collections.sort(offsets, new PositionDistanceComparator());

		int n = offsets.size();
		int i = 0;
		while (i < n) {
			int x = ((int[]) offsets.get(i))[0];
			int z = ((int[]) offsets.get(i))[1];

			neighbours.add(grid.getOccupants(x + this.position[0], z
					+ this.position[1]));

			i = i + 1;
		}

		rangeCells = (RingDeque[]) neighbours.toArray(new RingDeque[neighbours.size()]);
	}

	private final float[] flashColor = new float[] { 1, 1, 1, 1 };
	private static String[] comboTexts = new String[] { "MULTI-KILL",
			"KILLSTRAGANZA", "KILL-A-CONCARNAGE", "POKE-A-LICIOUS",
			"KAPOW?", "SERIOUSLY, WTF?" };

	public final void update(GameState state, int millis) {
		Enemy oldTarget = this.target;
		strategy.updateTarget(state, this, millis);

		this.comboTimer += millis;
		// Once 300 ms have accumulated and the combo count is nonzero, the combo window closes. A
		// count above 2 shows a floating text chosen at index (count - 2) / 3, capped at the last
		// entry, so 8 kills gives index 2. Both counters then reset.
		if (comboTimer >= 300 && comboCount != 0) {
			if (comboCount > 2) {
				int j = (comboCount - 2) / 3;
				if (j >= comboTexts.length) {
					j = comboTexts.length - 1;
				}

				GameSettings.getLoopScreen().addFloatingTextColored(position[0], position[1],
						comboTexts[j], flashColor);
			}

			comboTimer = 0;
			comboCount = 0;
		}

		// Compares with the target held before the strategy ran, so any switch during this tick
		// reaches FireMode.onTargetChanged and fireMode.update.
		boolean targetChanged = this.target != oldTarget;
		if (targetChanged) {
			FireMode.onTargetChanged();
		}

		this.fireMode.update(state, this, targetChanged, millis);

		if (this.reloadProgress < this.reloadTime) {
			this.reloadProgress += millis;
		}

		// Idle towers other than INSTANTANEOUS_EXTENDED cap their reload progress at reloadTime,
		// so waiting does not build up extra shots.
		if (this.target == null
				&& this.fireMode != FireMode.INSTANTANEOUS_EXTENDED) {
			if (this.reloadProgress > this.reloadTime) {
				this.reloadProgress = this.reloadTime;
			}
		} else {
			if (this.target != null) {
				targetPosition[0] = target.position[0];
				targetPosition[1] = target.position[1];
			}

			if (this.target != null && this.reloadProgress >= this.reloadTime) {
				// Fires once for each whole reload period accumulated: with reloadTime 100 and
				// progress 250 it fires twice and leaves 50.
				int n = this.reloadProgress / this.reloadTime;

				int i = 0;
				while (i < n) {
					double[] aim = this.fireMode.fire(state, this);
					// fire may return null, in which case no shot is recorded.
					if (aim != null) {
						this.shots.add(aim);
					}
					i = i + 1;
				}

				this.reloadProgress -= n * this.reloadTime;
			}
		}
	}

	public final void reset() {
		shots.clear();
		// The pool is static, so this empties it for every tower, not just this one.
		arrayPool.clear();

		// Each range-cell list is emptied before the array is dropped; afterwards position, shots,
		// fireMode and the strategy are all null.
		if (rangeCells != null) {
			int n = rangeCells.length;
			int i = 0;
			while (i < n) {
				if (rangeCells[i] != null) {
					rangeCells[i].clear();
				}
				i = i + 1;
			}
			rangeCells = null;
		}

		// Let go of shit
		strategy = null;
		fireMode = null;
		rangeCells = null;
		shots = null;
		target = null;

		baseName = null;
		turretName = null;
		bulletName = null;
		position = null;
	}

	@Override
	public final String toString() {
		// Formats the full name, the effects, the tile position, range, shot duration, damage and
		// reload time.
		return fullName
				+ " - "
				+ Arrays.toString(effects)
				+ String
						.format(" -{%d-%d}  [%f - %d - %f - %d]", position[0],
								position[1], range, shotDuration, damage, reloadTime);
	}

}
