/*
 * Holds the application's settings as one registered instance built on IntKeyStore: typed values
 * under numeric keys, plus a layout table, a bookmark formatter, a list of ranges, a per-host
 * annotation map and a palette. load runs the inherited load and then writes a default for each
 * key it checks that is still absent, so stored values for those keys are kept. save first copies
 * the reader name and flags of the kind 1 and kind 2 documents into keys, then runs the inherited
 * save. writeExtras and readExtras carry the non-key members as a tagged stream that starts with
 * 300 and ends with 33267. The pick methods map a document's kind to a text style key.
 */
package melvovio.a.script;

import app.tablestore.ByteReader;
import app.tablestore.ByteWriter;
import app.graphics.Color;
import app.graphics.Palette;
import app.icons.text.TextStyle;
import app.icons.text.TextStyles;
import app.ui.list.SlotTable;
import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.resources.ResourceStrings;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.export.text.Document;
import melvovio.export.text.WidgetManager;
import melvovio.feed.ItemMarker;
import melvovio.formula.CellRange;
import melvovio.formula.TextFormatter;
import melvovio.navdata.TextStore;

/**
 * One settings object for the process: getInstance creates and registers it, and the overrides
 * below load, save and serialize it.
 */
public final class AppSettings extends IntKeyStore implements ItemMarker {
  
  /**
   * Created lazily by getInstance and stays null until the first call.
   */
  private static AppSettings instance;
  private SlotTable layout;
  private TextFormatter bookmarks;
  /**
   * List of CellRange values; written as section 121 with its size in the length slot, and
   * replaced as a whole when that section is read.
   */
  private ObjectList entries;
  /**
   * Per-host text pairs, written as section 1100 and refilled by readExtras.
   */
  private UrlStateMap annotations;
  /**
   * Source of the named default colours in load, and target of the colour records read in section
   * 111.
   */
  private Palette renderOptions;
  
  static {
    AppSettings.instance = null;
  }
  
  /**
   * Sets the storage file name from resource strings and creates each extra member, so the getters
   * return objects before any load has run.
   */
  public AppSettings() {
    this.path.assign(ResourceStrings.fileOptions);
    this.layout = new SlotTable();
    this.layout.clear();
    this.bookmarks = new TextFormatter();
    this.entries = new ObjectList();
    this.annotations = new UrlStateMap();
    this.renderOptions = new Palette();
  }

  /**
   * Registration with Registry happens only on the call that creates the instance; later calls
   * return the same object without registering it again.
   */
  public static AppSettings getInstance() {
    if (AppSettings.instance == null) {
      AppSettings.instance = new AppSettings();
      Registry.getInstance().register(AppSettings.instance);
    }
    return AppSettings.instance;
  }

  /**
   * Gets the document's kind from the window tree of DocumentController and maps it to one of
   * three style keys: kind 2 gives 159, kind 20 gives 160, and any other kind gives 110. The other
   * pick methods follow the same three-way pattern with their own keys.
   */
  public final TextStyle pickPrimaryStyle(Document document) {
    DocumentController controller = DocumentController.getInstance();
    WidgetManager windowTree = controller.getWindowTree();
    int kind = windowTree.kindOf(document);
    if (kind == 2) return this.getStruct(159);
    if (kind == 20) return this.getStruct(160);
    return this.getStruct(110);
  }

  /**
   * Uses keys 161, 162 and 118, which load fills from the title style, or from the body-style key
   * of the same kind when there is no title style.
   */
  public final TextStyle pickSecondaryStyle(Document document) {
    DocumentController controller = DocumentController.getInstance();
    WidgetManager windowTree = controller.getWindowTree();
    int kind = windowTree.kindOf(document);
    if (kind == 2) return this.getStruct(161);
    if (kind == 20) return this.getStruct(162);
    return this.getStruct(118);
  }

  /**
   * Uses keys 178, 179 and 177, which load fills from the caption style, or from the body-style
   * key of the same kind when there is no caption style.
   */
  public final TextStyle pickTertiaryStyle(Document document) {
    DocumentController controller = DocumentController.getInstance();
    WidgetManager windowTree = controller.getWindowTree();
    int kind = windowTree.kindOf(document);
    if (kind == 2) return this.getStruct(178);
    if (kind == 20) return this.getStruct(179);
    return this.getStruct(177);
  }

