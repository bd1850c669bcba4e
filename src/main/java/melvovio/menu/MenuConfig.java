/*
 * Builds a tree of settings choices from the current AppSettings values, then reads the chosen
 * items back into AppSettings and the text styles and saves them. buildMenu fills m_menu with
 * seven top-level entries: fonts, colors, Strong's numbers, scrolling, verse on new line, full
 * screen and touch screen 5-way. Each option holds one child per allowed value, and the child
 * matching the stored setting is marked selected. applySettings finds each option again by the
 * same ResourceStrings label and takes its selected child, or its first child when none is
 * selected. It converts that child's text or color back into the setting the option was built
 * from. The tree is created lazily by getMenuTree or applySettings, and reset rebuilds it only
 * while m_dirty is set; the constructor and markDirty set that flag and buildMenu clears it.
 */
package melvovio.menu;

import app.graphics.Color;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import app.resources.ResourceStrings;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.feed.FeedParser;
import melvovio.feed.ItemMarker;
import melvovio.a.script.AppSettings;
import melvovio.a.script.ScriptHost;

/**
 * Implements ItemMarker and is normally reached through getInstance, which keeps one shared
 * instance; the constructor is public as well, so a separately constructed instance has its own
 * tree and dirty flag.
 */
public final class MenuConfig implements ItemMarker
{
  /**
   * Created by the first getInstance call and returned by every later one.
   */
  private static MenuConfig s_instance = null;
  
  /**
   * Starts with no tree and m_dirty set, so the first reset call builds the tree; the tree's title
   * is the options label copied into m_menuKey.
   */
  public MenuConfig()
  {
    this.m_menuKey = null;
    this.m_menu = null;
    this.m_deferred = null;
    this.m_deferred = new ObjectList();
    this.m_deferred.add(new IntRef(18));
    this.m_deferred.add(new IntRef(22));
    this.m_deferred.add(new IntRef(26));
    this.m_deferred.add(new IntRef(30));
    this.m_deferred.add(new IntRef(36));
    
    // The label is copied only when the buffer differs from it, reusing the buffer rather than
    // replacing it.
    char[] k = ResourceStrings.labelOptions;
    if (this.m_menuKey == null) {
      this.m_menuKey = new TextBuffer();
    }
    if (!this.m_menuKey.equalsChars(k)) {
      this.m_menuKey.assign(k);
    }
    this.m_dirty = true;
  }
  
  /**
   * Makes a titled, expanded header node; buildMenu uses it for groups and options, while the
   * value leaves are plain TerminalItems that are not expanded.
   */
  private static TerminalItem createNode(char[] name)
  {
    TerminalItem ti = new TerminalItem();
    ti.setTitleText(name);
    ti.expand();
    return ti;
  }
  
