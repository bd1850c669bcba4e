package app.graphics;

import app.cache.file.FileStorage;
import app.grammar.tags.TextBuffer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import melvovio.navdata.SampleBook;

/**
 * Writes the icon database BibleIconCache reads (the asset ot_QuabeVioIcons.dir/0.pdb): a hidden
 * product, doc id 2969, whose section 34 holds icons 100..206 in order, one PNG a record. The
 * icons are drawn here: a rounded tile in a colour of its own with a light mark, 16 by 16.
 */
public final class IconBook
{
	public static final String ASSET = "src/main/assets/ot_QuabeVioIcons.dir/0.pdb";
	public static final int DOC_ID = 2969;
	public static final int COUNT = 107;

	public static void main(String[] args) throws IOException
	{
		SampleBook.ensureController();
		write(new File(args.length > 0 ? args[0] : ASSET));
	}

	/** Icon n (1..COUNT) as PNG bytes. */
	static byte[] icon(int n) throws IOException
	{
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((n * 37 % 360) / 360f, 0.6f, 0.8f));
		g.fillRoundRect(0, 0, 16, 16, 6, 6);
		g.setColor(Color.WHITE);
		g.fillRect(4 + n % 3 * 2, 4 + n / 3 % 3 * 2, 4, 4);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void write(File file) throws IOException
	{
		byte[][] records = new byte[COUNT + 1][];
		for (int n = 1; n <= COUNT; n++)
		{
			records[n] = icon(n);
		}
		FileStorage out = new FileStorage();
		out.addToBuffer(SampleBook.path(file));
		TextBuffer title = new TextBuffer("Icons\0".toCharArray());
		// category 1024: a hidden file, which the library offers for no reading
		out.initHeader(0, 1, title, title, null, null, null, null, title, DOC_ID, 0, SampleBook.STAMP, 1024);
		out.allocate();
		out.entries[0].minX = 1;
		out.entries[0].minY = COUNT;
		out.entries[0].maxX = 34;
		file.getParentFile().mkdirs();
		SampleBook.writeContainer(out, "QuabeVioIcons", DOC_ID, SampleBook.STAMP, records);
	}
}
