package net.pritevio.games.towerdefense;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy.MeasuredDimension;

/** A GLSurfaceView whose measured dimension is decided by a ResolutionStrategy. */
public final class GameSurfaceView extends GLSurfaceView
{
	final ResolutionStrategy resolutionStrategy;

								/* PUBLIC INSTANCE METHODS */

	@Override
	protected final void onMeasure (int widthSpec, int heightSpec)
	{
		// The size comes from the strategy instead of the super measure. setMeasuredDimension must
		// be called here, or Android throws IllegalStateException.
		MeasuredDimension size = resolutionStrategy.calcMeasures (widthSpec, heightSpec);
		
		setMeasuredDimension (size.width, size.height);
	}
	
								/* CONSTRUCTORS */

	protected GameSurfaceView (Context context, ResolutionStrategy resolutionStrategy)
	{
		super (context);
		this.resolutionStrategy = resolutionStrategy;
	}
}
