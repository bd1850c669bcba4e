/*
 * Maps a color given as text in a TextBuffer to red, green and blue values, writes them into one
 * Color object owned by the parser, and returns that object from parseColor. A buffer whose first
 * character is '#' goes through a hex branch that sets black. Every buffer is then compared
 * against a fixed run of color names, each in its own if statement, and a matching test overwrites
 * all three channels. Nothing is reset at the start of a call, so when no test matches, the
 * returned Color keeps whatever the previous call left in it. All callers of one instance share
 * that object, so each result holds only until the next parse on the same instance.
 */
package melvovio.css;

import app.graphics.Color;
import app.grammar.tags.TextBuffer;

/**
 * Its only state is the reusable Color field. Two callers sharing one instance therefore share one
 * result object, while separate instances each write into their own.
 */
public final class NamedColorParser
{
	/**
	 * This one Color is created once and handed back by every call to parseColor. A caller that
	 * keeps the result will see it change on the next call. Copy it before parsing again if the
	 * old value is still needed.
	 */
	private Color color = new Color () ;

	/**
	 * The method reads charAt(0) and then runs whole-buffer comparisons through a chain of
	 * independent if statements. No test returns early, so every comparison runs on every call,
	 * and if two tests ever both succeeded, the later one would decide the color. Each branch sets
	 * all three channels at once, so a match never leaves part of an earlier color behind.
	 */
	public final Color parseColor
	(
		TextBuffer buffer
	)
	{
		// Hex notation: the components are read but not applied, the color falls back to black.

		if (buffer.charAt (0) == '#')
		{
			// Takes the slice from index 1 up to, but not including, index 8, which is seven
			// characters after the '#'. The result is not stored anywhere.
			buffer.substring (1, 8) ;
			// The three calls cover index ranges 1 to 3, 3 to 5 and 5 to 7, which are three
			// consecutive two-character slices after the '#'. None of them is kept or converted
			// into a number.
			buffer.substring (1, 3) ;
			buffer.substring (3, 5) ;
			buffer.substring (5, 7) ;
			// This sets black in every case that takes this branch. Execution then falls through
			// into the name tests below rather than returning, so the full name chain still runs
			// for a buffer that starts with '#'.
			color.setRgb (0, 0, 0) ;
		}

		// Each literal ends in "\0", the NUL character U+0000, so the array passed to equalsArray
		// is one element longer than the visible name. For example, "AliceBlue" yields a
		// ten-element array whose last element is NUL. Every name test below builds its array the
		// same way, creating a new array on each call.
		if (buffer.equalsArray ("AliceBlue\0".toCharArray ()))
		{
			// The arguments are decimal channel values from 0 to 255, in red, green, blue order.
			// For example, 240, 248, 255 corresponds to the hex triple F0, F8, FF.
			color.setRgb (240, 248, 255) ;
		}

		if (buffer.equalsArray ("AntiqueWhite\0".toCharArray ()))
		{
			color.setRgb (250, 235, 215) ;
		}

		if (buffer.equalsArray ("Aqua\0".toCharArray ()))
		{
			// Aqua here and Cyan further down write the same triple, 0, 255, 255, so either name
			// yields identical channels.
			color.setRgb (0, 255, 255) ;
		}

		if (buffer.equalsArray ("Aquamarine\0".toCharArray ()))
		{
			color.setRgb (127, 255, 212) ;
		}

		if (buffer.equalsArray ("Azure\0".toCharArray ()))
		{
			color.setRgb (240, 255, 255) ;
		}

		if (buffer.equalsArray ("Beige\0".toCharArray ()))
		{
			color.setRgb (245, 245, 220) ;
		}

		if (buffer.equalsArray ("Bisque\0".toCharArray ()))
		{
			color.setRgb (255, 228, 196) ;
		}

		if (buffer.equalsArray ("Black\0".toCharArray ()))
		{
			// This is the same triple the '#' branch sets, so the result alone cannot distinguish
			// a matched "Black" from a hex buffer that matched no name.
			color.setRgb (0, 0, 0) ;
		}

		if (buffer.equalsArray ("BlanchedAlmond\0".toCharArray ()))
		{
			color.setRgb (255, 235, 205) ;
		}

		if (buffer.equalsArray ("Blue\0".toCharArray ()))
		{
			// The "Blue" and "BlueViolet" arrays first differ at index 4, where one holds NUL and
			// the other holds 'V', so a name that is a prefix of another is still a separate test.
			color.setRgb (0, 0, 255) ;
		}

		if (buffer.equalsArray ("BlueViolet\0".toCharArray ()))
		{
			color.setRgb (138, 43, 226) ;
		}

		if (buffer.equalsArray ("Brown\0".toCharArray ()))
		{
			color.setRgb (165, 42, 42) ;
		}

		if (buffer.equalsArray ("BurlyWood\0".toCharArray ()))
		{
			color.setRgb (222, 184, 135) ;
		}

		if (buffer.equalsArray ("CadetBlue\0".toCharArray ()))
		{
			color.setRgb (95, 158, 160) ;
		}

		if (buffer.equalsArray ("Chartreuse\0".toCharArray ()))
		{
			color.setRgb (127, 255, 0) ;
		}

		if (buffer.equalsArray ("Chocolate\0".toCharArray ()))
		{
			color.setRgb (210, 105, 30) ;
		}

		if (buffer.equalsArray ("Coral\0".toCharArray ()))
		{
			color.setRgb (255, 127, 80) ;
		}

		if (buffer.equalsArray ("CornflowerBlue\0".toCharArray ()))
		{
			color.setRgb (100, 149, 237) ;
		}

		if (buffer.equalsArray ("Cornsilk\0".toCharArray ()))
		{
			color.setRgb (255, 248, 220) ;
		}

		if (buffer.equalsArray ("Crimson\0".toCharArray ()))
		{
			color.setRgb (220, 20, 60) ;
		}

		if (buffer.equalsArray ("Cyan\0".toCharArray ()))
		{
			color.setRgb (0, 255, 255) ;
		}

		if (buffer.equalsArray ("DarkBlue\0".toCharArray ()))
		{
			color.setRgb (0, 0, 139) ;
		}

		if (buffer.equalsArray ("DarkCyan\0".toCharArray ()))
		{
			color.setRgb (0, 139, 139) ;
		}

		if (buffer.equalsArray ("DarkGoldenRod\0".toCharArray ()))
		{
			color.setRgb (184, 134, 11) ;
		}

		if (buffer.equalsArray ("DarkGray\0".toCharArray ()))
		{
			// Gray shades use one value in all three channels, here 169, 169, 169; the same
			// pattern holds for DimGray, Gray, LightGrey and Silver below.
			color.setRgb (169, 169, 169) ;
		}

		if (buffer.equalsArray ("DarkGreen\0".toCharArray ()))
		{
			color.setRgb (0, 100, 0) ;
		}

		if (buffer.equalsArray ("DarkKhaki\0".toCharArray ()))
		{
			color.setRgb (189, 183, 107) ;
		}

		if (buffer.equalsArray ("DarkMagenta\0".toCharArray ()))
		{
			color.setRgb (139, 0, 139) ;
		}

		if (buffer.equalsArray ("DarkOliveGreen\0".toCharArray ()))
		{
			color.setRgb (85, 107, 47) ;
		}

		// The literal is spelled "Darkorange", with a lowercase o, and the array compared carries
		// exactly that spelling.
		if (buffer.equalsArray ("Darkorange\0".toCharArray ()))
		{
			color.setRgb (255, 140, 0) ;
		}

		if (buffer.equalsArray ("DarkOrchid\0".toCharArray ()))
		{
			color.setRgb (153, 50, 204) ;
		}

		if (buffer.equalsArray ("DarkRed\0".toCharArray ()))
		{
			color.setRgb (139, 0, 0) ;
		}

		if (buffer.equalsArray ("DarkSalmon\0".toCharArray ()))
		{
			color.setRgb (233, 150, 122) ;
		}

		if (buffer.equalsArray ("DarkSeaGreen\0".toCharArray ()))
		{
			color.setRgb (143, 188, 143) ;
		}

		if (buffer.equalsArray ("DarkSlateBlue\0".toCharArray ()))
		{
			color.setRgb (72, 61, 139) ;
		}

		if (buffer.equalsArray ("DarkSlateGray\0".toCharArray ()))
		{
			// DarkSlateGray, LightSlateGray and SlateGray are not equal-channel grays: here red is
			// 47 while green and blue are both 79.
			color.setRgb (47, 79, 79) ;
		}

		if (buffer.equalsArray ("DarkTurquoise\0".toCharArray ()))
		{
			color.setRgb (0, 206, 209) ;
		}

		if (buffer.equalsArray ("DarkViolet\0".toCharArray ()))
		{
			color.setRgb (148, 0, 211) ;
		}

		if (buffer.equalsArray ("DeepPink\0".toCharArray ()))
		{
			color.setRgb (255, 20, 147) ;
		}

		if (buffer.equalsArray ("DeepSkyBlue\0".toCharArray ()))
		{
			color.setRgb (0, 191, 255) ;
		}

		if (buffer.equalsArray ("DimGray\0".toCharArray ()))
		{
			color.setRgb (105, 105, 105) ;
		}

		if (buffer.equalsArray ("DodgerBlue\0".toCharArray ()))
		{
			color.setRgb (30, 144, 255) ;
		}

		if (buffer.equalsArray ("FireBrick\0".toCharArray ()))
		{
			color.setRgb (178, 34, 34) ;
		}

		if (buffer.equalsArray ("FloralWhite\0".toCharArray ()))
		{
			color.setRgb (255, 250, 240) ;
		}

		if (buffer.equalsArray ("ForestGreen\0".toCharArray ()))
		{
			color.setRgb (34, 139, 34) ;
		}

		if (buffer.equalsArray ("Fuchsia\0".toCharArray ()))
		{
			// Fuchsia here and Magenta further down both write 255, 0, 255, so both names give the
			// same color.
			color.setRgb (255, 0, 255) ;
		}

		if (buffer.equalsArray ("Gainsboro\0".toCharArray ()))
		{
			color.setRgb (220, 220, 220) ;
		}

		if (buffer.equalsArray ("GhostWhite\0".toCharArray ()))
		{
			color.setRgb (248, 248, 255) ;
		}

		if (buffer.equalsArray ("Gold\0".toCharArray ()))
		{
			color.setRgb (255, 215, 0) ;
		}

		if (buffer.equalsArray ("GoldenRod\0".toCharArray ()))
		{
			color.setRgb (218, 165, 32) ;
		}

		if (buffer.equalsArray ("Gray\0".toCharArray ()))
		{
			color.setRgb (128, 128, 128) ;
		}

		if (buffer.equalsArray ("Green\0".toCharArray ()))
		{
			// Green uses 128 in the green channel, not the maximum; the full-intensity 0, 255, 0
			// triple is reached through "Lime" further down.
			color.setRgb (0, 128, 0) ;
		}

		if (buffer.equalsArray ("GreenYellow\0".toCharArray ()))
		{
			color.setRgb (173, 255, 47) ;
		}

		if (buffer.equalsArray ("HoneyDew\0".toCharArray ()))
		{
			color.setRgb (240, 255, 240) ;
		}

		if (buffer.equalsArray ("HotPink\0".toCharArray ()))
		{
			color.setRgb (255, 105, 180) ;
		}

		if (buffer.equalsArray ("IndianRed\0".toCharArray ()))
		{
			color.setRgb (205, 92, 92) ;
		}

		if (buffer.equalsArray ("Indigo\0".toCharArray ()))
		{
			color.setRgb (75, 0, 130) ;
		}

		if (buffer.equalsArray ("Ivory\0".toCharArray ()))
		{
			color.setRgb (255, 255, 240) ;
		}

		if (buffer.equalsArray ("Khaki\0".toCharArray ()))
		{
			color.setRgb (240, 230, 140) ;
		}

		if (buffer.equalsArray ("Lavender\0".toCharArray ()))
		{
			color.setRgb (230, 230, 250) ;
		}

		if (buffer.equalsArray ("LavenderBlush\0".toCharArray ()))
		{
			color.setRgb (255, 240, 245) ;
		}

		if (buffer.equalsArray ("LawnGreen\0".toCharArray ()))
		{
			color.setRgb (124, 252, 0) ;
		}

		if (buffer.equalsArray ("LemonChiffon\0".toCharArray ()))
		{
			color.setRgb (255, 250, 205) ;
		}

		if (buffer.equalsArray ("LightBlue\0".toCharArray ()))
		{
			color.setRgb (173, 216, 230) ;
		}

		if (buffer.equalsArray ("LightCoral\0".toCharArray ()))
		{
			color.setRgb (240, 128, 128) ;
		}

		if (buffer.equalsArray ("LightCyan\0".toCharArray ()))
		{
			color.setRgb (224, 255, 255) ;
		}

		if (buffer.equalsArray ("LightGoldenRodYellow\0".toCharArray ()))
		{
			color.setRgb (250, 250, 210) ;
		}

		// This literal is spelled "LightGrey", with an e, while the other gray names in the chain
		// use "Gray".
		if (buffer.equalsArray ("LightGrey\0".toCharArray ()))
		{
			color.setRgb (211, 211, 211) ;
		}

		if (buffer.equalsArray ("LightGreen\0".toCharArray ()))
		{
			color.setRgb (144, 238, 144) ;
		}

		if (buffer.equalsArray ("LightPink\0".toCharArray ()))
		{
			color.setRgb (255, 182, 193) ;
		}

		if (buffer.equalsArray ("LightSalmon\0".toCharArray ()))
		{
			color.setRgb (255, 160, 122) ;
		}

		if (buffer.equalsArray ("LightSeaGreen\0".toCharArray ()))
		{
			color.setRgb (32, 178, 170) ;
		}

		if (buffer.equalsArray ("LightSkyBlue\0".toCharArray ()))
		{
			color.setRgb (135, 206, 250) ;
		}

		if (buffer.equalsArray ("LightSlateGray\0".toCharArray ()))
		{
			color.setRgb (119, 136, 153) ;
		}

		if (buffer.equalsArray ("LightSteelBlue\0".toCharArray ()))
		{
			color.setRgb (176, 196, 222) ;
		}

		if (buffer.equalsArray ("LightYellow\0".toCharArray ()))
		{
			color.setRgb (255, 255, 224) ;
		}

		if (buffer.equalsArray ("Lime\0".toCharArray ()))
		{
			// Lime is the only name in the chain that sets 0, 255, 0, which is green at its
			// maximum and the other two channels at zero.
			color.setRgb (0, 255, 0) ;
		}

		if (buffer.equalsArray ("LimeGreen\0".toCharArray ()))
		{
			color.setRgb (50, 205, 50) ;
		}

		if (buffer.equalsArray ("Linen\0".toCharArray ()))
		{
			color.setRgb (250, 240, 230) ;
		}

		if (buffer.equalsArray ("Magenta\0".toCharArray ()))
		{
			color.setRgb (255, 0, 255) ;
		}

		if (buffer.equalsArray ("Maroon\0".toCharArray ()))
		{
			color.setRgb (128, 0, 0) ;
		}

		if (buffer.equalsArray ("MediumAquaMarine\0".toCharArray ()))
		{
			color.setRgb (102, 205, 170) ;
		}

		if (buffer.equalsArray ("MediumBlue\0".toCharArray ()))
		{
			color.setRgb (0, 0, 205) ;
		}

		if (buffer.equalsArray ("MediumOrchid\0".toCharArray ()))
		{
			color.setRgb (186, 85, 211) ;
		}

		if (buffer.equalsArray ("MediumPurple\0".toCharArray ()))
		{
			// 147, 112, 216 corresponds to hex 93, 70, D8.
			color.setRgb (147, 112, 216) ;
		}

		if (buffer.equalsArray ("MediumSeaGreen\0".toCharArray ()))
		{
			color.setRgb (60, 179, 113) ;
		}

		if (buffer.equalsArray ("MediumSlateBlue\0".toCharArray ()))
		{
			color.setRgb (123, 104, 238) ;
		}

		if (buffer.equalsArray ("MediumSpringGreen\0".toCharArray ()))
		{
			color.setRgb (0, 250, 154) ;
		}

		if (buffer.equalsArray ("MediumTurquoise\0".toCharArray ()))
		{
			color.setRgb (72, 209, 204) ;
		}

		if (buffer.equalsArray ("MediumVioletRed\0".toCharArray ()))
		{
			color.setRgb (199, 21, 133) ;
		}

		if (buffer.equalsArray ("MidnightBlue\0".toCharArray ()))
		{
			color.setRgb (25, 25, 112) ;
		}

		if (buffer.equalsArray ("MintCream\0".toCharArray ()))
		{
			color.setRgb (245, 255, 250) ;
		}

		if (buffer.equalsArray ("MistyRose\0".toCharArray ()))
		{
			color.setRgb (255, 228, 225) ;
		}

		if (buffer.equalsArray ("Moccasin\0".toCharArray ()))
		{
			color.setRgb (255, 228, 181) ;
		}

		if (buffer.equalsArray ("NavajoWhite\0".toCharArray ()))
		{
			color.setRgb (255, 222, 173) ;
		}

		if (buffer.equalsArray ("Navy\0".toCharArray ()))
		{
			// Navy halves the blue of "Blue": 128 instead of 255, with red and green at zero.
			color.setRgb (0, 0, 128) ;
		}

		if (buffer.equalsArray ("OldLace\0".toCharArray ()))
		{
			color.setRgb (253, 245, 230) ;
		}

		if (buffer.equalsArray ("Olive\0".toCharArray ()))
		{
			color.setRgb (128, 128, 0) ;
		}

		if (buffer.equalsArray ("OliveDrab\0".toCharArray ()))
		{
			color.setRgb (107, 142, 35) ;
		}

		if (buffer.equalsArray ("Orange\0".toCharArray ()))
		{
			color.setRgb (255, 165, 0) ;
		}

		if (buffer.equalsArray ("OrangeRed\0".toCharArray ()))
		{
			color.setRgb (255, 69, 0) ;
		}

		if (buffer.equalsArray ("Orchid\0".toCharArray ()))
		{
			color.setRgb (218, 112, 214) ;
		}

		if (buffer.equalsArray ("PaleGoldenRod\0".toCharArray ()))
		{
			color.setRgb (238, 232, 170) ;
		}

		if (buffer.equalsArray ("PaleGreen\0".toCharArray ()))
		{
			color.setRgb (152, 251, 152) ;
		}

		if (buffer.equalsArray ("PaleTurquoise\0".toCharArray ()))
		{
			color.setRgb (175, 238, 238) ;
		}

		if (buffer.equalsArray ("PaleVioletRed\0".toCharArray ()))
		{
			color.setRgb (216, 112, 147) ;
		}

		if (buffer.equalsArray ("PapayaWhip\0".toCharArray ()))
		{
			color.setRgb (255, 239, 213) ;
		}

		if (buffer.equalsArray ("PeachPuff\0".toCharArray ()))
		{
			color.setRgb (255, 218, 185) ;
		}

		if (buffer.equalsArray ("Peru\0".toCharArray ()))
		{
			color.setRgb (205, 133, 63) ;
		}

		if (buffer.equalsArray ("Pink\0".toCharArray ()))
		{
			color.setRgb (255, 192, 203) ;
		}

		if (buffer.equalsArray ("Plum\0".toCharArray ()))
		{
			color.setRgb (221, 160, 221) ;
		}

		if (buffer.equalsArray ("PowderBlue\0".toCharArray ()))
		{
			color.setRgb (176, 224, 230) ;
		}

		if (buffer.equalsArray ("Purple\0".toCharArray ()))
		{
			color.setRgb (128, 0, 128) ;
		}

		if (buffer.equalsArray ("Red\0".toCharArray ()))
		{
			// Red sets only the first channel to its maximum: 255, 0, 0 is hex FF, 00, 00.
			color.setRgb (255, 0, 0) ;
		}

		if (buffer.equalsArray ("RosyBrown\0".toCharArray ()))
		{
			color.setRgb (188, 143, 143) ;
		}

		if (buffer.equalsArray ("RoyalBlue\0".toCharArray ()))
		{
			color.setRgb (65, 105, 225) ;
		}

		if (buffer.equalsArray ("SaddleBrown\0".toCharArray ()))
		{
			color.setRgb (139, 69, 19) ;
		}

		if (buffer.equalsArray ("Salmon\0".toCharArray ()))
		{
			color.setRgb (250, 128, 114) ;
		}

		if (buffer.equalsArray ("SandyBrown\0".toCharArray ()))
		{
			color.setRgb (244, 164, 96) ;
		}

		if (buffer.equalsArray ("SeaGreen\0".toCharArray ()))
		{
			color.setRgb (46, 139, 87) ;
		}

		if (buffer.equalsArray ("SeaShell\0".toCharArray ()))
		{
			color.setRgb (255, 245, 238) ;
		}

		if (buffer.equalsArray ("Sienna\0".toCharArray ()))
		{
			color.setRgb (160, 82, 45) ;
		}

		if (buffer.equalsArray ("Silver\0".toCharArray ()))
		{
			color.setRgb (192, 192, 192) ;
		}

		if (buffer.equalsArray ("SkyBlue\0".toCharArray ()))
		{
			color.setRgb (135, 206, 235) ;
		}

		if (buffer.equalsArray ("SlateBlue\0".toCharArray ()))
		{
			color.setRgb (106, 90, 205) ;
		}

		if (buffer.equalsArray ("SlateGray\0".toCharArray ()))
		{
			color.setRgb (112, 128, 144) ;
		}

		if (buffer.equalsArray ("Snow\0".toCharArray ()))
		{
			color.setRgb (255, 250, 250) ;
		}

		if (buffer.equalsArray ("SpringGreen\0".toCharArray ()))
		{
			color.setRgb (0, 255, 127) ;
		}

		if (buffer.equalsArray ("SteelBlue\0".toCharArray ()))
		{
			color.setRgb (70, 130, 180) ;
		}

		if (buffer.equalsArray ("Tan\0".toCharArray ()))
		{
			color.setRgb (210, 180, 140) ;
		}

		if (buffer.equalsArray ("Teal\0".toCharArray ()))
		{
			color.setRgb (0, 128, 128) ;
		}

		if (buffer.equalsArray ("Thistle\0".toCharArray ()))
		{
			color.setRgb (216, 191, 216) ;
		}

		if (buffer.equalsArray ("Tomato\0".toCharArray ()))
		{
			color.setRgb (255, 99, 71) ;
		}

		if (buffer.equalsArray ("Turquoise\0".toCharArray ()))
		{
			color.setRgb (64, 224, 208) ;
		}

		if (buffer.equalsArray ("Violet\0".toCharArray ()))
		{
			color.setRgb (238, 130, 238) ;
		}

		if (buffer.equalsArray ("Wheat\0".toCharArray ()))
		{
			color.setRgb (245, 222, 179) ;
		}

		if (buffer.equalsArray ("White\0".toCharArray ()))
		{
			// White sets all three channels to the top of the range, 255.
			color.setRgb (255, 255, 255) ;
		}

		if (buffer.equalsArray ("WhiteSmoke\0".toCharArray ()))
		{
			color.setRgb (245, 245, 245) ;
		}

		if (buffer.equalsArray ("Yellow\0".toCharArray ()))
		{
			color.setRgb (255, 255, 0) ;
		}

		// This is the last test in the chain, so a match here is the final write to the Color
		// before it is returned.
		if (buffer.equalsArray ("YellowGreen\0".toCharArray ()))
		{
			// 154, 205, 50 corresponds to hex 9A, CD, 32.
			color.setRgb (154, 205, 50) ;
		}

		// The returned object is the shared field, not a new one. If no name matched and the
		// buffer did not start with '#', it still holds the previous call's color, or the initial
		// Color value on the first call.
		return color ;
	}
}
