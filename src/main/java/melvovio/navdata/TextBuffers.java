/*
 * Holds a kind, a length, a 40-char name array and a 60-char text array, both arrays filled with
 * '\0' at construction.
 */
package melvovio.navdata;

public final class TextBuffers
{
	
	public int kind = 0;
	public int length = 0;
	public char[] nameChars;
	public char[] textChars;
	
	public TextBuffers()
	{
		super();
		nameChars = new char[40];
		for (int i = 0; i < 40; i++)
		{
			nameChars[i] = '\0';
		}
		textChars = new char[60];
		for (int i = 0; i < 60; i++)
		{
			textChars[i] = '\0';
		}
	}
	
}