  /**
   * Uses keys 163, 164 and 117, which load fills from the footer style, or from the body-style key
   * of the same kind when there is no footer style.
   */
  public final TextStyle pickQuaternaryStyle(Document document) {
    DocumentController controller = DocumentController.getInstance();
    WidgetManager windowTree = controller.getWindowTree();
    int kind = windowTree.kindOf(document);
    if (kind == 2) return this.getStruct(163);
    if (kind == 20) return this.getStruct(164);
    return this.getStruct(117);
  }

  /**
   * Returns the field itself, so changes made through it are seen by load's colour defaults and by
   * readExtras.
   */
  public final Palette getRenderOptions() {
    return this.renderOptions;
  }

  public final SlotTable getLayout() {
    return this.layout;
  }

  public final TextFormatter getBookmarks() {
    return this.bookmarks;
  }

  public final UrlStateMap getAnnotations() {
    return this.annotations;
  }

  @Override
  public final boolean load() {
    TextBuffer directory = new TextBuffer();
    TextBuffer name = new TextBuffer();
    TextBuffer combined = new TextBuffer();
    AnnotationWriter annotationWriter = AnnotationWriter.getInstance();
    annotationWriter.flush(directory);
    name.assign(ResourceStrings.fileReaderSettings);
    combined.appendBuffer(directory);
    combined.appendChar('/');
    combined.appendBuffer(name);
    // The has-checks below see stored values only after this call has run, so it must come before
    // them.
    boolean loaded = super.load();
    if (this.hasString(116) == false) {
      this.setStringChars(116, ResourceStrings.urlStoreHomePage);
    }
    if (this.hasString(134) == false) {
      this.setStringChars(134, ResourceStrings.urlMyAccountHomePage);
    }
    if (this.hasFlagKey(145) == false) {
      this.setFlag(145, false);
    }
    if (this.hasFlagKey(184) == false) {
      this.setFlag(184, false);
    }
    if (this.hasFlagKey(185) == false) {
      this.setFlag(185, false);
    }
    // Int defaults are 0 or positive except keys 137 and 143, which default to -1.
    if (this.hasInt(157) == false) {
      this.setInt(157, 1);
    }
    if (this.hasFlagKey(156) == false) {
      this.setFlag(156, false);
    }
    if (this.hasFlagKey(139) == false) {
      this.setFlag(139, true);
    }
    if (this.hasInt(107) == false) {
      this.setInt(107, 0);
    }
    if (this.hasInt(146) == false) {
      this.setInt(146, 0);
    }
    if (this.hasString(168) == false) {
      this.setStringChars(168, ResourceStrings.urlUniversity);
    }
    if (this.hasString(174) == false) {
      this.setStringChars(174, "\0".toCharArray());
    }
    // With no group stored, a new CellRange whose start is (1, 1, 1) becomes the group.
    if (this.hasGroup() == false) {
      CellRange range = new CellRange();
      range.setStart(1, 1, 1);
      this.setGroup(range);
    }
    if (this.hasInt(132) == false) {
      this.setInt(132, 1);
    }
    if (this.hasInt(154) == false) {
      this.setInt(154, 200);
    }
    if (this.hasInt(170) == false) {
      this.setInt(170, 2);
    }
    if (this.hasInt(137) == false) {
      this.setInt(137, - 1);
    }
    if (this.hasInt(143) == false) {
      this.setInt(143, - 1);
    }
    if (this.hasFlagKey(175) == false) {
      this.setFlag(175, true);
    }
    if (this.hasFlagKey(176) == false) {
      this.setFlag(176, true);
    }
    if (this.hasInt(126) == false) {
      this.setInt(126, 0);
    }
    if (this.hasInt(127) == false) {
      this.setInt(127, 0);
    }
    if (this.hasInt(129) == false) {
      this.setInt(129, 0);
    }
    if (this.hasInt(131) == false) {
      this.setInt(131, 0);
    }
    if (this.hasInt(158) == false) {
      this.setInt(158, 0);
    }
    
    if (this.hasFlagKey(128) == false) {
      this.setFlag(128, true);
    }
    if (this.hasInt(103) == false) {
      this.setInt(103, 1);
    }
    if (this.hasInt(180) == false) {
      this.setInt(180, 2);
    }
    if (this.hasInt(181) == false) {
      this.setInt(181, 2);
    }
    // Each missing table key gets its own new ObjectList, so the three keys never share one list.
    if (this.hasTable(122) == false) {
      this.setTable(122, new ObjectList());
    }
    if (this.hasTable(123) == false) {
      this.setTable(123, new ObjectList());
    }
    if (this.hasTable(119) == false) {
      this.setTable(119, new ObjectList());
    }
    if (this.hasFlagKey(183) == false) {
      this.setFlag(183, false);
    }
    
    // Keys 401 to 423 default to named palette colours, and several keys share one value; for
    // example 401, 407 and 411 all get renderOptions.black.
    if (this.hasObject(401) == false) this.setObject(401, this.renderOptions.black);
    if (this.hasObject(441) == false) this.setObject(441, this.renderOptions.silver);
    if (this.hasObject(402) == false) this.setObject(402, this.renderOptions.white);
    if (this.hasObject(403) == false) this.setObject(403, this.renderOptions.blue);
    if (this.hasObject(404) == false) this.setObject(404, this.renderOptions.gray);
    if (this.hasObject(405) == false) this.setObject(405, this.renderOptions.goldenrod);
    if (this.hasObject(406) == false) this.setObject(406, this.renderOptions.darkGray);
    if (this.hasObject(407) == false) this.setObject(407, this.renderOptions.black);
    if (this.hasObject(408) == false) this.setObject(408, this.renderOptions.lightBlue);
    if (this.hasObject(409) == false) this.setObject(409, this.renderOptions.silver);
    if (this.hasObject(410) == false) this.setObject(410, this.renderOptions.khaki);
    if (this.hasObject(411) == false) this.setObject(411, this.renderOptions.black);
    if (this.hasObject(412) == false) this.setObject(412, this.renderOptions.silver);
    if (this.hasObject(413) == false) this.setObject(413, this.renderOptions.lightBlue);
    if (this.hasObject(414) == false) this.setObject(414, this.renderOptions.blue);
    if (this.hasObject(415) == false) this.setObject(415, this.renderOptions.gray);
    if (this.hasObject(416) == false) this.setObject(416, this.renderOptions.silver);
    if (this.hasObject(417) == false) this.setObject(417, this.renderOptions.lightBlue);
    if (this.hasObject(418) == false) this.setObject(418, this.renderOptions.blue);
    if (this.hasObject(419) == false) this.setObject(419, this.renderOptions.gray);
    if (this.hasObject(420) == false) this.setObject(420, this.renderOptions.maroon);
    if (this.hasObject(421) == false) this.setObject(421, this.renderOptions.blue);
    if (this.hasObject(422) == false) this.setObject(422, this.renderOptions.blue);
    if (this.hasObject(423) == false) this.setObject(423, this.renderOptions.blue);
    
    // Fixed RGB defaults, with a new Color for each missing key.
    if (this.hasObject(424) == false) this.setObject(424, new Color(255, 255, 255));
    if (this.hasObject(425) == false) this.setObject(425, new Color(200, 200, 200));
    if (this.hasObject(426) == false) this.setObject(426, new Color(255, 255, 255));
    if (this.hasObject(427) == false) this.setObject(427, new Color(215, 215, 215));
    if (this.hasObject(428) == false) this.setObject(428, new Color(255, 240, 207));
    if (this.hasObject(429) == false) this.setObject(429, new Color(229, 151, 0));
    if (this.hasObject(430) == false) this.setObject(430, new Color(116, 158, 230));
    if (this.hasObject(431) == false) this.setObject(431, new Color(81, 133, 223));
    if (this.hasObject(432) == false) this.setObject(432, new Color(96, 105, 200));

    if (this.hasObject(433) == false) this.setObject(433, new Color(226, 226, 229));
    if (this.hasObject(434) == false) this.setObject(434, new Color(223, 222, 225));
    if (this.hasObject(435) == false) this.setObject(435, new Color(242, 241, 243));
    if (this.hasObject(436) == false) this.setObject(436, new Color(200, 200, 200));
    
    if (this.hasObject(437) == false) this.setObject(437, this.renderOptions.goldenrod);
    
    if (this.hasObject(438) == false) this.setObject(438, new Color(166, 166, 166));
    if (this.hasObject(439) == false) this.setObject(439, new Color(150, 150, 150));
    if (this.hasObject(440) == false) this.setObject(440, new Color(75, 75, 75));
    
    // The three body-style keys are set before the footer, caption and title blocks because those
    // blocks fall back to them when a style is missing.
    if (this.hasStruct(110) == false) this.setStruct(110, TextStyles.getInstance().getBodyStyle());
    if (this.hasStruct(159) == false) this.setStruct(159, TextStyles.getInstance().getBodyStyle());
    if (this.hasStruct(160) == false) this.setStruct(160, TextStyles.getInstance().getBodyStyle());
    
    // A non-null footer style fills whichever of 117, 163 and 164 are missing, and marks dirty
    // those already present; the caption and title blocks do not mark anything dirty.
    TextStyle footer = TextStyles.getInstance().getFooterStyle();
    if (footer != null) {
      if (this.hasStruct(117) == false) this.setStruct(117, footer); else this.getStruct(117).markDirty();
      if (this.hasStruct(163) == false) this.setStruct(163, footer); else this.getStruct(163).markDirty();
      if (this.hasStruct(164) == false) this.setStruct(164, footer); else this.getStruct(164).markDirty();
    } else {
      // Each missing key copies the body key of its own kind: 117 from 110, 163 from 159 and 164
      // from 160. After that, pickQuaternaryStyle and pickPrimaryStyle return the same style for a
      // given kind.
      if (this.hasStruct(117) == false) this.setStruct(117, this.getStruct(110));
      if (this.hasStruct(163) == false) this.setStruct(163, this.getStruct(159));
      if (this.hasStruct(164) == false) this.setStruct(164, this.getStruct(160));
    }
    
    TextStyle caption = TextStyles.getInstance().getCaptionStyle();
    if (caption != null) {
      if (this.hasStruct(177) == false) this.setStruct(177, caption);
      if (this.hasStruct(178) == false) this.setStruct(178, caption);
      if (this.hasStruct(179) == false) this.setStruct(179, caption);
    } else {
      // Same fallback as for the footer: 177 from 110, 178 from 159 and 179 from 160.
      if (this.hasStruct(177) == false) this.setStruct(177, this.getStruct(110));
      if (this.hasStruct(178) == false) this.setStruct(178, this.getStruct(159));
      if (this.hasStruct(179) == false) this.setStruct(179, this.getStruct(160));
    }

    TextStyle title = TextStyles.getInstance().getTitleStyle();
    if (title != null) {
      if (this.hasStruct(118) == false) this.setStruct(118, title);
      if (this.hasStruct(161) == false) this.setStruct(161, title);
      if (this.hasStruct(162) == false) this.setStruct(162, title);
    } else {
      // Same fallback again: 118 from 110, 161 from 159 and 162 from 160.
      if (this.hasStruct(118) == false) this.setStruct(118, this.getStruct(110));
      if (this.hasStruct(161) == false) this.setStruct(161, this.getStruct(159));
      if (this.hasStruct(162) == false) this.setStruct(162, this.getStruct(160));
    }
    
    // This is the inherited load result; it does not show whether any default was added.
    return loaded;
  }
  
