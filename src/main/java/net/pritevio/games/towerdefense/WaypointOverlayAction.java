/*
 * Shows animated waypoint markers along the routes named by routeName and reports when they have
 * finished. Code -1 builds the markers, code -2 forgets them, and any other code rebuilds them if
 * the grid changed since the last build. Any other code also yields true once no marker is
 * running. buildOverlays puts a circle on each route's start and end node and an arrow between
 * consecutive nodes, then pushes them all to the level's background effects.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;
import net.pritevio.games.tda.GameSettings;

final class WaypointOverlayAction implements ValueMapper {
	/**
	 * The grid's lastUpdateTime at the last build, used to detect grid changes.
	 */
	private long		lastTime;
	private int			duration;
	private String		routeName;
	/**
	 * Every Mover created by the last build, circles and arrows alike.
	 */
	private ArrayList	overlays;

	WaypointOverlayAction( int time, String route ) {
		duration = time;
		routeName = route;
		overlays = new ArrayList();
	}

	@Override
	public final Object transform( Object input ) {
		Integer code = (Integer) ((Pair) input).second;

		if( code == -1 ) {
			GameState lvl = GameSettings.instance.loopScreen.level;
			TileGrid grid = lvl.getGrid();
			buildOverlays( lvl, grid, duration );
			lastTime = grid.lastUpdateTime;
			return false;
		}
		else if( code == -2 ) {
			// Only this list is emptied; the Movers stay in backgroundEffects.
			overlays.clear();
			return false;
		}
		else {
			GameState lvl = GameSettings.instance.loopScreen.level;
			TileGrid grid = lvl.getGrid();
			if( lastTime != grid.lastUpdateTime && !overlays.isEmpty() ) {
				Mover head = (Mover) overlays.get( 0 );
				// The rebuild length comes from the first marker's remaining span, divided by the
				// same 0.4 factor that scales the Mover's last constructor argument. Example:
				// limit 20 and progress 7 give (int) 32.5 = 32.
				int len = (int) ((head.limit - head.progress) / 0.4f);
				buildOverlays( lvl, grid, len );
				lastTime = grid.lastUpdateTime;
			}

			// True only when every marker has stopped running, and true at once when the list is
			// empty.
			for( int i = 0; i < overlays.size(); i++ )
				if( ((Mover) overlays.get( i )).running )
					return false;

			return true;
		}
	}

	private final void buildOverlays( GameState lvl, TileGrid grid, int duration ) {
		// Old markers are taken out of backgroundEffects before new ones are made, so repeated
		// builds do not pile up.
		if( !overlays.isEmpty() ) {
			for( int i = 0; i < overlays.size(); i++ )
				lvl.backgroundEffects.removeValue( overlays.get( i ) );
			overlays.clear();
		}

		final double D = Math.sqrt( 2.0 );

		final double[] bsv = new double[2];
		final double[] XX = new double[] { 0.0, 1.0 }; // AXIS
		final double[] cnode = new double[2];
		final double[] pnode = new double[2];

		double angle;
		float c, d;
		boolean diagonal;

		final int[] routeIDs = grid.parseTerrainList( routeName );

		final ArrayList arrows = new ArrayList( 100 );
		final ArrayList circles = new ArrayList( 100 );

		for( int idx = 0; idx < routeIDs.length; idx++ ) {
			Route path = grid.getMovers()[routeIDs[idx]];

			// endPos comes from the head, where the walk begins, and startPos from the tail.
			final short[] endPos = path.getHead().getPosition();
			final short[] startPos = path.getTail().getPosition();

			// A route whose name contains "end" colours its start circle red, and one containing
			// "start" colours its end circle green; otherwise the circles are blue.
			final boolean anchorEnd = path.getName() != null ? path.getName().contains( "end" ) : false;
			final boolean anchorStart = path.getName() != null ? path.getName().contains( "start" ) : false;

			boolean last = false;
			for( PathNode node = path.getHead(); node != null && !last; node = node.getNext() ) {
				// Stop after a final node or a node linking to itself
				last = node.getIsFinal() || node == node.getNext();

				final Mover start, stop;

				pnode[0] = node.getPosition()[0];
				pnode[1] = node.getPosition()[1];

				float nx = (float) pnode[0];
				float ny = (float) pnode[1];

				// Circle on the start point
				boolean startNode = nx == startPos[0] && ny == startPos[1];

				// Circle on the end point
				boolean endNode = nx == endPos[0] && ny == endPos[1];

				if( startNode ) {
					start = new Mover( nx, ny, 1f, 1f, 0.4f, "over-waypoint-overlay", 0.4f * duration );
					circles.add( start );
					overlays.add( start );

					float[] sc;
					if( anchorEnd )
						sc = new float[] { 1.0f, 0.0f, 0.0f, 1.0f };
					else
						sc = new float[] { 0.0f, 0.0f, 1.0f, 1.0f };

					start.color = sc;
				}

				if( endNode ) {
					stop = new Mover( nx, ny, 1f, 1f, 0.4f, "over-waypoint-overlay", 0.4f * duration );
					circles.add( stop );

					overlays.add( stop );

					float[] sc;
					if( anchorStart )
						sc = new float[] { 0.0f, 1.0f, 0.0f, 1.0f };
					else
						sc = new float[] { 0.0f, 0.0f, 1.0f, 1.0f };

					stop.color = sc;
				}

				if( node.getNext() != null ) {
					cnode[0] = node.getNext().getPosition()[0];
					cnode[1] = node.getNext().getPosition()[1];

					// draw arrows to show direction
					diagonal = pnode[0] != cnode[0] && pnode[1] != cnode[1];

					if( diagonal )
						d = (float) D;
					else
						d = 1.0f;

					bsv[0] = pnode[0] - cnode[0];
					bsv[1] = pnode[1] - cnode[1];

					// The angle between the (0, 1) axis and the vector from the next node back to
					// this one is treated as radians. It is converted to degrees and divided by
					// 90, so rotation is in quarter turns.
					angle = VecMath.angle( XX, bsv );
					angle = Math.toDegrees( 0.0 + angle ) / 90.0;

					// The arrow sits halfway to the next node: from (3, 4) to (4, 5), bsv is (-1,
					// -1) and the arrow goes at (3.5, 4.5).
					c = (float) (node.getPosition()[0] - (bsv[0] * 0.5));
					nx = c;

					c = (float) (node.getPosition()[1] - (bsv[1] * 0.5));
					ny = c;
					Mover arrow = new Mover( nx, ny, 1f, d, 0.4f, "over-waypoint",
							0.4f * duration );
					arrow.rotation = (float) angle;
					arrow.color = new float[] { 1f, 1f, 1f, 1f };
					overlays.add( arrow );
					arrows.add( arrow );
				}
			}
		}

		// All circles are pushed before any arrow.
		for( int idx = 0; idx < circles.size(); idx++ )
			lvl.backgroundEffects.push( circles.get( idx ) );
		for( int idx = 0; idx < arrows.size(); idx++ )
			lvl.backgroundEffects.push( arrows.get( idx ) );
	}

}
