/*
 * A base handler whose getSize returns 0 and whose reset does nothing.
 */
package melvovio.navdata;

import app.pages.Decoder;

public class NavHandler
{
	public int getSize(Decoder source)
	{
		return 0;
	}

	public void reset()
	{
	}
}
