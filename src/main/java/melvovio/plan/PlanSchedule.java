/*
 * Holds one reading plan: its name, its days as PlanHeader objects in file order, and the file
 * name it was loaded from, which serves as its title. load and save move the plan through one
 * 40960-byte buffer shared by the reader and writer, and trimKey changes one day's completed flag
 * and saves at once. getEntry builds and caches one feed row per day, whose link key leads back to
 * that day.
 */
package melvovio.plan;

import app.grammar.tags.DateState;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import melvovio.a.script.ScriptHost;
import melvovio.feed.ContentItem;
import melvovio.feed.EntryProvider;
import melvovio.feed.LinkInfo;

public final class PlanSchedule implements EntryProvider
{
	private ObjectList plans ;
	private TextBuffer title ;
	private DateState mark ;
	private TextBuffer link ;
	private TextBuffer start_date ;
	private TextBuffer end_date ;
	private TextBuffer eval_type ;
	private TextBuffer eval_profile ;
	private TextBuffer product_id ;
	private TextBuffer resource_link ;
	private TextBuffer output ;
	private ObjectList itemCache ;
	private byte buffer[] ;
	private ByteWriter encoder ;
	private ByteReader decoder ;
	private int buff_size ;
	private TextBuffer assignedTitle ;

	public PlanSchedule()
	{
		mark = new DateState();
		plans = new ObjectList();
		link = new TextBuffer();
		start_date = new TextBuffer();
		end_date = new TextBuffer();
		eval_type = new TextBuffer();
		eval_profile = new TextBuffer();
		product_id = new TextBuffer();
		resource_link = new TextBuffer();
		
		title = new TextBuffer();
		
		output = new TextBuffer();
		itemCache = null;
		
		// 40960 bytes bound every file read and write; encoder and decoder both work over this one
		// array.
		buff_size = 10240 * 4;
		buffer = new byte[buff_size];
		encoder = new ByteWriter();
		encoder.setBuffer(buffer);
		
		decoder = new ByteReader();
		decoder.setBuffer(buffer);
		
		assignedTitle = new TextBuffer();
		assignedTitle.assign("Assigned Days\0".toCharArray());
	}
	
	public final TextBuffer getOutput()
	{
		return output;
	}
	
	/**
	 * Reads a plan file of the data directory, as save writes it: header 5, the plan's name (tag
	 * 1501), one record per day telling whether it is completed (tag 1502), and the end tag 33967.
	 * The file name is the plan's title, the key its links use.
	 */
	public final boolean load(TextBuffer fileName)
	{
		title.setBuffer(fileName);
		plans.clear();
		itemCache = null;
		// A nonzero transferFile result fails the load with the days already cleared.
		if (ScriptHost.transferFile(title.getChars(), buffer, buff_size, false) != 0)
			return false;
		decoder.setBuffer(buffer);
		if (!decoder.checkHeader(5))
			return false;
		int tag = decoder.readUnsignedShort();
		int size = decoder.readUnsignedShort();
		// The loop stops at the end tag or when fewer than 4 bytes remain for a tag and size pair;
		// only the end tag counts as success, so a truncated file returns false but keeps the days
		// read so far.
		while (tag != 33967 && decoder.getPosition() < buff_size - 4)
		{
			if (tag == 1501)
			{
				// Tags 1501 and 1502 ignore the size field and read their content directly; the
				// spare array place leaves the name ending in a 0 char.
				int count = decoder.readUnsignedShort();
				char[] chars = new char[count + 1];
				decoder.readChars(chars, count);
				output.assign(chars);
			}
			else if (tag == 1502)
			{
				PlanHeader day = new PlanHeader();
				day.setCompleted(decoder.readBoolean());
				plans.add(day);
			}
			else
				decoder.skip(size);
			tag = decoder.readUnsignedShort();
			size = decoder.readUnsignedShort();
		}
		return tag == 33967;
	}
	
	// Writes the plan back to its file in the form load reads.
	public final boolean save()
	{
		encoder.setBuffer(buffer);
		encoder.writeHeader(5);
		encoder.writeShort(1501);
		// Size 0 for the name record is harmless, since load reads 1501 by its own count.
		encoder.writeShort(0);
		encoder.writeShort(output.getLength());
		encoder.writeChars(output.getChars(), output.getLength());
		for (int day = 0; day < plans.getSize(); day++)
			encoder.writeFlagged(1502, getPlan(day).isCompleted());
		encoder.writeShort(33967);
		encoder.writeShort(0);
		// Only the bytes encoded so far are written; true means transferFile reported 0.
		return ScriptHost.transferFile(title.getChars(), buffer, encoder.getPosition(), true) == 0;
	}
	