  @Override
  public final boolean save() {
    // While ScriptHost is paused, save reports success without copying anything and without
    // running the inherited save.
    if (ScriptHost.getInstance().isPaused()) return true;
    DocumentController controller = DocumentController.getInstance();
    WidgetManager windowTree = controller.getWindowTree();
    // The kind 1 document supplies keys 101 and 102 and also stores its position into group 109;
    // the kind 2 document supplies keys 136 and 135 but no position.
    Document primary = windowTree.findWidgetByKind(1);
    if (primary != null) {
      TextStore store = primary.getTextStore();
      if (store != null) {
        Decoder reader = store.getReader();
        TextBuffer name = reader.getBuffer().getEndText();
        // A name of length 0 or 1 counts as absent and is replaced by a fixed default name with
        // flags 0; for example, a one-character end text never reaches key 101.
        if (name.getLength() > 1) {
          this.setString(101, name);
          this.setLong(102, reader.getFlags());
        } else {
          this.setStringChars(101, "ot_ESV\0".toCharArray());
          this.setLong(102, 0);
        }
        // Runs only when the document has a text store; without one, group 109 keeps its old
        // value.
        primary.storePosition(this.getGroup(109));
      }
    }
    Document secondary = windowTree.findWidgetByKind(2);
    if (secondary != null) {
      TextStore store = secondary.getTextStore();
      if (store != null) {
        Decoder reader = store.getReader();
        TextBuffer name = reader.getBuffer().getEndText();
        if (name.getLength() > 1) {
          this.setString(136, name);
          this.setLong(135, reader.getFlags());
        } else {
          this.setStringChars(136, "ot_ESV\0".toCharArray());
          this.setLong(135, 0);
        }
      }
    }
    // The keys above are set before this call so that the inherited save includes them.
    return super.save();
  }

