/*
 * Lists reading plans as feed rows and resolves their link keys to feeds. reload rescans the
 * directory whose path AnnotationWriter.flush fills in, passing matching file names to the
 * EventHub while this adapter is registered; onEvent sorts the ranges it receives into in-progress
 * entries and loaded PlanSchedule objects. getEntry numbers rows across two sections, and
 * findPlanByKey, findDayByKey and applyProgressUpdate find a schedule by its title, the file name
 * its rows carry as link href.
 */
package melvovio.plan;

import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.pages.EventHub;
import app.pages.Listener;
import app.resources.ResourceStrings;
import melvovio.feed.ContentItem;
import melvovio.feed.EntryProvider;
import melvovio.feed.FeedParser;
import melvovio.feed.ItemMarker;
import melvovio.feed.LinkInfo;

import java.io.File;

public final class PlanListAdapter extends Listener implements ItemMarker, EntryProvider
{
	/**
	 * plans holds loaded schedules; available and inProgress hold copies of the ranges onEvent
	 * accepted. reload clears plans and available but not inProgress.
	 */
	private ObjectList plans = new ObjectList();
	private ObjectList inProgress = new ObjectList();
	private ObjectList startPlans = new ObjectList();
	private ObjectList available = new ObjectList();
	private TextBuffer inProgressTitle = new TextBuffer();
	private TextBuffer startTitle ;
	
	public PlanListAdapter()
	{
		inProgressTitle.assign("Reading Plans In Progress\0".toCharArray());
		startTitle = new TextBuffer();
		startTitle.assign("Start A Plan\0".toCharArray());
	}
	
	/**
	 * Section 0 rows are plans when any are loaded, else in-progress entries; section 1 holds
	 * in-progress entries only when plans exist. A plan row's subtitle counts completed days out
	 * of all days, so 2 of 7 gives "2 days out of 7 completed" and none gives "Not started"; its
	 * link has media type 17 and the plan's title as href. Returns null for a negative or
	 * too-large index.
	 */
	private ContentItem buildRow(int section, int local_index)
	{
		ContentItem info = null;
		if (local_index < 0) return null;
		if (plans != null && plans.getSize() > 0 && section == 0 && local_index < plans.getSize())
		{
			PlanSchedule sched = (PlanSchedule)plans.get(local_index);
			info = new ContentItem();
			
			TextBuffer txt = new TextBuffer();
			int days_passed = sched.countPlans();
			int reads = sched.getPlanCount();
			if (days_passed > 0)
			{
				txt.appendInt(days_passed);
				if (days_passed == 1)
					txt.appendChars(" day out of \0".toCharArray());
				else
					txt.appendChars(" days out of \0".toCharArray());
				txt.appendInt(reads);
				txt.appendChars(" completed\0".toCharArray());
			}
			else
				txt.assign("Not started\0".toCharArray());
			
			info.setSubtitle(txt);
			info.setTitle(sched.getOutput());
			info.addListener(this);
			LinkInfo link = new LinkInfo();
			link.setMediaType(17);
			link.setHref(sched.getTitle());
			info.addLink(link);
		}
		else if (((plans == null || plans.getSize() == 0) && section == 0)
				|| 
				(plans != null && plans.getSize() > 0 && section == 1))
		{
			// The index must be below the inProgress count; the row's href is that range's end
			// text, with media type 19.
			if (local_index >= inProgress.getSize()) return null;
			PlanHeader head = (PlanHeader)startPlans.get(local_index);
			DateTimeRange info2 = (DateTimeRange)inProgress.get(local_index);
			
			info = new ContentItem();
			info.setTitle(head.getLabel());
			LinkInfo link = new LinkInfo();
			link.setHref(info2.getEndText());
			link.setMediaType(19);
			info.addLink(link);
		}
		else
			return null;
		
		return info;
	}
	
	/**
	 * Flat index over both sections: with 3 plans, index 2 is the last plan and index 4 is row 1
	 * of section 1; with no plans every index goes to section 0.
	 */
	@Override
	public final ContentItem getEntry(int index)
	{
		if (plans != null && plans.getSize() > 0 && index >= plans.getSize())
			return buildRow(1, index - plans.getSize());
		return buildRow(0, index);
	}
	
