/*
 * Checked IOException subtype that carries only a message, passed unchanged to IOException.
 */
package app.util.error;

import java.io.IOException;

public final class AppIoException extends IOException
{
	public AppIoException(String message)
	{
		super(message);
	}
}