  @Override
  public final boolean writeExtras(ByteWriter s1) {
    // A null writer writes nothing and returns false; in every other case the result is true.
    if (s1 == null) return false;
    boolean written = false;
    s1.writeShort(300);
    if (this.layout != null) {
      s1.writeShort(112);
      s1.writeShort(0);
      this.layout.write(s1);
    }
    if (this.bookmarks != null) {
      s1.writeShort(113);
      s1.writeShort(0);
      this.bookmarks.writeTo(s1);
    }
    if (this.entries != null) {
      s1.writeShort(121);
      // The list size goes in the length slot, which readExtras uses as the number of ranges to
      // read; for example, 3 entries write 121, then 3, then three range bodies.
      s1.writeShort(this.entries.getSize());
      for (int i = 0; i < this.entries.getSize(); i = i + 1) {
        CellRange range = (CellRange) this.entries.get(i);
        if (range != null) {
          range.write(s1);
        }
      }
    }
    if (this.annotations != null) {
      s1.writeShort(1100);
      s1.writeShort(0);
      this.annotations.writeTo(s1);
    }
    // No colours are written for the render options: only the section header and the end of its
    // colour list, which readExtras needs before the final end marker.
    if (this.renderOptions != null) {
      s1.writeShort(111);
      s1.writeShort(0);
      s1.writeShort(33267);
      s1.writeShort(0);
    }
    // end marker
    s1.writeShort(33267);
    written = true;
    return written;
  }
  
