package net.pritevio.games.towerdefense;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

/**
 * Two roles. The statics are the binary codec of saves and map server data: ints take 4 bytes and
 * longs 8, high byte first; float and double values are stored as Double.doubleToLongBits in a
 * long; a string is its UTF-8 byte count (-1 for null) followed by the bytes. An instance is the
 * application listener that passes every frame and lifecycle call on to its game loop listeners.
 */
public abstract class DataIo implements ApplicationListener {
	private final CopyOnWriteArrayList<GameLoopListener>	listeners	= new CopyOnWriteArrayList<GameLoopListener>();

	/**
	 * Creates the listener and gives it the screen size, since a listener added after the first
	 * resize would not learn it otherwise; it then gets every later call, in the order listeners
	 * were added. A listener already in the list is created again but stays in it once.
	 */
	public final void addListener( GameLoopListener listener ) {
		listener.create();
		listener.resize( Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
		listeners.addIfAbsent( listener );
	}

	@Override
	public void render() {
		final float delta = Gdx.graphics.getDeltaTime();
		for( GameLoopListener l : listeners )
			l.render( delta );
	}

	@Override
	public void resize( int width, int height ) {
		for( GameLoopListener l : listeners )
			l.resize( width, height );
	}

	@Override
	public void pause() {
		for( GameLoopListener l : listeners )
			l.pause();
	}

	@Override
	public void resume() {
		for( GameLoopListener l : listeners )
			l.resume();
	}

	@Override
	public void dispose() {
		for( GameLoopListener l : listeners )
			l.dispose();
	}

	public static void writeInt( int value, OutputStream os ) throws IOException {
		os.write( value >>> 24 );
		os.write( value >>> 16 );
		os.write( value >>> 8 );
		os.write( value );
	}

	public static void writeLong( long value, OutputStream os ) throws IOException {
		writeInt( (int) (value >>> 32), os );
		writeInt( (int) value, os );
	}

	public static void writeDouble( double value, OutputStream os ) throws IOException {
		writeLong( Double.doubleToLongBits( value ), os );
	}

	public static void writeFloat( float value, OutputStream os ) throws IOException {
		writeDouble( value, os );
	}

	public static void writeString( String value, OutputStream os ) throws IOException {
		if( value == null ) {
			writeInt( -1, os );
			return;
		}
		final byte[] bytes = value.getBytes( "UTF-8" );
		writeInt( bytes.length, os );
		os.write( bytes );
	}

	public static void write( String value, OutputStream os ) throws IOException {
		writeString( value, os );
	}

	public static void write( int value, OutputStream os ) throws IOException {
		writeInt( value, os );
	}

	public static void write( float value, OutputStream os ) throws IOException {
		writeFloat( value, os );
	}

	/**
	 * Throws EOFException at the end of the stream.
	 */
	public static int readInt( InputStream is ) throws IOException {
		int value = 0;
		for( int i = 0; i < 4; i++ ) {
			final int b = is.read();
			if( b < 0 )
				throw new EOFException();
			value = (value << 8) | b;
		}
		return value;
	}

	public static long readLong( InputStream is ) throws IOException {
		final long high = readInt( is );
		return (high << 32) | (readInt( is ) & 0xFFFFFFFFL);
	}

	/**
	 * A number written by writeLong, as a Long.
	 */
	public static Object readValue( InputStream is ) throws IOException {
		return Long.valueOf( readLong( is ) );
	}

	public static String readString( InputStream is ) throws IOException {
		final int length = readInt( is );
		if( length < 0 )
			return null;
		final byte[] bytes = new byte[length];
		for( int n = 0, r; n < length; n += r )
			if( (r = is.read( bytes, n, length - n )) < 0 )
				throw new EOFException();
		return new String( bytes, "UTF-8" );
	}
}