	/**
	 * Resolves a "title:day" key, the href form PlanSchedule.getEntry gives its day rows, to a
	 * feed of that day. The day part is 0-based, so "myplan:2" picks day index 2 of the plan
	 * titled myplan and names the feed "Day 3"; the day's PlanHeader is the entry provider.
	 * Returns null when no plan matches or the day is out of range.
	 */
	public final FeedParser findDayByKey(TextBuffer key)
	{
		if (plans == null || key == null) return null;
		
		TextBuffer title ;
		TextBuffer subkey ;
		TextBuffer filter = new TextBuffer();
		int index;
		int aindex  ;
		int sub_index;
		FeedParser report = null;
		TextBuffer numstr = new TextBuffer();

		index = key.indexOfAny(0, ":\0".toCharArray());
		title = key.substring(0, index);
		index++;
		subkey = key.substring(index, key.getLength());
		aindex = (int)subkey.toLong();
		PlanSchedule sched;
		PlanHeader pl;
		for (sub_index = 0; sub_index < plans.getSize(); sub_index++)
		{
			sched = (PlanSchedule)plans.get(sub_index);
			if (sched == null) continue;
			if (title.equalsBuffer(sched.getTitle()))
			{
				pl = sched.getPlan(aindex);
				if (pl != null)
				{
					report = new FeedParser(true);
					numstr.assign("Day \0".toCharArray());
					aindex++;
					numstr.appendInt(aindex);
					report.setTitle(numstr);
					report.setEntryProvider(pl);
					break;
				}
			}
		}
		return report;
	}
	/**
	 * Ranges whose end text matches filePrefixReadingTemplate by endsWithExact and ends with
	 * fileSuffixXml go to inProgress; those matching filePrefixReadingPlan and fileSuffixPlan go
	 * to available and have a PlanSchedule loaded from them. A copy of each range is stored.
	 */
	@Override
	public final void onEvent(DateTimeRange range, int type, Decoder caller)
	{
		boolean isplan ;
		boolean iend ;
		DateTimeRange range2 ;

		isplan = range.getEndText().endsWithExact(ResourceStrings.filePrefixReadingTemplate);
		iend = range.getEndText().endsWith(ResourceStrings.fileSuffixXml, false);
		
		if ((isplan) && (iend))
		{
			range2 = new DateTimeRange();
			range2.copyFrom(range);
			inProgress.add(range2);
			
			range2.toText();
		}
		else if (range.getEndText().endsWithExact(ResourceStrings.filePrefixReadingPlan)
				 && 
				 range.getEndText().endsWith(ResourceStrings.fileSuffixPlan, false))
		{
			range2 = new DateTimeRange();
			range2.copyFrom(range);
			available.add(range2);
			
			PlanSchedule sched = new PlanSchedule();
			// The schedule is listed only when its file loads up to the end tag; available keeps
			// the range either way.
			if (sched.load(range.getEndText()))
				plans.add(sched);
		}

	}

	/**
	 * Collects the plan files of the data directory again: the hub hands each one to onEvent, as
	 * the library scan hands the book files to the shelf.
	 */
	public final void reload()
	{
		EventHub hub = EventHub.getInstance();
		if (hub == null) return;
		
		plans.clear();
		available.clear();
		TextBuffer path = new TextBuffer();
		// flush writes the directory path into path; a null list from File.list, as for a missing
		// directory, stops before the adapter is registered.
		AnnotationWriter.getInstance().flush(path);
		String[] names = new File(path.toString()).list();
		if (names == null) return;
		
		// Registration spans just the loop; each name is sent as a TextBuffer ending in a 0 char,
		// like the other char literals here.
		hub.addListener(this);
		for (int i = 0; i < names.length; i++)
		{
			TextBuffer name = new TextBuffer((names[i] + '\0').toCharArray());
			if (name.endsWithExact(ResourceStrings.filePrefixReadingPlan))
				hub.onMessage(name);
		}
		hub.removeListener(this);
	}
	
	@Override
	public final boolean isActive()
	{
		return true;
	}
	
	/**
	 * Key form is "title/day/flag": the part before the first '/' selects the plan and the rest
	 * goes to trimKey, so "myplan/4/1" marks day index 4 of myplan done and saves it. Every plan
	 * with a matching title gets the update.
	 */
	public final void applyProgressUpdate(TextBuffer instance)
	{
		PlanSchedule sched;
		if (plans == null || plans.getSize() == 0) return;
		
		int sub_index ;
		TextBuffer title ;
		int index ;

		index = instance.indexOfAny(0, "/\0".toCharArray());
		title = instance.substring(0, index);
		if (title != null)
		{

			index = instance.indexOfAny(0, "/\0".toCharArray());
			instance = instance.substring(index + 1, instance.getLength());

			if (instance != null)
			{
				for (sub_index = 0; sub_index < plans.getSize(); sub_index++)
				{
					sched = (PlanSchedule)plans.get(sub_index);

					if (title.equalsBuffer(sched.getTitle()))
					{
						sched.trimKey(instance);
					}
				}
			}
		}
	}
	
	/**
	 * Returns a feed titled with the plan's name and backed by the first schedule whose title
	 * equals key, or null.
	 */
	public final FeedParser findPlanByKey(TextBuffer key)
	{
		PlanSchedule sched;
		if (plans == null || key == null)  return null;
		
		FeedParser report = null;
		TextBuffer filter = new TextBuffer();
		TextBuffer label = new TextBuffer();
		int sub_index;

		for (sub_index = 0; sub_index < plans.getSize(); sub_index++)
		{
			sched = (PlanSchedule)plans.get(sub_index);

			if (sched == null) continue;
		
			if (key.equalsBuffer(sched.getTitle()))
			{
				report = new FeedParser(true);
				report.setTitle(sched.getOutput());
				report.setEntryProvider(sched);
				break;
			}
		
		}
		return report;
	}

}
