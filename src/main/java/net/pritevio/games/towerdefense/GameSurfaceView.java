package net.pritevio.games.towerdefense;

import android.opengl.GLSurfaceView;

/** A GLSurfaceView whose measured dimension is decided by SurfaceSizer. */
public final class GameSurfaceView extends GLSurfaceView
{
								/* PUBLIC INSTANCE METHODS */

	@Override
	protected final void onMeasure (int widthSpec, int heightSpec)
	{
		// The size comes from SurfaceSizer instead of the super measure. setMeasuredDimension must
		// be called here, or Android throws IllegalStateException.
		SurfaceSize size = SurfaceSizer.measure (widthSpec, heightSpec);
		
		setMeasuredDimension (size.width, size.height);
	}
	
								/* CONSTRUCTORS */

	protected GameSurfaceView ()
	{
		super (null);
	}
}
