/*
 * An IOException that carries a GifError in its public reason field, declared non-null.
 */
package espresso.graphics.support.gif;

import androidx.annotation.NonNull;

import java.io.IOException;

import pl.droidsonroids.gif.GifError;

public class GifIOException extends IOException
{
	private static final long	serialVersionUID	= 13038402904505L;

	@NonNull
	public GifError				reason;
}
