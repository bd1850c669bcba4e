/*
 * Represents one feed entry, which parse fills from XML tags: title, subtitle, author name,
 * content, version bounds, a numeric id and a list of links borrowed from LinkInfoPool. After
 * parsing, callers can test the version bounds against the running VersionInfo, build an HTML page
 * with buildHtml, or draw a list row with paint. paint works out the image, the status icon, the
 * Installed label and the title wrapping from the links, the Bookshelf and the fonts. reset
 * returns the links to their pool and clears the buffers so ItemPool can hand the same object out
 * again. compareItem sorts items by getTarget, which is the title.
 */
package melvovio.feed;

import app.grammar.tags.ObjectComparer;
import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import app.graphics.BibleIconCache;
import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.icons.text.TextStyles;
import app.xml.XmlParser;
import app.xml.XmlTagState;
import melvovio.view.DocumentController;
import melvovio.bookshelf.Bookshelf;
import melvovio.a.script.AppSettings;
import melvovio.version.VersionInfo;

/**
 * Items are reused through ItemPool, so most buffer fields are allocated once on first use and
 * then overwritten or cleared in place rather than replaced.
 */
public class ContentItem implements ObjectComparer {

   protected TextBuffer title =null;
   protected TextBuffer subtitle =null;
   private TextBuffer name =null;
   protected TextBuffer content =null;
   protected ObjectList links =null;
   private int itemId =0;
   /**
    * buildHtml reuses this buffer and clears it on every call, so a buffer it returned earlier is
    * overwritten by the next call.
    */
   private TextBuffer htmlBuffer =null;
   private FeedParser listener =null;
   /**
    * Raw dotted version text from the min attribute of a version tag; null or empty means there is
    * no lower bound.
    */
   private TextBuffer minVersion =null;
   private TextBuffer maxVersion =null;
   /**
    * Holds one of the TYPE_ constants; parse sets it from the entry's type attribute and falls
    * back to TYPE_DEFAULT.
    */
   private int type =TYPE_DEFAULT;
   /**
    * Passed to every link parsed afterwards as its base URL; setDescription replaces its contents
    * or sets it to null.
    */
   private TextBuffer description =null;
   /**
    * getImage and cacheImage fill this cached sprite; reset clears it so the lookup runs again for
    * the next use.
    */
   private Sprite image =null;
   /**
    * Despite its name, paint uses this as the title text color; when it is null paint picks its
    * own color.
    */
   protected Color background =null;
   /**
    * Sprite id that paint shows as the status icon for a highlighted item that has no check link;
    * setMode sets it.
    */
   protected int iconId =0;
   private int mode;
   /**
    * Set by highlight and left untouched by reset, so a pooled item keeps the flag across reuse.
    */
   protected boolean highlighted =false;
   private ObjectList listeners =null;
   /**
    * True for the banner and dual_banner types; it makes isEmpty report true.
    */
   private boolean banner =false;

   // ~ Methods ----------------------------------------------------------------

   // ----------------------------------------------------------------------------
   /**
    * Draws the top and right edges of the given rectangle.
    */
   public static void drawFrame(Painter painter, int x, int y, int width,
         int height) {
      painter.setForeground(AppSettings.getInstance().getRenderOptions().goldenrod);
      // Draws only the top edge, from (x,y) to (x+width,y), and then the right edge down to
      // y+height, in the goldenrod render color.
      painter.drawLine(x, y, x + width, y);
      painter.drawLine(x + width, y, x + width, y + height);

   }

