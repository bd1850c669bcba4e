/*
 * Represents one day of a reading plan: PlanSchedule.load makes one per day record and sets its
 * completed flag, save writes the flag back, and each day row of PlanSchedule.getEntry takes this
 * object as its listener. refresh redraws the active widget of the document window tree. getEntry
 * yields null for any index, so the day feed findDayByKey builds on it offers no entries.
 */
package melvovio.plan;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import melvovio.view.DocumentController;
import melvovio.export.text.Refreshable;
import melvovio.feed.ContentItem;
import melvovio.feed.EntryProvider;
import melvovio.feed.ItemMarker;

public final class PlanHeader implements Refreshable, ItemMarker, EntryProvider
{
	private TextBuffer label ;
	private boolean loaded ;
	private ObjectList entries ;
	private TextBuffer link ;
	private TextBuffer media ;
	private TextBuffer subscription_link ;
	private TextBuffer verify_link ;
	private TextBuffer product_id;
	private XmlParser annotator ;
	private boolean completed ;

	public PlanHeader()
	{
		entries = new ObjectList();
		label = new TextBuffer();
		loaded = false;
		link = new TextBuffer();
		media = new TextBuffer();
		subscription_link = new TextBuffer();
		verify_link = new TextBuffer();
		product_id = new TextBuffer();
		
		annotator = new XmlParser();
	}
	
	/**
	 * Never null; the live buffer is returned, and PlanListAdapter uses it as a row title.
	 */
	public final TextBuffer getLabel()
	{
		if (label == null)
			label = new TextBuffer();
		return label;
	}
	
	// A day is completed once its readings are marked done; the plan file keeps the mark.
	public final boolean isCompleted()
	{
		return completed;
	}
	
	public final void setCompleted(boolean completed)
	{
		this.completed = completed;
	}
	
	@Override
	public final void refresh()
	{
		DocumentController.getInstance().getWindowTree().getActiveWidget().redraw();
	}
	
	@Override
	public final ContentItem getEntry(int item)
	{
		return null;
	}

}