	// Creates the row cache with one empty slot per plan day
	private void prepare_buffer()
	{
		int sub_index;
		// load sets the cache back to null, so a reload rebuilds it at the new day count.
		if (itemCache == null)
		{
			itemCache = new ObjectList(plans.getSize(), 10);
			
			for (sub_index  = 0; sub_index < plans.getSize(); sub_index++)
				itemCache.add(null);
		}
	}
	
	/**
	 * Builds the row for day index row, reusing the cached row object: the title "Day row+1" and
	 * the subtitle are rewritten on each call, while the day's listener and the link are added
	 * only when the row is first made, so repeated calls do not stack them. The href is
	 * "title:row" with media type 18, the key findDayByKey resolves. Returns null outside 0..day
	 * count-1.
	 */
	@Override
	public final ContentItem getEntry(int row)
	{
		if (plans != null && row >= 0 && row < plans.getSize())
		{
			prepare_buffer();
			
			ContentItem info = (ContentItem)itemCache.get(row);
			boolean fresh = info == null;
			if (info == null)
			{
				info =  new ContentItem();
				itemCache.set(info, row);
			}
			
			PlanHeader header = null;
			
			
			header = (PlanHeader)plans.get(row);
			
			
			TextBuffer text = new TextBuffer();
			LinkInfo link = new LinkInfo();
			TextBuffer txt2 = new TextBuffer();
			text.assign("Day \0".toCharArray());
			text.appendInt(row + 1);
			info.setTitle(text);
			if (fresh)
				info.addListener(header);
			info.highlight();
			info.setMode(0x02);
			
			{
					TextBuffer buff = new TextBuffer();
					link.setMediaType(18);
					buff.setBuffer(getTitle());
					buff.appendChars(":\0".toCharArray());
					buff.appendInt(row);
					link.setHref(buff);
					txt2.clear();
					txt2.appendInt(0);
					txt2.appendChars(" assigments\0".toCharArray());
					info.setSubtitle(txt2);
					if (fresh)
						info.addLink(link);
			}
			return info;
		}
		return null;
	}
	/**
	 * Does nothing for a plan with no days or a day index out of range; a valid update rewrites
	 * the whole file through save.
	 */
	public final void trimKey(TextBuffer key)
	{
		if (plans == null || plans.getSize() == 0)
		{
			
			return;
		}
		
		TextBuffer value ;
		int index = 0;
		
		// The key is "day/completed": the day's index, then 1 to mark it done or 0 to clear it.
		value = key.substring(0, key.indexOfAny(0, "/\0".toCharArray()));
		if (value != null)
		{
			PlanHeader day = getPlan((int)value.toLong());
		
			index = key.indexOfAny(0, "/\0".toCharArray());
			TextBuffer done = key.substring(index + 1, key.getLength());
			if (day != null && done != null)
			{
				day.setCompleted(done.toLong() != 0);
				save();
			}
		}
	}
	/**
	 * Never null; returns the live buffer holding the file name set by load.
	 */
	public final TextBuffer getTitle()
	{
		if (title == null || title.getLength() == 0)
		{
			if (title == null)
				title = new TextBuffer();
			title.clear();
		}
		return title;
	}
	public final PlanHeader getPlan(int position)
	{
		if (plans != null && position >= 0 && position < plans.getSize())
			return (PlanHeader)plans.get(position);
		return null;
			
	}
	/**
	 * Counts all days, done or not; with flags true, false, true this gives 3 while countPlans
	 * gives 2.
	 */
	public final int getPlanCount()
	{
		if (plans == null) return 0;
		
		int trues = 0;

		trues = plans.getSize();
		return trues;
	}

	public final int  countPlans()  
	{
		if (plans == null) return 0;
		
		int tidx1 ;
		int tot = 0;
		
			for (tidx1 = 0; tidx1 < plans.getSize(); tidx1++)
			{
				if (getPlan(tidx1).isCompleted())
					tot++;
			}
		return tot;
	}
}