   // ----------------------------------------------------------------------------
   /**
    * Determines whether or not this item is empty.
    */
   private boolean isEmpty() {
      // Banner items count as empty even when they have a title, so paint centers their image and
      // skips drawBackground for them.
      if (banner || title ==null || title.getLength() ==0) return true;
      else return false;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the image for this item.
    */
   public Sprite getImage() {
      // Resolves the image once and keeps it in image; if no link yields one, image stays null and
      // the scan runs again on the next call.
      if (image ==null && links !=null) {
         for (int i =0; i < links.getSize(); i++) {
            LinkInfo link =(LinkInfo)links.get(i);
            // Only links with relation 4 or 2 can supply an image, and the loop does not stop at
            // the first match, so a later matching link replaces an earlier one.
            if ((link.getRelation() ==4 || link.getRelation() ==2)
                  && link.getHref().endsWithExact("embed://\0".toCharArray())) {
               TextBuffer buffer =new TextBuffer();
               buffer.setBuffer(link.getHref());
               buffer.keepSlice(8, buffer.getLength() - 8);
               int iconId =(int)buffer.toLong();
               image =BibleIconCache.getInstance().getIcon(iconId);
            } else if (link.getRelation() ==4 || link.getRelation() ==2) {
               Sprite sprite =BibleIconCache.getInstance().getIconByName(link.getHref()
                     .getChars());
               // A failed name lookup keeps whatever image an earlier link already supplied.
               if (sprite !=null) image =sprite;
            }
         }
      }

      return image;
   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the preview image.
    */
   public Sprite getPreviewImage() {
      // Returns null at this level; the method is not final, so a subclass can supply a real
      // preview.
      return null;
   }

   // ----------------------------------------------------------------------------
   /**
    * Determines whether or not the item has an installable link.
    */
   public final boolean hasInstallableLink() {
      // Any relation-0 link makes the result false at once, even if a relation-7 link came before
      // it; otherwise the result is true only when at least one relation-7 link exists.
      if (links !=null) {
         boolean has =false;
         for (int i =0; i < links.getSize(); i++) {
            LinkInfo link =(LinkInfo)links.get(i);
            if (link.getRelation() ==0) {
               return false;
            } else if (link.getRelation() ==7) {
               has =true;
            }
         }
         return has;
      }
      return false;
   }

   // ----------------------------------------------------------------------------
   /**
    * Highlights this item.
    */
   public final void highlight() {
      // Only sets the flag; paint then uses the iconId sprite as the status icon when no check
      // link applies.
      highlighted =true;
   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the HTML for this item.
    */
   public final TextBuffer buildHtml() {
      // The same buffer comes back on every call, so a caller that needs the HTML across two calls
      // must copy it first.
      if (htmlBuffer ==null) htmlBuffer =new TextBuffer();
      htmlBuffer.clear();

      LinkInfo imageLink =null;
      LinkInfo buyLink =null;
      LinkInfo downloadLink =null;
      // Keeps only the first link of each kind: relation 3 for the image, 1 for buy and 6 for
      // download. The else-if chain lets one link fill at most one slot.
      if (links !=null) {
         for (int i =0; i < links.getSize(); i++) {
            LinkInfo link =(LinkInfo)links.get(i);
            if (imageLink ==null && link.getRelation() ==3) {
               imageLink =link;
            } else if (buyLink ==null && link.getRelation() ==1) {
               buyLink =link;
            } else if (downloadLink ==null && link.getRelation() ==6) {
               downloadLink =link;
            }
         }
      }

      htmlBuffer.appendChars("<html><body>\0".toCharArray());
      htmlBuffer.appendChars("<h1>\0".toCharArray());
      // The heading comes from getTarget, so a subclass that overrides getTarget changes both this
      // heading and the sort order.
      htmlBuffer.appendBuffer(getTarget());
      htmlBuffer.appendChars("</h1>\0".toCharArray());
      if (imageLink !=null) {
         htmlBuffer.appendChars("<img src=\"\0".toCharArray());
         htmlBuffer.appendBuffer(imageLink.getHref());
         htmlBuffer.appendChars("\" align=right hspace=5 vspace=5>\0".toCharArray());
      }
      if (buyLink !=null) {
         // The anchor uses a fixed location, not the buy link's own href; the link only supplies
         // the anchor text, and a fixed label is used when it has none.
         htmlBuffer.appendChars("<a href=\"www.northwind.example/cat_buynow\">\0"
               .toCharArray());
         if (buyLink.getText() !=null && buyLink.getText().getLength() >0) {
            htmlBuffer.appendBuffer(buyLink.getText());
         } else {
            htmlBuffer.appendChars("Buy\0".toCharArray());
         }
         htmlBuffer.appendChars("</a>\0".toCharArray());
      }
      if (downloadLink !=null) {
         // Works the same way as the buy anchor: a fixed location, with the link text or a fixed
         // label.
         htmlBuffer.appendChars("<a href=\"www.northwind.example/cat_download\">\0"
               .toCharArray());
         if (downloadLink.getText() !=null && downloadLink.getText().getLength() >0) {
            htmlBuffer.appendBuffer(downloadLink.getText());
         } else {
            htmlBuffer.appendChars("Download\0".toCharArray());
         }
         htmlBuffer.appendChars("</a>\0".toCharArray());
      }
      // Content follows the links, and the whole document, including the markup built above, then
      // goes through the entity pass below.
      htmlBuffer.appendBuffer(content);
      htmlBuffer.appendChars("</body></html>\0".toCharArray());

      // Translate escape sequences.
      htmlBuffer.replaceAllOpt("&quot;\0".toCharArray(), "\"\0".toCharArray(), false);
      htmlBuffer.replaceAllOpt("&lt;\0".toCharArray(), "<\0".toCharArray(), false);
      htmlBuffer.replaceAllOpt("&gt;\0".toCharArray(), ">\0".toCharArray(), false);
      // &amp; is decoded last, so source text &amp;lt; becomes &lt; and is not decoded a second
      // time into <.
      htmlBuffer.replaceAllOpt("&amp;\0".toCharArray(), "&\0".toCharArray(), false);
      // Tabs, carriage returns and newlines each become one space, so a CRLF pair turns into two
      // spaces.
      htmlBuffer.replaceAllOpt("\t\0".toCharArray(), " \0".toCharArray(), false);
      htmlBuffer.replaceAllOpt("\r\0".toCharArray(), " \0".toCharArray(), false);
      htmlBuffer.replaceAllOpt("\n\0".toCharArray(), " \0".toCharArray(), false);
      return htmlBuffer;

   }

   // ----------------------------------------------------------------------------
   /**
    * Return true if this is a section start.
    */
   public final boolean isSectionStart() {
      return (type ==TYPE_SECTION_START);

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the content.
    */
   public TextBuffer getContent() {
      return content;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the links.
    */
   public final ObjectList getLinks() {
      return links;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the type.
    */
   public final int getType() {
      return type;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns true if the min version is satisified.
    */
   public final boolean isMinVersionOk() {
      // Reads minVersion as up to three dot-separated numbers and compares them in order with the
      // running VersionInfo, stopping at the first part that differs. For example, with the app at
      // 2.7.1, a minimum of 2.5 passes at the minor part (5 < 7) and a minimum of 2.9 fails there.
      if (minVersion ==null || minVersion.getLength() ==0) return true;

      TextBuffer version =new TextBuffer();
      version.setBuffer(minVersion);
      // The appended dot gives the last number a terminator, so splitAt can return it like the
      // others.
      version.appendChar('.');
      VersionInfo info =new VersionInfo();

      // Compare major version.
      TextBuffer split =version.splitAt('.');
      if (split ==null && split.getLength() <=0) return true;
      int major =(int)split.toLong();
      if (major > info.getMajorVersion()) return false;
      if (major < info.getMajorVersion()) return true;

      // Compare minor version.
      split =version.splitAt('.');
      // A missing or empty part ends the check as satisfied, so a minimum of 2 accepts any 2.x
      // build.
      if (split ==null || split.getLength() <=0) return true;
      int minor =(int)split.toLong();
      if (minor > info.getMinorVersion()) return false;
      if (minor < info.getMinorVersion()) return true;

      // Compare build version.
      split =version.splitAt('.');
      if (split ==null || split.getLength() <=0) return true;
      int build =(int)split.toLong();
      // Only a required build larger than the running one fails; an equal build passes.
      if (build > info.getBuildNumber()) return false;

      // If we get this far the version is ok.
      return true;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns true if the max version is satisified.
    */
   public final boolean isMaxVersionOk() {
      // Mirrors isMinVersionOk with the comparisons reversed: a part below the running version
      // fails, a part above it passes, and an equal part moves on to the next. With the app at
      // 3.2.0, a maximum of 3.1 fails at the minor part (1 < 2).
      if (maxVersion ==null || maxVersion.getLength() ==0) return true;

      TextBuffer version =new TextBuffer();
      version.setBuffer(maxVersion);
      version.appendChar('.');
      VersionInfo info =new VersionInfo();

      // Compare major version.
      TextBuffer split =version.splitAt('.');
      if (split ==null && split.getLength() <=0) return true;
      int major =(int)split.toLong();
      if (major < info.getMajorVersion()) return false;
      if (major > info.getMajorVersion()) return true;

      // Compare minor version.
      split =version.splitAt('.');
      if (split ==null || split.getLength() <=0) return true;
      int minor =(int)split.toLong();
      if (minor < info.getMinorVersion()) return false;
      if (minor > info.getMinorVersion()) return true;

      // Compare build version.
      split =version.splitAt('.');
      if (split ==null || split.getLength() <=0) return true;
      int build =(int)split.toLong();
      // An equal build passes, so the maximum is inclusive.
      if (build < info.getBuildNumber()) return false;

      // If we get this far the version is ok.
      return true;

   }

   // ----------------------------------------------------------------------------
   /**
    * Parses a feed entry.
    */
   public int parse(XmlTagState tagState, XmlParser parser) {
      // Reads one entry element: first the attributes of the opening tag, then the child tags
      // until the closing entry tag, using parser to advance tagState. Returns 0, or the first
      // nonzero error from the parser, a link or an unexpected closing tag. Fields missing from
      // the entry keep their earlier values, so a reused item should be reset first, as
      // ItemPool.acquire does.
      int error =0;

      // Read the type.
      type =TYPE_DEFAULT;
      // banner is worked out again here together with type; an unrecognised type value leaves
      // TYPE_DEFAULT and banner false.
      banner =false;
      int tagIndex =0;
      while (tagIndex < tagState.getAttributeCount()) {
         if (tagState.getAttributeName(tagIndex).equalsChars("type\0".toCharArray())) {
            if (tagState.getAttributeValue(tagIndex).equalsChars("section_start\0".toCharArray())) {
               type =TYPE_SECTION_START;
            } else if (tagState.getAttributeValue(tagIndex).equalsChars("banner\0".toCharArray())) {
               type =TYPE_BANNER;
               banner =true;
            } else if (tagState.getAttributeValue(tagIndex)
                  .equalsChars("dual_banner\0".toCharArray())) {
               type =TYPE_DUAL_BANNER;
               banner =true;
            }
         } else if (tagState.getAttributeName(tagIndex)
               .equalsChars("banner_width\0".toCharArray())) {
            tagState.getAttributeValue(tagIndex).toLong();
         } else if (tagState.getAttributeName(tagIndex).equalsChars("height\0".toCharArray())) {
            tagState.getAttributeValue(tagIndex).toLong();
         }
         tagIndex++;
      }

      // Move past the opening tag.
      boolean inAuthor =false;
      TextBuffer text =new TextBuffer();
      // A self-closing entry has no children, so only its attributes are read and 0 is returned.
      if (!tagState.isSelfClosing()) {
         // Advances to the first child tag; if that tag is already the closing entry tag, the loop
         // below never runs.
         error =parser.parse(tagState);
   
         // Read through all of the tags.
         boolean finished =false;
         if (tagState.getTagText().equalsChars("entry\0".toCharArray()) && tagState.isClosingTag()) {
            finished =true;
         }
         while (error ==0 && !finished) {
            // Read the title.
            if (tagState.getTagText().equalsChars("title\0".toCharArray())) {
               // Each text field is allocated once and filled by readText; of these, only the
               // title is also entity-decoded here.
               if (title ==null) title =new TextBuffer();
               error =parser.readText(tagState, title);
               title.trim();
               title.decodeEntities();
            } // Read the content.
            else if (tagState.getTagText().equalsChars("content\0".toCharArray())) {
               // A content tag with type="subtitle" fills subtitle instead of content.
               boolean isSubtitle =false;
               for (int i =0; i < tagState.getAttributeCount(); i++) {
                  if (tagState.getAttributeName(i).equalsChars("type\0".toCharArray())
                        && tagState.getAttributeValue(i).equalsChars("subtitle\0".toCharArray())) {
                     isSubtitle =true;
                  }
               }
               if (isSubtitle) {
                  if (subtitle ==null) subtitle =new TextBuffer();
                  error =parser.readText(tagState, subtitle);
                  subtitle.trim();
               } else {
                  if (content ==null) content =new TextBuffer();
                  error =parser.readText(tagState, content);
                  content.trim();
               }
            } // Read the author.
            else if (tagState.getTagText().equalsChars("author\0".toCharArray())) {
               // inAuthor records whether parsing is between the author tags, so a name tag counts
               // only there. While it is set, the closing-tag check below is skipped, so the
               // closing author tag does not end the entry.
               if (tagState.isClosingTag()) inAuthor =false;
               else if (!tagState.isClosingTag()) inAuthor =true;
            } else if (inAuthor && tagState.getTagText().equalsChars("name\0".toCharArray())) {
               if (name ==null) name =new TextBuffer();
               error =parser.readText(tagState, name);
               name.trim();
            } // Read a link.
            else if (tagState.getTagText().equalsChars("link\0".toCharArray())) {
               // A link that fails to parse goes straight back to LinkInfoPool and ends parsing
               // with its error; a parsed link belongs to this item until reset releases it.
               LinkInfo link =LinkInfoPool.getInstance().acquire();
               link.setBaseUrl(description);
               error =link.parseAttributes(tagState, parser);
               if (error !=0) {
                  LinkInfoPool.getInstance().release(link);
                  finished =true;
               } else {
                  if (links ==null) links =new ObjectList();
                  links.add(link);
               }
            } else if (tagState.getTagText().equalsChars("id\0".toCharArray())) {
               // itemId is set only when endsWithExact accepts the urn:ot_docid: prefix. The first
               // 13 characters, the prefix's length, are dropped, so urn:ot_docid:1234 gives 1234.
               // The text buffer is shared scratch space that also swallows unknown tags.
               error =parser.readText(tagState, text);
               if (text.endsWithExact("urn:ot_docid:\0".toCharArray())) {
                  text.keepSlice(13, text.getLength() - 13);
                  itemId =(int)text.toLong();
               }
            } else if (tagState.getTagText().equalsChars("version\0".toCharArray())) {
               // min and max are stored as raw text here; the isMinVersionOk and isMaxVersionOk
               // methods parse them later.
               for (int i =0; i < tagState.getAttributeCount(); i++) {
                  if (tagState.getAttributeName(i).equalsChars("min\0".toCharArray())) {
                     if (minVersion ==null) minVersion =new TextBuffer();
                     minVersion.setBuffer(tagState.getAttributeValue(i));
                  } else if (tagState.getAttributeName(i).equalsChars("max\0".toCharArray())) {
                     if (maxVersion ==null) maxVersion =new TextBuffer();
                     maxVersion.setBuffer(tagState.getAttributeValue(i));
                  }
               }
            } // Just eat the tag.
            else {
               // Any other tag is consumed into the scratch buffer and discarded.
               error =parser.readText(tagState, text);
            }
   
            // Get the next tag.
            if (error !=0) finished =true;
            // Outside an author block, any closing tag reached here ends the loop: a closing entry
            // tag finishes normally, and any other closing tag sets error 403.
            if (!finished) {
               error =parser.parse(tagState);
               if (error !=0) finished =true;
               if (!inAuthor) {
                  if (!finished && tagState.isClosingTag()) {
                     if (!tagState.getTagText().equalsChars("entry\0".toCharArray())) {
                        error =403;
                        finished =true;
                     } else finished =true;
                  }
               }
            }
         }
      }

      // Return the error, if any
      return error;

   }

   // ----------------------------------------------------------------------------
   /**
    * Compares two items.
    */
   @Override
   public int compareItem(Object other) {
      // other must be a ContentItem or the cast throws ClassCastException; when either target is
      // null the two items compare as equal.
      TextBuffer otherText =((ContentItem)other).getTarget();
      int result =0;
      if (getTarget() !=null && otherText !=null)
         result =getTarget().compareBufferInternal(otherText);
      return result;

   }

   // ----------------------------------------------------------------------------
   /**
    * Draws the item.
    */
   public void paint(Painter painter, int x, int y, int width, int height,
         boolean soloItem, boolean drawBackground, boolean drawDropShadow) {
      // Set the padding on the left.
      final int LEFT_PADDING =10;
      // left moves right past the image later on, while x stays the row's own left edge for the
      // centered and right-aligned parts.
      int left =x + LEFT_PADDING;
   
      // Compute the width available for the text.
      painter.setBackground(AppSettings.getInstance().getRenderOptions().white);
      // Reserves 30 pixels on the right for the status area whenever the row has buttons or any
      // links; the status icon moves left by the same 30 below.
      int checkWidth =0;
      if (hasButtons() || (links !=null && links.getSize() >0)) {
         checkWidth =30;
      }
      final int PADDING =4;
      int totalWidth =width - checkWidth;
      boolean hasInstallableLink =hasInstallableLink();
      // A title of exactly "Download All" is centered in the same way as an installable item.
      boolean isUpsellNote =(title !=null && title
            .equalsChars("Download All\0".toCharArray()));
      boolean drawSectionTitleAsBox =(type ==TYPE_SECTION_START);
      // Section starts set a goldenrod background and call clipRect from left across the full
      // width. Other rows call drawBackground only when drawBackground is true and the item is not
      // empty.
      if (drawSectionTitleAsBox) {
         painter.setBackground(AppSettings.getInstance().getRenderOptions().goldenrod);
         painter.clipRect(left, y, width, height);
      } else if (drawBackground && !isEmpty()) {
         drawBackground(painter, left, y, width, height, soloItem);
      }
   
      // Get the image in use.
      Sprite drawnImage =getImage();
      // With no resolved image, a relation-2 link still gets a fixed fallback icon from the cache.
      if (drawnImage ==null) {
         boolean hasIcon =false;
         if (links !=null) {
            for (int i =0; !hasIcon && i < links.getSize(); i++) {
               LinkInfo link =(LinkInfo)links.get(i);
               if (link.getRelation() ==2) hasIcon =true;
            }
         }
         if (hasIcon) {
            drawnImage =BibleIconCache.getInstance().getIcon(206);
         }
      }
   
      // Draw the "Installed" text.
      boolean hasDifferentColor =false;
      // An item whose itemId is found on the Bookshelf gets a small Installed label, right-aligned
      // 5 pixels from the edge and 3 pixels below the top, and dark green text later on.
      if (Bookshelf.getInstance().findById(itemId) !=null) {
         hasDifferentColor =true;
         painter.setFont(TextStyles.getInstance().getSmallStyle());
         TextBuffer installedText =new TextBuffer();
         installedText.assign("Installed\0".toCharArray());
         painter.getPadding();
         painter.drawText(x + width
               - painter.measureWidth(installedText.getChars(), installedText.getLength())
               - 5, y + 3, installedText.getChars(), installedText.getLength());
      }
   
      // Pick the status icon.
      Sprite drawnCheck =null;
      boolean hasCheck =false;
      // A relation-0 link with media type 14 or 13 selects a fixed check icon; failing that, a
      // highlighted item uses its iconId sprite.
      if (links !=null) {
         for (int i =0; !hasCheck && i < links.getSize(); i++) {
            LinkInfo link =(LinkInfo)links.get(i);
            if (link.getRelation() ==0
                  && (link.getMediaType() ==14 || link.getMediaType() ==13)) {
               hasCheck =true;
            }
         }
      }
      if (hasCheck) {
         drawnCheck =BibleIconCache.getInstance().getIcon(197);
      }
      if (drawnCheck ==null && highlighted) {
         drawnCheck =BibleIconCache.getInstance().getIcon(iconId);
      }
   
      // innerWidth starts 10 pixels inside width and shrinks by the image width plus 7;
      // totalWidth, the wrap limit, shrinks by drawX + imageWidth + 3. For example, with x 0,
      // width 300, no buttons and an image 40 wide: drawX is 12, innerWidth 243, left 57 and
      // totalWidth 245.
      int innerWidth =width - 10;
      if (drawnImage !=null) {
         int imageWidth =drawnImage.getWidth();
         int imageHeight =drawnImage.getHeight();
         // Centering caps the image height at 60 pixels, but the sprite is drawn at its full size.
         // With a height of 64, a 40-pixel image gets iconY 12 and an 80-pixel image gets iconY 2.
         int iconY =(height - (imageHeight > 60 ? 60 : imageHeight)) / 2;
         int drawX =left + 2;
         // An empty item, such as a banner, centers its image within innerWidth instead of placing
         // it at the left.
         if (isEmpty()) {
            drawX =(innerWidth - imageWidth) / 2 + left - 10;
         }
         painter.drawSpriteScaled(drawnImage, drawX, iconY + y, drawnImage.getWidth(),
               drawnImage.getHeight());
         innerWidth -=imageWidth + 7;
         left =drawX + imageWidth + 5;
         totalWidth -=drawX + imageWidth + 3;
      }
   
      // Figure out the real font to draw text with.
      Color background =this.background;
      // When no background color is set, installed items get dark green text and all others get
      // black.
      if (background ==null) {
         if (hasDifferentColor) {
            background =AppSettings.getInstance().getRenderOptions().darkGreen;
         } else {
            background =AppSettings.getInstance().getRenderOptions().black;
         }
      }
      painter.setForeground(background);
   
      // Figure out the name/subtitle for this item.
      int topOffset =0;
      int bottomOffset =0;
      // The lower line prefers the subtitle over the author name and is dropped if it equals the
      // title; otherwise topOffset takes the small font's padding for vertical centering.
      TextBuffer nameToUse =name;
      if (subtitle !=null) {
         nameToUse =subtitle;
      }
      if (nameToUse !=null && nameToUse.equalsBufferNull(title)) {
         nameToUse =null;
      } else if (nameToUse !=null) {
         painter.setFont(TextStyles.getInstance().getSmallStyle());
         topOffset =painter.getPadding();
      }
   
      // Figure out the main text to draw.
      painter.setFont(TextStyles.getInstance().getPlainStyle());
      int nameY;
      if (title !=null) {
         TextBuffer textToUse =title;
         int titleWidth =painter.measureWidth(textToUse.getChars(), textToUse.getLength());
         int titleHeight =painter.getPadding();
   
         // Titles are left-aligned after the image, unless the item is installable, an upsell note
         // or a section start. In those cases they are centered in innerWidth from x, but never
         // closer than PADDING to x; with innerWidth 290, a title 100 wide and x 0, fitX is 95.
         int fitX =left + PADDING;
         int fitY =(height - titleHeight) / 2 + y;
         if (hasInstallableLink || isUpsellNote || drawSectionTitleAsBox) {
            fitX =(innerWidth - titleWidth) / 2 + x;
            if (fitX < x + PADDING) fitX =x + PADDING;
         }
   
         TextBuffer newText =title;
         TextBuffer secondLine =null;
         // A title wider than totalWidth is cut back one word at a time at the last space. If the
         // spaces run out before it fits, it is cut one character at a time from the full title
         // instead.
         if (titleWidth > totalWidth) {
            newText =new TextBuffer();
            newText.setBuffer(title);
            int lastIndex =0;
            while (titleWidth > totalWidth) {
               // Get the last index of the spaces char.
               lastIndex =newText.lastIndexOfChar(' ');
               if (lastIndex <=0) {
                  break;
               }
               newText.keepSlice(0, lastIndex);
               titleWidth =painter.measureWidth(newText.getChars(), newText.getLength());
            }
   
            if (lastIndex <=0) {
               newText.setBuffer(title);
               titleWidth =painter.measureWidth(newText.getChars(), newText.getLength());
               while (titleWidth > totalWidth && newText.getLength() >0) {
                  newText.keepSlice(0, newText.getLength() - 1);
                  titleWidth =painter.measureWidth(newText.getChars(), newText.getLength());
               }
            }
   
            // The rest of the title goes on a second line when there is no name.
            if (nameToUse ==null) {
               // The second line starts where the first line's cut ended, is trimmed, and is then
               // cut back at spaces only. For example, "Gospel of John Study" might split into
               // "Gospel of John" and "Study".
               secondLine =new TextBuffer();
               secondLine.setBuffer(title);
               secondLine.keepSlice(newText.getLength(), secondLine.getLength()
                     - newText.getLength());
               secondLine.trim();
               int secondLen =painter.measureWidth(secondLine.getChars(),
                     secondLine.getLength());
               while (secondLen > totalWidth) {
                  lastIndex =secondLine.lastIndexOfChar(' ');
                  if (lastIndex <=0) {
                     break;
                  }
                  secondLine.keepSlice(0, lastIndex);
                  secondLen =painter.measureWidth(secondLine.getChars(), secondLine
                        .getLength());
               }
            }
         }
   
         // Set the Y position of the drawn text based on whether or not
         // there will be a second line to draw or not.
         if (nameToUse !=null) {
            // With a name line, the title and name block is centered using topOffset; with a
            // wrapped title, two title heights are centered. bottomOffset stays 0 throughout this
            // method. With height 64, titleHeight 16 and topOffset 12, fitY is y + 18.
            fitY =(height - titleHeight - topOffset - bottomOffset) / 2;
            fitY +=y;
         } else if (secondLine !=null) {
            fitY =(height - titleHeight - titleHeight - bottomOffset) / 2;
            fitY +=y;
         }
   
         // nameY is one title height below fitY, and both the second title line and the name line
         // are drawn there.
         nameY =titleHeight + fitY;
         // The drop shadow is the same text in gray one pixel lower, drawn first so the real text
         // covers it.
         if (drawDropShadow) {
            painter.setForeground(AppSettings.getInstance().getRenderOptions().gray);
            painter.drawText(fitX, fitY + 1, newText.getChars(), newText.getLength());
         }
         painter.setForeground(background);
         painter.drawText(fitX, fitY, newText.getChars(), newText.getLength());
   
         if (secondLine !=null) {
            if (drawDropShadow) {
               painter.setForeground(AppSettings.getInstance().getRenderOptions().gray);
               painter.drawText(fitX, nameY + bottomOffset + 1, secondLine.getChars(),
                     secondLine.getLength());
            }
            painter.setForeground(background);
            painter.drawText(fitX, nameY + bottomOffset, secondLine.getChars(),
                  secondLine.getLength());
         }
      } else {
         nameY =0;
      }
   
      // Draw the name if it is valid.
      if (nameToUse !=null) {
         painter.setFont(TextStyles.getInstance().getSmallStyle());
         painter.measureWidth(nameToUse.getChars(), nameToUse.getLength());
         int nameX =left + PADDING;
         nameY +=bottomOffset;
         if (drawDropShadow) {
            painter.setForeground(AppSettings.getInstance().getRenderOptions().gray);
            painter.drawText(nameX, nameY + 1, nameToUse.getChars(), nameToUse.getLength());
         }
         // The name is always drawn in goldenrod, whatever text color was chosen above.
         painter.setForeground(AppSettings.getInstance().getRenderOptions().goldenrod);
         painter.drawText(nameX, nameY, nameToUse.getChars(), nameToUse.getLength());
   
      }
   
      // Draw the status icon if there is one.
      boolean inFullList =hasButtons();
      if (drawnCheck !=null) {
         // The status icon is right-aligned within innerWidth, centered vertically, and shifted 30
         // pixels left into the reserved area when the row has buttons or links.
         int checkX =x + innerWidth - drawnCheck.getWidth() - 3;
         int checkY =y + height / 2 - drawnCheck.getHeight() / 2;
         if (inFullList || (links !=null && links.getSize() >0)) {
            checkX -=30;
         }
   
         drawnCheck.getWidth();
         drawnCheck.getHeight();
         painter.drawSprite(drawnCheck, checkX, checkY);
      }
   
      // Draw the buttons
      if (inFullList) {
         // Rows with buttons get drawCross over the area from left across innerWidth.
         painter.drawCross(left, y, innerWidth, height);
      }

   }

   // ----------------------------------------------------------------------------
   /**
    * Adds an item listener.
    */
   public final void addListener(ItemMarker listener) {
      // The listener list is created on the first add; duplicates are not checked for.
      if (listeners ==null) listeners =new ObjectList();
      listeners.add(listener);

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the listener for this item.
    */
   public final void setListener(FeedParser listener) {
      this.listener =listener;

   }

   // ----------------------------------------------------------------------------
   /**
    * Adds a link to the item.
    */
   public final void addLink(LinkInfo link) {
      if (links ==null) {
         links =new ObjectList();
      }
      // A pooled LinkInfo is filled with copyFrom, and that pooled instance, not the argument, is
      // what reset later releases.
      LinkInfo newLink =LinkInfoPool.getInstance().acquire();
      newLink.copyFrom(link);
      links.add(newLink);
   }

   // ----------------------------------------------------------------------------
   /**
    * Loads a sprite into the icon cache.
    */
   public final void cacheImage(byte[] buffer, int length, LinkInfo link) {
      // The decoded sprite becomes this item's image and is also stored in the icon cache under
      // the link's href, where getImage's lookup by name can find it.
      image =DocumentController.getInstance().getNoteSession().newFromBytes(buffer, length);
      BibleIconCache.getInstance().putIconByName(link.getHref().getChars(), image);
   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the title of the item.
    */
   public void setTitleText(char[] title) {
      if (this.title ==null) {
         this.title =new TextBuffer();
      }
      // The title buffer is created once and then refilled by assign on later calls.
      this.title.assign(title);

   }

   // ----------------------------------------------------------------------------
   /**
    * Called when the item is being recycled.
    */
   public void onRecycle() {

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the background for the item.
    */
   public final void setBackground(Color newBackground) {
      background =newBackground;

   }

   // ----------------------------------------------------------------------------
   /**
    * Draws the background.
    */
   public void drawBackground(Painter painter, int x, int y, int width, int height,
         boolean soloItem) {
      if (soloItem) {
         // Solo items get a gradient between settings objects 430 and 431 when both exist;
         // otherwise, and for all other rows, a gray background is set and clipRect is called.
         Color paint1 =AppSettings.getInstance().getObject(430);
         Color paint2 =AppSettings.getInstance().getObject(431);
         if (paint1 !=null && paint2 !=null) {
            painter.drawGradient(x, y, width, height, paint1, paint2);
         } else {
            painter.setBackground(AppSettings.getInstance().getRenderOptions().gray);
            painter.clipRect(x, y, width, height);
         }
      } else {
         painter.setBackground(AppSettings.getInstance().getRenderOptions().gray);
         painter.clipRect(x, y, width, height);
      }

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the item back to the original state.
    */
   public void reset() {
      // Buffers are cleared rather than dropped so a pooled item keeps its allocations, and every
      // link goes back to LinkInfoPool before the list is emptied. highlighted, background,
      // iconId, mode, description, listeners and htmlBuffer are left as they are.
      if (title !=null) title.clear();
      if (subtitle !=null) subtitle.clear();
      if (name !=null) name.clear();
      if (content !=null) content.clear();
      if (minVersion !=null) minVersion.clear();
      if (maxVersion !=null) maxVersion.clear();
      if (links !=null) {
         for (int i =0; i < links.getSize(); i++) {
            LinkInfo link =(LinkInfo)links.get(i);
            LinkInfoPool.getInstance().release(link);
         }
         links.clear();
      }
      image =null;
      itemId =0;
      type =TYPE_DEFAULT;
      listener =null;
      banner =false;

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the title buffer.
    */
   public void setTitle(TextBuffer title) {
      if (this.title ==null) {
         this.title =new TextBuffer();
      }
      this.title.setBuffer(title);

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns whether or not the item is featured.
    */
   public boolean isFeatured() {
      return false;
   }

   public boolean isPromoted() {
      return false;
   }

   // ----------------------------------------------------------------------------
   /**
    * Returns whether or not the item is pinned.
    */
   public boolean isPinned() {
      return false;
   }

   // ----------------------------------------------------------------------------
   /**
    * Returns true if the item is selected.
    */
   public boolean isSelected() {
      return false;
   }

   // ----------------------------------------------------------------------------
   /**
    * Determines whether or not the item has buttons or not.
    */
   public boolean hasButtons() {
      // True when any link has relation 8, when a relation-0 link of media type 6 comes with a
      // relation-9 link, or when any relation-0 link has a media type other than 2, 6, 9, 13, 14
      // or 20. Otherwise the result is true only if there is no media-type-6 link and content is
      // non-empty; with no links and content "x", it is true.
      boolean hasQuiz =false;
      boolean hasTxt =false;
      boolean hasView =false;
      if (links !=null) {
         for (int i =0; i < links.getSize(); i++) {
            LinkInfo link =(LinkInfo)links.get(i);
            if (link.getRelation() ==0) {
               if (link.getMediaType() !=2 && link.getMediaType() !=6
                     && link.getMediaType() !=9 && link.getMediaType() !=14
                     && link.getMediaType() !=13 && link.getMediaType() !=20) {
                  hasTxt =true;
               }
               if (link.getMediaType() ==6) {
                  hasView =true;
               }
            }
            if (link.getRelation() ==8) {
               return true;
            }
            if (link.getRelation() ==9) {
               hasQuiz =true;
            }
         }
      }
      if (hasView && hasQuiz) return true;
      else if (hasTxt) return true;
      return !hasView && content !=null && content.getLength() >0;
   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the description.
    */
   public final void setDescription(TextBuffer description) {
      // A non-null argument goes into this item's own buffer through setBuffer; null sets the
      // field to null, so links parsed afterwards get a null base URL.
      if (this.description ==null && description !=null) {
         this.description =new TextBuffer();
      }
      if (description !=null) {
         this.description.setBuffer(description);
      } else if (this.description !=null) {
         this.description =null;
         this.description =null;
      }

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the subtitle buffer.
    */
   public final void setSubtitle(TextBuffer subtitle) {
      if (this.subtitle ==null) {
         this.subtitle =new TextBuffer();
      }
      this.subtitle.setBuffer(subtitle);

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the content buffer.
    */
   public final void setContent(TextBuffer content) {
      if (this.content ==null) {
         this.content =new TextBuffer();
      }
      this.content.setBuffer(content);

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the item id.
    */
   public int getItemId() {
      return itemId;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the default height of the item.
    */
   public int getDefaultHeight() {
      // A fixed 64 pixels at this level; subclasses can override it.
      return MIN_HEIGHT;

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the mode. The given mode is ignored and the buy mode is always used.
    */
   public final void setMode(int mode) {
      this.mode =MODE_BUY;
      // Because mode is always MODE_BUY here, only the first branch runs and iconId becomes 203.
      if (this.mode == MODE_BUY)
         iconId =203;
      else if (this.mode ==MODE_INSTALL)
         iconId =205;
      else if (this.mode ==MODE_REMOVE)
         iconId =204;

   }

   // ----------------------------------------------------------------------------
   /**
    * Sets the type of the item.
    */
   public final void setType(int type) {
      this.type =type;

   }

   // ----------------------------------------------------------------------------
   /**
    * Returns the target. This is used for sorting.
    */
   public TextBuffer getTarget() {
      // Both compareItem and the buildHtml heading use this value.
      return title;
   }

   final static int MODE_BUY =2;
   final static int MODE_INSTALL =1;
   final static int MODE_REMOVE =0;
   public static final int MIN_HEIGHT =64;
   /**
    * Type codes kept in type: parse maps section_start, banner and dual_banner to the matching
    * constants and everything else to TYPE_DEFAULT.
    */
   private static final int TYPE_DEFAULT =3;
   private static final int TYPE_SECTION_START =1;
   public static final int TYPE_BANNER =4;
   public static final int TYPE_DUAL_BANNER =5;

} // class ContentItem
