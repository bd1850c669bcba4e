package melvovio.navdata;

/**
 * Fixed zero-filled 40-char name buffer; tag starts at 0.
 */
public final class NameBuffer
{
	
	public int tag = 0;
	public char[] nameBuf;
	
	public NameBuffer()
	{
		super();
		nameBuf = new char[40];
		for (int i = 0; i < 40; i++)
		{
			nameBuf[i] = '\0';
		}
	}
	
}