  /**
   * Creates and registers the instance with the Registry only once; later calls skip both steps
   * and return the same object.
   */
  public static MenuConfig getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new MenuConfig();
      Registry.getInstance().register(s_instance);
    }
    return s_instance;
  }
  
  // Adds one item per configured color; with fgBgRev the listed color goes into the highlight slot instead of the background slot.
  private static void fillItems(int ccCount, TerminalItem parent, Color fg, boolean fgBgRev, Color bg)
  {
    // ccCount is the render-options size that buildMenu read once; null entries are skipped, so a
    // list with null slots yields fewer children than ccCount. Each item is titled with its
    // color's texture text.
    for (int c = 0; c < ccCount; c++)
    {
      Color cc = AppSettings.getInstance().getRenderOptions().get(c);
      if (cc == null) {
        continue;
      }
      char[] colorName = cc.getTexture().getChars();
      
      TerminalItem ti = new TerminalItem();
      ti.setTitleText(colorName);
      if (fgBgRev)
      {
        // Every item in one list shares the same fixed color in the other slot: buildMenu passes
        // setting 401 for the background and search-highlight lists and 402 for all the others.
        ti.setRowBackground(fg);
        ti.setBackground(cc);
      }
      else
      {
        ti.setRowBackground(cc);
        ti.setBackground(fg);
      }
      // Selection compares RGB values against the color currently stored for this option, and a
      // null current color leaves every item unselected. For example, the background list's
      // current color is setting 402, so the render option with 402's RGB becomes the selected
      // child.
      if ((bg != null) && (bg.sameRgb(cc))) {
        ti.setSelected(true);
      } else {
        ti.setSelected(false);
      }
      parent.addChild(ti);
    }
  }
  
  /**
   * Returns the target text of the chosen value under the option whose target equals key, or null
   * when no option below node matches.
   */
  private TextBuffer lookupValue(FeedParser node, TextBuffer key)
  {
    TerminalItem ti = findNode(node, key);
    return ti != null ? ti.getTarget() : null;
  }
  
  /**
   * Depth-first search: entries are checked in order, and an entry that does not match has its own
   * child list searched before the next sibling is tried. On a match, the first child reporting
   * isSelected2 is returned; if none does, the first child is the fallback, so a font size list
   * with nothing selected yields the item titled 8.
   */
  private TerminalItem findNode(FeedParser node, TextBuffer key)
  {
    if (node == null) {
      return null;
    }
    TerminalItem ti = null;
    
    int c = node.countEntries();
    for (int i = 0; i < c; i++)
    {
      ti = (TerminalItem)node.getEntry(i);
      // Matching uses each entry's getTarget, and applySettings builds its keys from the same
      // labels that buildMenu passed to createNode.
      if (key.equalsBuffer(ti.getTarget()))
      {
        FeedParser ch = ti.getChildList();
        c = ch.countEntries();
        // Reusing i and c has no effect on the outer loop, because every path out of this inner
        // loop returns.
        for (i = 0; i < c; i++)
        {
          ti = (TerminalItem)ch.getEntry(i);
          if (ti.isSelected2()) {
            return ti;
          }
        }
        return (TerminalItem)ch.getEntry(0);
      }
      // A null child list ends that branch at the null check at the top.
      TerminalItem tie = findNode(ti.getChildList(), key);
      if (tie != null) {
        return tie;
      }
    }
    return null;
  }
  
  /**
   * Uses the same depth-first order as findNode, but returns the whole child list of the first
   * entry whose target equals key, or null when nothing matches.
   */
  private FeedParser findChildren(FeedParser node, TextBuffer key)
  {
    if (node == null) {
      return null;
    }
    FeedParser fp = null;
    
    int c = node.countEntries();
    for (int i = 0; i < c; i++)
    {
      TerminalItem ti = (TerminalItem)node.getEntry(i);
      if (key.equalsBuffer(ti.getTarget())) {
        return ti.getChildList();
      }
      fp = findChildren(ti.getChildList(), key);
      if (fp != null) {
        return fp;
      }
    }
    return fp;
  }
  
  /**
   * Set by the constructor and markDirty and cleared by buildMenu; reset rebuilds the tree only
   * while the flag is true.
   */
  private boolean m_dirty = false;
  private TextBuffer m_menuKey = null;
  /**
   * Root of the option tree; it is null until the first build, and reset sets it back to null
   * before rebuilding.
   */
  private FeedParser m_menu = null;
  private ObjectList m_deferred = null;
  
  /**
   * Each stored value is read fresh from AppSettings, so the selection marks reflect the settings
   * as they are at build time.
   */
  private void buildMenu()
  {
    // Clearing the flag here means later reset calls do nothing until markDirty is called again.
    this.m_dirty = false;
    if (this.m_menu == null) {
      this.m_menu = new FeedParser(true);
    }
    this.m_menu.setTitle(this.m_menuKey);
    
    TerminalItem ti = null;
    TerminalItem tiChild = null;
    TerminalItem tiFonts = null;
    TerminalItem tiMainFonts = null;
    TerminalItem tiColors = null;
    TerminalItem tiScrolling = null;

    FeedParser fp = this.m_menu;
    tiFonts = createNode(ResourceStrings.labelFonts);
    tiMainFonts = createNode(ResourceStrings.optionMainWindowFontSettings);
    ti = createNode(ResourceStrings.optionFontFace);
    tiMainFonts.addChild(ti);
    TextStyles fnt = TextStyles.getInstance();
    int fntCount = fnt.getCount();
    // One child per TextStyles name; the child whose name equals style 110's font name is
    // selected, and if no name matches, nothing is selected.
    for (int v = 0; v < fntCount; v++)
    {
      char[] fontName = fnt.getNameAt(v);
      tiChild = new TerminalItem();
      tiChild.setTitleText(fontName);
      tiChild.setSelected(AppSettings.getInstance().getStruct(110).getFontName().equalsChars(fnt.getNameAt(v)));
      ti.addChild(tiChild);
    }
    ti = createNode(ResourceStrings.optionFontSize);
    tiMainFonts.addChild(ti);
    // Sizes 8 to 40 inclusive give 33 children, so a stored size outside that range leaves every
    // child unselected.
    for (int v = 8; v <= 40; v++)
    {
      TextBuffer tb = new TextBuffer();
      tb.appendInt(v);
      char[] tc = tb.getChars();
      
      tiChild = new TerminalItem();
      tiChild.setTitleText(tc);
      tiChild.setSelected(AppSettings.getInstance().getStruct(110).getFontSize() == v);
      ti.addChild(tiChild);
    }
    // This list and the next are the same 8 to 40 list built for styles 118 and 117; applySettings
    // writes the picks back to those two styles.
    ti = createNode(ResourceStrings.optionGreekFontSize);
    tiMainFonts.addChild(ti);
    for (int v = 8; v <= 40; v++)
    {
      TextBuffer tb = new TextBuffer();
      tb.appendInt(v);
      char[] tc = tb.getChars();
      
      tiChild = new TerminalItem();
      tiChild.setTitleText(tc);
      tiChild.setSelected(AppSettings.getInstance().getStruct(118).getFontSize() == v);
      ti.addChild(tiChild);
    }
    ti = createNode(ResourceStrings.optionHebrewFontSize);
    tiMainFonts.addChild(ti);
    for (int v = 8; v <= 40; v++)
    {
      TextBuffer tb = new TextBuffer();
      tb.appendInt(v);
      char[] tc = tb.getChars();
      
      tiChild = new TerminalItem();
      tiChild.setTitleText(tc);
      tiChild.setSelected(AppSettings.getInstance().getStruct(117).getFontSize() == v);
      ti.addChild(tiChild);
    }
    ti = createNode(ResourceStrings.optionBold);
    tiMainFonts.addChild(ti);
    // Bold and italics are On/Off pairs; exactly one child of each pair is selected, because the
    // second child uses the negated value.
    char[] tcOn = ResourceStrings.valueOn;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tcOn);
    tiChild.setSelected(AppSettings.getInstance().getStruct(110).isBold());
    ti.addChild(tiChild);
    char[] tcOff = ResourceStrings.valueOff;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tcOff);
    tiChild.setSelected(!AppSettings.getInstance().getStruct(110).isBold());
    ti.addChild(tiChild);
    ti = createNode(ResourceStrings.optionItalics);
    tiMainFonts.addChild(ti);
    tcOn = ResourceStrings.valueOn;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tcOn);
    tiChild.setSelected(AppSettings.getInstance().getStruct(110).isItalic());
    ti.addChild(tiChild);
    tcOff = ResourceStrings.valueOff;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tcOff);
    tiChild.setSelected(!AppSettings.getInstance().getStruct(110).isItalic());
    ti.addChild(tiChild);
    tiFonts.addChild(tiMainFonts);
    
    fp.addEntry(tiFonts);
    
    fp = this.m_menu;
    tiColors = createNode(ResourceStrings.labelColors);
    ti = createNode(ResourceStrings.optionBackgroundColor);
    tiColors.addChild(ti);
    AppSettings settings = AppSettings.getInstance();
    int ccCount = settings.getRenderOptions().size();
    // The fifth argument is each option's current color: 402 for background, 401 for foreground,
    // then 403, 404, 405, 408 and 409. These are the same slots applySettings writes from these
    // lists.
    fillItems(ccCount, ti, settings.getObject(401), false, settings.getObject(402));
    ti = createNode(ResourceStrings.optionForegroundColor);
    tiColors.addChild(ti);
    fillItems(ccCount, ti, settings.getObject(402), true, settings.getObject(401));
    ti = createNode(ResourceStrings.optionVerseNumberColor);
    tiColors.addChild(ti);
    fillItems(ccCount, ti, settings.getObject(402), true, settings.getObject(403));
    ti = createNode(ResourceStrings.optionFootnoteColor);
    tiColors.addChild(ti);
    fillItems(ccCount, ti, settings.getObject(402), true, settings.getObject(404));
    ti = createNode(ResourceStrings.optionSearchHighlightColor);
    tiColors.addChild(ti);
    fillItems(ccCount, ti, settings.getObject(401), false, settings.getObject(405));
    ti = createNode(ResourceStrings.optionStrongsNumberColor);
    tiColors.addChild(ti);
    fillItems(ccCount, ti, settings.getObject(402), true, settings.getObject(408));
    ti = createNode(ResourceStrings.optionWordsOfJesusColor);
    tiColors.addChild(ti);
    fillItems(ccCount, ti, settings.getObject(402), true, settings.getObject(409));
    
    fp.addEntry(tiColors);
    
    fp = this.m_menu;
    // Single-level option: the header node itself is the top-level entry and its On/Off children
    // come from flag 130. tiChild holds the header while ti is reused for the leaves.
    ti = createNode(ResourceStrings.menuShowStrongsNumbers);
    tiChild = ti;
    char[] tStr = ResourceStrings.valueOn;
    ti = new TerminalItem();
    ti.setTitleText(tStr);
    ti.setSelected(AppSettings.getInstance().getFlag(130));
    tiChild.addChild(ti);
    char[] tStr1 = ResourceStrings.valueOff;
    ti = new TerminalItem();
    ti.setTitleText(tStr1);
    ti.setSelected(!AppSettings.getInstance().getFlag(130));
    tiChild.addChild(ti);
    ti = tiChild;
    
    fp.addEntry(ti);
    
    fp = this.m_menu;
    tiScrolling = createNode(ResourceStrings.labelScrolling);
    ti = createNode(ResourceStrings.optionTrackBallUpDown);
    tiScrolling.addChild(ti);
    
    // Page, line and none map to the stored values 0, 1 and 2 of setting 103, and the next list
    // does the same for 104. A value outside 0 to 2 selects no child.
    char[] tZ = ResourceStrings.scrollPage;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(103) == 0);
    ti.addChild(tiChild);
    tZ = ResourceStrings.scrollLine;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(103) == 1);
    ti.addChild(tiChild);
    tZ = ResourceStrings.scrollNone;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(103) == 2);
    ti.addChild(tiChild);
    
    ti = createNode(ResourceStrings.optionTrackBallLeftRight);
    tiScrolling.addChild(ti);
    
    tZ = ResourceStrings.scrollPage;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(104) == 0);
    ti.addChild(tiChild);
    tZ = ResourceStrings.scrollLine;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(104) == 1);
    ti.addChild(tiChild);
    tZ = ResourceStrings.scrollNone;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(104) == 2);
    ti.addChild(tiChild);
    
    ti = createNode(ResourceStrings.optionHyperlinkTracking);
    tiScrolling.addChild(ti);
    
    // Tracking on is stored as 0 and off as 1 in setting 105.
    tZ = ResourceStrings.valueOnTracking;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(105) == 0);
    ti.addChild(tiChild);
    tZ = ResourceStrings.valueOffTracking;
    tiChild = new TerminalItem();
    tiChild.setTitleText(tZ);
    tiChild.setSelected(AppSettings.getInstance().getInt(105) == 1);
    ti.addChild(tiChild);
    
    fp.addEntry(tiScrolling);
    
    fp = this.m_menu;
    // Flags 172, 184 and 185 build the same On/Off shape as the Strong's numbers entry.
    ti = createNode(ResourceStrings.optionVerseOnNewLine);
    tiChild = ti;
    char[] tlY = ResourceStrings.valueOn;
    ti = new TerminalItem();
    ti.setTitleText(tlY);
    ti.setSelected(AppSettings.getInstance().getFlag(172));
    tiChild.addChild(ti);
    char[] tlY1 = ResourceStrings.valueOff;
    ti = new TerminalItem();
    ti.setTitleText(tlY1);
    ti.setSelected(!AppSettings.getInstance().getFlag(172));
    tiChild.addChild(ti);
    ti = tiChild;
    
    fp.addEntry(ti);
    
    fp = this.m_menu;
    ti = createNode(ResourceStrings.optionFullScreen);
    tiChild = ti;
    char[] tsK = ResourceStrings.valueOn;
    ti = new TerminalItem();
    ti.setTitleText(tsK);
    ti.setSelected(AppSettings.getInstance().getFlag(184));
    tiChild.addChild(ti);
    char[] tsK1 = ResourceStrings.valueOff;
    ti = new TerminalItem();
    ti.setTitleText(tsK1);
    ti.setSelected(!AppSettings.getInstance().getFlag(184));
    tiChild.addChild(ti);
    ti = tiChild;
    
    fp.addEntry(ti);
    
    fp = this.m_menu;
    ti = createNode(ResourceStrings.optionTouchScreen5Way);
    tiChild = ti;
    char[] tmu = ResourceStrings.valueOn;
    ti = new TerminalItem();
    ti.setTitleText(tmu);
    ti.setSelected(AppSettings.getInstance().getFlag(185));
    tiChild.addChild(ti);
    char[] tmu1 = ResourceStrings.valueOff;
    ti = new TerminalItem();
    ti.setTitleText(tmu1);
    ti.setSelected(!AppSettings.getInstance().getFlag(185));
    tiChild.addChild(ti);
    ti = tiChild;
    
    fp.addEntry(ti);
  }
  
  /**
   * Rebuilds from the current settings only when m_dirty is set, and empties the old root with
   * clear() before it is dropped. When the flag is clear, the existing tree and any choices made
   * in it stay unchanged.
   */
  public final void reset()
  {
    if (this.m_dirty)
    {
      if (this.m_menu != null) {
        this.m_menu.clear();
      }
      this.m_menu = null;
      buildMenu();
    }
  }
  
  /**
   * Only sets the flag; nothing is rebuilt until reset is called.
   */
  public final void markDirty()
  {
    this.m_dirty = true;
  }
  
  /**
   * Builds the tree on first use but never rebuilds an existing one, even when m_dirty is set;
   * reset does that.
   */
  public final FeedParser getMenuTree()
  {
    if (this.m_menu == null) {
      buildMenu();
    }
    return this.m_menu;
  }
  
  /**
   * Writes each option's chosen child back in the order fonts, scrolling, colors, flags, then
   * calls ScriptHost.saveAll once. Every value is found by the label buildMenu used, and the first
   * child stands in when no child reports isSelected2.
   */
  public final void applySettings()
  {
    AppSettings settings = AppSettings.getInstance();
    
    if (this.m_menu == null) {
      buildMenu();
    }
    FeedParser m = this.m_menu;
    
    TextBuffer keyValue = new TextBuffer();
    // Font lookups are limited to the main window font subtree, so a same-labelled node elsewhere
    // in the tree cannot be found first.
    FeedParser subMenu = findChildren(m, new TextBuffer(ResourceStrings.optionMainWindowFontSettings));
    TextStyle mainStyle = settings.getStruct(110);
    TextStyle greekStyle = settings.getStruct(118);
    TextStyle hebrewStyle = settings.getStruct(117);
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionFontFace);
    // Font values go straight onto the TextStyle objects returned by getStruct for 110, 118 and
    // 117.
    mainStyle.setFontName(lookupValue(subMenu, keyValue));
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionFontSize);
    // The chosen size text, such as 12, is parsed by toLong and narrowed to int.
    int fontSize = (int)lookupValue(subMenu, keyValue).toLong();
    mainStyle.setFontSize(fontSize);
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionBold);
    // Bold and italics become true only when the chosen child's text equals the On label.
    mainStyle.setBold(lookupValue(subMenu, keyValue).equalsChars(ResourceStrings.valueOn));
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionItalics);
    mainStyle.setItalic(lookupValue(subMenu, keyValue).equalsChars(ResourceStrings.valueOn));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionGreekFontSize);
    fontSize = (int)lookupValue(subMenu, keyValue).toLong();
    greekStyle.setFontSize(fontSize);
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionHebrewFontSize);
    fontSize = (int)lookupValue(subMenu, keyValue).toLong();
    hebrewStyle.setFontSize(fontSize);
    
    if (this.m_menu == null) {
      buildMenu();
    }
    m = this.m_menu;
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionTrackBallUpDown);
    // The three equalsChars tests are independent, so a text matching none of the labels leaves
    // setting 103 unchanged.
    TextBuffer vStr = lookupValue(m, keyValue);
    if (vStr.equalsChars(ResourceStrings.scrollPage)) {
      settings.setInt(103, 0);
    }
    if (vStr.equalsChars(ResourceStrings.scrollLine)) {
      settings.setInt(103, 1);
    }
    if (vStr.equalsChars(ResourceStrings.scrollNone)) {
      settings.setInt(103, 2);
    }
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionTrackBallLeftRight);
    vStr = lookupValue(m, keyValue);
    if (vStr.equalsChars(ResourceStrings.scrollPage)) {
      settings.setInt(104, 0);
    }
    if (vStr.equalsChars(ResourceStrings.scrollLine)) {
      settings.setInt(104, 1);
    }
    if (vStr.equalsChars(ResourceStrings.scrollNone)) {
      settings.setInt(104, 2);
    }
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionHyperlinkTracking);
    vStr = lookupValue(m, keyValue);
    if (vStr.equalsChars(ResourceStrings.valueOnTracking)) {
      settings.setInt(105, 0);
    }
    if (vStr.equalsChars(ResourceStrings.valueOffTracking)) {
      settings.setInt(105, 1);
    }
    TerminalItem color = null;
    int colorIndex = 0;
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionBackgroundColor);
    // Color options need the node itself rather than its text: the node's color is looked up in
    // the render-options list, and the list entry at that index is stored. Background and search
    // highlight read getBackground, while the others read getHighlight.
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getBackground());
    settings.setObject(402, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionForegroundColor);
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getHighlight());
    settings.setObject(401, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionVerseNumberColor);
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getHighlight());
    settings.setObject(403, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionFootnoteColor);
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getHighlight());
    settings.setObject(404, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionSearchHighlightColor);
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getBackground());
    settings.setObject(405, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionStrongsNumberColor);
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getHighlight());
    settings.setObject(408, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionWordsOfJesusColor);
    color = findNode(m, keyValue);
    colorIndex = settings.getRenderOptions().indexOf(color.getHighlight());
    settings.setObject(409, settings.getRenderOptions().get(colorIndex));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.menuShowStrongsNumbers);
    vStr = lookupValue(m, keyValue);
    // Flags store true only for the On label, so any other chosen text stores false.
    settings.setFlag(130, vStr.equalsChars(ResourceStrings.valueOn));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionVerseOnNewLine);
    vStr = lookupValue(m, keyValue);
    settings.setFlag(172, vStr.equalsChars(ResourceStrings.valueOn));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionFullScreen);
    vStr = lookupValue(m, keyValue);
    settings.setFlag(184, vStr.equalsChars(ResourceStrings.valueOn));
    
    keyValue.clear();
    keyValue.appendChars(ResourceStrings.optionTouchScreen5Way);
    vStr = lookupValue(m, keyValue);
    settings.setFlag(185, vStr.equalsChars(ResourceStrings.valueOn));
    
    // Saving runs once, after every setting above has been written.
    ScriptHost.getInstance().saveAll();
  }
}