  @Override
  public final boolean readExtras(ByteReader s1) {
    // Returns true only when header 300 is followed by sections that end with 33267.
    if (s1 == null) return false;
    boolean success = false;
    // Any header other than 300 returns false without reading further.
    int header = s1.readUnsignedShort();
    if (header == 300) {
      boolean done = false;
      // At most 250 sections are processed; if the guard runs out first, success stays false.
      int guard = 250;
      int tag = s1.readUnsignedShort();
      while ((done == false) && (guard > 0)) {
        guard = guard - 1;
        // The end marker has no length short after it, matching writeExtras, so no length is read
        // for it.
        int length = (tag == 33267) ? 0 : s1.readUnsignedShort();
        if (tag == 112) {
          if (this.layout == null) {
            this.layout = new SlotTable();
          }
          this.layout.readFrom(s1);
        } else if (tag == 113) {
          if (this.bookmarks == null) {
            this.bookmarks = new TextFormatter();
          }
          this.bookmarks.readState(s1);
        } else if (tag == 121) {
          if (this.entries == null) {
            // The section's length slot is the range count, used as the new list's first argument
            // and as the loop bound. An existing list is cleared, so the read replaces entries
            // rather than adding to them.
            this.entries = new ObjectList(length, 5);
          } else {
            this.entries.clear();
          }
          for (int i = 0; i < length; i = i + 1) {
            CellRange range = new CellRange();
            range.read(s1);
            this.entries.add(range);
          }
        } else if (tag == 1100) {
          if (this.annotations == null) {
            this.annotations = new UrlStateMap();
          }
          this.annotations.readFrom(s1);
        } else if (tag == 111) {
          // Colors absent from the stream keep their current Color, because fields are created
          // only when missing.
          if (this.renderOptions == null) {
            this.renderOptions = new Palette();
          }
          Palette opt = this.renderOptions;
          // Color records are a tag, a length, then the Color body. Known tags let Color read
          // itself, unknown tags are skipped by the length, and at most 100 records are read.
          int colorTag = s1.readUnsignedShort();
          int colorLength = s1.readUnsignedShort();
          boolean colorsDone = false;
          int colorGuard = 100;
          while ((colorsDone == false) && (colorGuard > 0)) {
            colorGuard = colorGuard - 1;
            // The length short that follows 33267 here has already been read with the tag,
            // matching the 0 that writeExtras writes after it in this section.
            if (colorTag == 33267) {
              colorsDone = true;
            } else if (colorTag == 401) {
              if (opt.spareU == null) {
                opt.spareU = new Color();
              }
              opt.spareU.read(s1);
            } else if (colorTag == 402) {
              if (opt.spareV == null) {
                opt.spareV = new Color();
              }
              opt.spareV.read(s1);
            } else if (colorTag == 419) {
              if (opt.spareN == null) {
                opt.spareN = new Color();
              }
              opt.spareN.read(s1);
            } else if (colorTag == 421) {
              if (opt.spareA == null) {
                opt.spareA = new Color();
              }
              opt.spareA.read(s1);
            } else if (colorTag == 422) {
              if (opt.spareH == null) {
                opt.spareH = new Color();
              }
              opt.spareH.read(s1);
            } else if (colorTag == 423) {
              if (opt.spareO == null) {
                opt.spareO = new Color();
              }
              opt.spareO.read(s1);
            } else if (colorTag == 420) {
              if (opt.spareQ == null) {
                opt.spareQ = new Color();
              }
              opt.spareQ.read(s1);
            } else if (colorTag == 417) {
              if (opt.spareL == null) {
                opt.spareL = new Color();
              }
              opt.spareL.read(s1);
            } else if (colorTag == 418) {
              if (opt.spareM == null) {
                opt.spareM = new Color();
              }
              opt.spareM.read(s1);
            } else if (colorTag == 415) {
              if (opt.spareG == null) {
                opt.spareG = new Color();
              }
              opt.spareG.read(s1);
            } else if (colorTag == 416) {
              if (opt.spareK == null) {
                opt.spareK = new Color();
              }
              opt.spareK.read(s1);
            } else if (colorTag == 413) {
              if (opt.spareE == null) {
                opt.spareE = new Color();
              }
              opt.spareE.read(s1);
            } else if (colorTag == 414) {
              if (opt.spareF == null) {
                opt.spareF = new Color();
              }
              opt.spareF.read(s1);
            } else if (colorTag == 411) {
              if (opt.spareC == null) {
                opt.spareC = new Color();
              }
              opt.spareC.read(s1);
            } else if (colorTag == 412) {
              if (opt.spareD == null) {
                opt.spareD = new Color();
              }
              opt.spareD.read(s1);
            } else if (colorTag == 409) {
              if (opt.spareW == null) {
                opt.spareW = new Color();
              }
              opt.spareW.read(s1);
            } else if (colorTag == 410) {
              if (opt.spareB == null) {
                opt.spareB = new Color();
              }
              opt.spareB.read(s1);
            } else if (colorTag == 408) {
              if (opt.spareX == null) {
                opt.spareX = new Color();
              }
              opt.spareX.read(s1);
            } else if (colorTag == 407) {
              if (opt.spareJ == null) {
                opt.spareJ = new Color();
              }
              opt.spareJ.read(s1);
            } else if (colorTag == 406) {
              if (opt.spareI == null) {
                opt.spareI = new Color();
              }
              opt.spareI.read(s1);
            } else if (colorTag == 404) {
              if (opt.spareZ == null) {
                opt.spareZ = new Color();
              }
              opt.spareZ.read(s1);
            } else if (colorTag == 405) {
              if (opt.spareP == null) {
                opt.spareP = new Color();
              }
              opt.spareP.read(s1);
            } else if (colorTag == 403) {
              if (opt.spareY == null) {
                opt.spareY = new Color();
              }
              opt.spareY.read(s1);
            } else {
              // Every tag from 401 to 423 has a branch above; any other tag, such as 424 to 441,
              // is skipped by its length.
              s1.skip(colorLength);
            }
            if (colorsDone == false) {
              colorTag = s1.readUnsignedShort();
              colorLength = s1.readUnsignedShort();
            }
          }
        } else if (tag == 33267) {
          done = true;
          success = true;
        } else {
          // An unrecognised section tag ends the read with failure, and sections read before it
          // keep their new values.
          done = true;
          success = false;
        }
        if (done == false) {
          tag = s1.readUnsignedShort();
        }
      }
    }
    return success;
  }

}
