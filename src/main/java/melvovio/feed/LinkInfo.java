/*
 * Holds one parsed link element (media type code, relation code, href and text) and turns its href
 * into a full URL. parseAttributes fills the codes and href from the tag's attributes and reads
 * the element's text. buildUrl then resolves the href against the base URL given to setBaseUrl and
 * can append percent-encoded client query parameters. Buffers are created on first use and kept
 * across reset, so a pooled instance reuses them. buildUrl writes into fullUrl and percentEncode
 * into urlChars, so each call's result is overwritten by the next call.
 */
package melvovio.feed;

import java.io.UnsupportedEncodingException;

import app.grammar.tags.TextBuffer;
import app.xml.XmlParser;
import app.xml.XmlTagState;
import melvovio.view.DocumentController;
import melvovio.a.script.AppSettings;
import melvovio.a.script.UrlStateMap;
import melvovio.version.VersionInfo;

public class LinkInfo{
    /**
     * Code chosen by parseAttributes from the type attribute. An unrecognised type leaves the
     * previous value, which is 0 after reset.
     */
    protected int mediaType = 0;
    /**
     * Code chosen from the rel attribute: 0 for alternate and also the default, and 10 for any
     * value not listed.
     */
    private int relation = 0;
    /**
     * Null until an href is first set; reset only empties it.
     */
    private TextBuffer href = null;
    /**
     * Element text that parseAttributes reads for link elements that are neither closing nor
     * self-closing.
     */
    private TextBuffer text = null;
    /**
     * Set here only by copyFrom; reset empties it.
     */
    private TextBuffer label = null;
    /**
     * Output buffer reused by every buildUrl call; callers always get this same object back.
     */
    private TextBuffer fullUrl = null;
    private TextBuffer feedUrl = null;
    /**
     * Base for resolving a relative href; while it is null, relative hrefs are used as they are.
     */
    private TextBuffer baseUrl = null;
    /**
     * Scratch buffer for percentEncode. Its contents hold only until the next encode.
     */
    private TextBuffer urlChars = null;
    /**
     * Starts true. invalidate sets it false, and neither reset nor copyFrom restores it.
     */
    private boolean valid = true;

    public LinkInfo(){
    }

    private void resolveRelative(final TextBuffer src, final TextBuffer path) {
        boolean handled = false;
        while (!handled && path != null && path.getLength() > 0) {
            if (path.endsWithExact(new char[] { '.', '.', '\\', '\0' }) || path.endsWithExact(new char[] { '.', '.', '/', '\0' })) {
                // All trailing separators are stripped so that lastIndexOfChar below finds the
                // slash before the last segment, not the one at the end.
                while (src.getLength() > 0 && (src.endsWith(new char[] { '\\', '\0' }, false) || src.endsWith(new char[] { '/', '\0' }, false))) {
                    src.deleteChar(src.getLength() - 1);
                }
                final int lslash = src.lastIndexOfChar('/');
                src.keepSlice(0, lslash);
                // handled stays false, so the loop tests the rest of path again.
                path.keepSlice(3, path.getLength() - 3);
                handled = false;
            }
            else if (path.endsWithExact(new char[] { '.', '\\', '\0' }) || path.endsWithExact(new char[] { '.', '/', '\0' })) {
                // A separator is added only if src lacks one, so the join never doubles or omits
                // the slash.
                if (!src.endsWith(new char[] { '\\', '\0' }, false) && !src.endsWith(new char[] { '/', '\0' }, false)) {
                    src.appendChars(new char[] { '/', '\0' });
                }
                src.appendCharsRange(path.getChars(), 2, path.getLength() - 2);
                handled = true;
            }
            else {
                if (!src.endsWith(new char[] { '\\', '\0' }, false) && !src.endsWith(new char[] { '/', '\0' }, false)) {
                    src.appendChars(new char[] { '/', '\0' });
                }
                src.appendBuffer(path);
                handled = true;
            }
        }
    }

    /**
     * Returns ptr percent-encoded in urlChars. Letters, digits and $ - _ . + ! * ' ( ) , are kept;
     * every other char, or surrogate pair taken as one unit, becomes UTF-8 bytes, and each byte
     * becomes '%' plus two lowercase hex digits. Example: a space is byte 0x20 and gives "%20",
     * and 'é' gives "%c3%a9".
     */
    private TextBuffer percentEncode(final char[] ptr) {
        if (this.urlChars == null) {
            this.urlChars = new TextBuffer();
        }
        this.urlChars.assign(ptr);
        final TextBuffer hexcode = new TextBuffer();
        int j = 0;
        while (j < this.urlChars.getLength()) {
            final char ch = this.urlChars.charAt(j);
            if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch != '$' && ch != '-' && ch != '_' && ch != '.' && ch != '+' && ch != '!' && ch != '*' && ch != '\'' && ch != '(' && ch != ')' && ch != ',') {
                int n = 1;
                // A high surrogate followed by a low one is a single code point and is encoded as
                // one unit of four bytes; a lone surrogate is encoded by itself.
                if (Character.isHighSurrogate(ch) && j + 1 < this.urlChars.getLength() && Character.isLowSurrogate(this.urlChars.charAt(j + 1))) {
                    n = 2;
                }
                final String enc = n == 2 ? new String(new char[] { ch, this.urlChars.charAt(j + 1) }) : String.valueOf(ch);
                byte[] bytes;
                try {
                    bytes = enc.getBytes("UTF-8");
                }
                catch (final UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this default-charset fallback is
                    // not expected to run.
                    bytes = enc.getBytes();
                }
                hexcode.clear();
                for (int k = 0; k < bytes.length; ++k) {
                    // OR-ing with 0x100 forces three hex digits so substring(1) keeps exactly two,
                    // with a leading zero where needed: 0x0A gives 0x10a, then "10a", then "%0a".
                    hexcode.appendChars(("%" + Integer.toHexString((bytes[k] & 0xFF) | 0x100).substring(1) + '\0').toCharArray());
                }
                // The n source chars are deleted first so the escape is inserted exactly where
                // they stood.
                for (int k = 0; k < n; ++k) {
                    this.urlChars.deleteChar(j);
                }
                this.urlChars.insertBuffer(j, hexcode);
                // Moves j onto the last inserted char. The ++j below then steps past the whole
                // escape so it is not scanned again; for "%20", j advances by 2 and then 1.
                j += hexcode.getLength() - 1;
            }
            ++j;
        }
        return this.urlChars;
    }

    /**
     * Sets mediaType, relation and href from the attributes in order, so a repeated attribute
     * keeps its last value. It then reads the element text for an open tag and returns the
     * reader's status, or 0 for a closing or self-closing tag where no text is read.
     */
    public final int parseAttributes( final XmlTagState tag, final XmlParser reader ){
        for( int i = 0; i < tag.getAttributeCount(); ++i) {
            // Type values not listed below leave mediaType unchanged.
            if( tag.getAttributeName(i).equalsChars(new char[] { 't', 'y', 'p', 'e', '\0' }) ){
                if( tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/', 'a', 't', 'o', 'm', '+', 'x', 'm', 'l', '\0' }) ){
                    mediaType = 1;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/', 'o', 't', 'm', 'l', '+', 'p', 'd', 'b', '\0' }) ){
                    mediaType = 2;
                }
                else if (tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/', 'i', 't', 'u', 'n', 'e', 's', '\0' })) {
                    mediaType = 7;
                }
                else if (tag.getAttributeValue(i).equalsChars("application/iPhoneMyAccount\0".toCharArray())) {
                    mediaType = 11;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 't', 'e', 'x', 't', '/', 'h', 't', 'm', 'l', '\0' }) ){
                    mediaType = 3;
                }
                else if (tag.getAttributeValue(i).equalsChars(new char[] { 't', 'e', 'x', 't', '/', 'e', 'x', 't', 'e', 'r', 'n', 'a', 'l', '-', 'h', 't', 'm', 'l', '\0' })) {
                    mediaType = 9;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'i', 'm', 'a', 'g', 'e', '/', 'p', 'n', 'g', '\0' }) ){
                    mediaType = 4;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'i', 'm', 'a', 'g', 'e', '/', 'j', 'p', 'e', 'g', '\0' }) ){
                    mediaType = 5;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/', 'p', 'a', 's', 's', 'w', 'o', 'r', 'd', '\0' }) ){
                    mediaType = 6;
                }
                else if (tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/', 'e', 'm', 'a', 'i', 'l', '\0' })) {
                    mediaType = 8;
                }
                else if (tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/', 'i', 'T', 'u', 'n', 'e', 's', '-', 'I', 'n', '-', 'A', 'p', 'p', '-', 'P', 'u', 'r', 'c', 'h', 'a', 's', 'e', '\0' })) {
                    mediaType = 10;
                }
                else if (tag.getAttributeValue(i).equalsChars(new char[] { 'v', 'i', 'd', 'e', 'o', '/', 'm', 'p', 'e', 'g', '\0' })) {
                    mediaType = 13;
                }
                else if (tag.getAttributeValue(i).equalsChars(new char[] { 'v', 'i', 'd', 'e', 'o', '/', 'q', 'u', 'i', 'c', 'k', 't', 'i', 'm', 'e', '\0' })) {
                    mediaType = 14;
                }
            }
            else if( tag.getAttributeName(i).equalsChars(new char[] { 'r', 'e', 'l', '\0' }) ){
                // Each listed rel value maps to a fixed code, and any other value falls through to
                // 10.
                if( tag.getAttributeValue(i).equalsChars(new char[] { 'a', 'l', 't', 'e', 'r', 'n', 'a', 't', 'e', '\0' }) ){
                    relation = 0;
                }
                else if (tag.getAttributeValue(i).equalsChars("alternate-2\0".toCharArray())) {
                    relation = 11;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'b', 'u', 'y', 'n', 'o', 'w', '\0' }) ){
                    relation = 1;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'c', 'o', 'v', 'e', 'r', '-', 'i', 'm', 'a', 'g', 'e', '-', 't', 'h', 'u', 'm', 'b', 'n', 'a', 'i', 'l', '\0' }) || tag.getAttributeValue(i).equalsChars(new char[] { 'x', '-', 's', 't', 'a', 'n', 'z', 'a', '-', 'c', 'o', 'v', 'e', 'r', '-', 'i', 'm', 'a', 'g', 'e', '-', 't', 'h', 'u', 'm', 'b', 'n', 'a', 'i', 'l', '\0' }) ){
                    relation = 2;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'c', 'o', 'v', 'e', 'r', '-', 'i', 'm', 'a', 'g', 'e', '\0' }) || tag.getAttributeValue(i).equalsChars(new char[] { 'x', '-', 's', 't', 'a', 'n', 'z', 'a', '-', 'c', 'o', 'v', 'e', 'r', '-', 'i', 'm', 'a', 'g', 'e', '\0' }) ){
                    relation = 3;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'l', 'i', 's', 't', '-', 'i', 'm', 'a', 'g', 'e', '\0' }) ){
                    relation = 4;
                }
                else if (tag.getAttributeValue(i).equalsChars("list-image-2\0".toCharArray())) {
                    relation = 12;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 's', 'e', 'a', 'r', 'c', 'h', '\0' }) ){
                    relation = 5;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'd', 'o', 'w', 'n', 'l', 'o', 'a', 'd', '\0' }) ){
                    relation = 6;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'm', 'o', 'r', 'e', '\0' }) ){
                    relation = 7;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'c', 'o', 'n', 't', 'e', 'n', 't', '\0' }) ){
                    relation = 8;
                }
                else if( tag.getAttributeValue(i).equalsChars(new char[] { 'p', 'a', 's', 's', 'w', 'o', 'r', 'd', '-', 'o', 'k', '\0' }) ){
                    relation = 9;
                }
                else{
                    relation = 10;
                }
            }
            else if( tag.getAttributeName(i).equalsChars(new char[] { 'h', 'r', 'e', 'f', '\0' }) ){
                // The href buffer is created on first use and reused after that.
                if( href == null ){
                    href = new TextBuffer();
                }
                href.setBuffer(tag.getAttributeValue(i));
            }
        }
        int ret;
        // Text is read only for an element that is neither closing nor self-closing.
        if ( !tag.isClosingTag() && !tag.isSelfClosing() ){
            if( text == null ){
                text = new TextBuffer();
            }
            ret = reader.readText(tag, text );
        }
        else{
            ret = 0;
        }
        return ret;
    }

    /**
     * Resolves href into fullUrl and, when b is true, appends client query parameters. Returns
     * null if no href was ever set. The same buffer is cleared and refilled on every call.
     */
    public final TextBuffer buildUrl(final boolean b) {
        if (this.href == null) {
            return null;
        }
        if (this.fullUrl == null) {
            this.fullUrl = new TextBuffer();
        }
        this.fullUrl.clear();
        // An href containing "://" counts as absolute and is copied unchanged by the final else.
        if (this.href.indexOfCase(0, new char[] { ':', '/', '/', '\0' }, false) < 0) {
            if (this.href.comparePrefix(new char[] { 'w', 'w', 'w', '\0' }, 3) == 0) {
                this.fullUrl.appendChars(new char[] { 'h', 't', 't', 'p', ':', '/', '/', '\0' });
                this.fullUrl.appendBuffer(this.href);
            }
            else if (this.href.endsWithExact(new char[] { '/', '\0' })) {
                if (this.baseUrl != null) {
                    final int index = this.baseUrl.indexOfCase(0, new char[] { ':', '/', '/', '\0' }, false) + 3;
                    int pos = this.baseUrl.indexOfAny(index, new char[] { '/', '\0' });
                    final int backPos = this.baseUrl.indexOfAny(index, new char[] { '\\', '\0' });
                    // A backslash that comes before the first '/' ends the host instead.
                    if (backPos < pos && backPos >= 0) {
                        pos = backPos;
                    }
                    this.fullUrl.setBuffer(this.baseUrl, pos);
                }
                this.fullUrl.appendBuffer(this.href);
            }
            else if (this.href.endsWithExact(new char[] { '.', '\0' })) {
                if (this.baseUrl != null) {
                    // The base's query part is dropped. Because the check is pos > 0, a base with
                    // no '?' is used whole.
                    final int pos = this.baseUrl.indexOfAny(0, new char[] { '?', '\0' });
                    if (pos > 0) {
                        this.fullUrl.setBuffer(this.baseUrl, pos);
                    }
                    else {
                        this.fullUrl.appendBuffer(this.baseUrl);
                    }
                    // A base that does not end in a separator ends in a file name, so it is cut
                    // back to its directory and a '/' is added.
                    if (!this.fullUrl.endsWith(new char[] { '/', '\0' }, false) && !this.fullUrl.endsWith(new char[] { '\\', '\0' }, false)) {
                        final int slash = this.fullUrl.lastIndexOfChar('/');
                        this.fullUrl.keepSlice(0, slash);
                        this.fullUrl.appendChars(new char[] { '/', '\0' });
                    }
                    // resolveRelative works on a separate buffer, so consuming parent steps leaves
                    // href itself untouched.
                    final TextBuffer fileName = new TextBuffer();
                    fileName.setBuffer(this.href);
                    this.resolveRelative(this.fullUrl, fileName);
                }
                else {
                    this.fullUrl.appendBuffer(this.href);
                }
            }
            else if (this.baseUrl != null) {
                final int pos = this.baseUrl.indexOfAny(0, new char[] { '?', '\0' });
                if (pos > 0) {
                    this.fullUrl.setBuffer(this.baseUrl, pos);
                }
                else {
                    this.fullUrl.appendBuffer(this.baseUrl);
                }
                if (!this.fullUrl.endsWith(new char[] { '/', '\0' }, false) && !this.fullUrl.endsWith(new char[] { '\\', '\0' }, false)) {
                    final int slash = this.fullUrl.lastIndexOfChar('/');
                    this.fullUrl.keepSlice(0, slash);
                    this.fullUrl.appendChars(new char[] { '/', '\0' });
                }
                this.fullUrl.appendBuffer(this.href);
            }
            else {
                // With no base URL, a relative href is returned as it is.
                this.fullUrl.appendBuffer(this.href);
            }
        }
        else {
            this.fullUrl.appendBuffer(this.href);
        }
        // Parameters follow a '?' if the URL has none. Otherwise they follow a '&', unless the URL
        // already ends with '&' or '?'.
        if (b) {
            if (this.fullUrl.indexOfChar(0, '?') < 0) {
                this.fullUrl.appendChars(new char[] { '?', '\0' });
            }
            else if (!this.fullUrl.endsWith(new char[] { '&', '\0' }, false) && !this.fullUrl.endsWith(new char[] { '?', '\0' }, false)) {
                this.fullUrl.appendChars(new char[] { '&', '\0' });
            }
            // Each value is encoded and appended at once, since the next percentEncode call
            // overwrites the same buffer.
            final char[] platform = DocumentController.getInstance().getHost().nextChars();
            this.fullUrl.appendChars(new char[] { 'p', 'l', 'a', 't', 'f', 'o', 'r', 'm', '=', '\0' });
            this.fullUrl.appendBuffer(this.percentEncode(platform));
            final VersionInfo ver = new VersionInfo();
            this.fullUrl.appendChars(new char[] { '&', 'R', 'e', 'a', 'd', 'e', 'r', 'V', 'e', 'r', 's', 'i', 'o', 'n', '=', '\0' });
            this.fullUrl.appendBuffer(this.percentEncode(ver.getVersionString().getChars()));
            final TextBuffer oemTbuf = DocumentController.getInstance().getListener().getCurrent();
            if (oemTbuf != null) {
                this.fullUrl.appendChars(new char[] { '&', 'O', 'E', 'M', '=', '\0' });
                this.fullUrl.appendBuffer(this.percentEncode(oemTbuf.getChars()));
            }
            // lang is always en and is written unencoded.
            this.fullUrl.appendChars("&lang=en\0".toCharArray());
            final UrlStateMap annotations = AppSettings.getInstance().getAnnotations();
            // User and pass are looked up with the URL built so far, which already holds the
            // parameters above. Both must be found for either to be appended.
            final TextBuffer userTbuf = annotations.getFirst(this.fullUrl);
            final TextBuffer passTbuf = annotations.getSecond(this.fullUrl);
            if (userTbuf != null && passTbuf != null) {
                this.fullUrl.appendChars("&user=\0".toCharArray());
                this.fullUrl.appendBuffer(this.percentEncode(userTbuf.getChars()));
                this.fullUrl.appendChars("&pass=\0".toCharArray());
                this.fullUrl.appendBuffer(this.percentEncode(passTbuf.getChars()));
            }
            final char[] deviceId = DocumentController.getInstance().getListener().getNames();
            // deviceid is sent only when getNames returns a non-null array whose first char is not
            // NUL.
            if (deviceId != null && deviceId[0] != '\0') {
                this.fullUrl.appendChars("&deviceid=\0".toCharArray());
                this.fullUrl.appendBuffer(this.percentEncode(deviceId));
            }
            // Settings entries 125 and 133 are sent as debug and demo only when they are present.
            if (AppSettings.getInstance().hasString(125)) {
                this.fullUrl.appendChars("&debug=\0".toCharArray());
                this.fullUrl.appendBuffer(this.percentEncode(AppSettings.getInstance().getString(125).getChars()));
            }
            if (AppSettings.getInstance().hasString(133)) {
                this.fullUrl.appendChars("&demo=\0".toCharArray());
                this.fullUrl.appendBuffer(this.percentEncode(AppSettings.getInstance().getString(133).getChars()));
            }
        }
        // Runs over the whole URL, href part included, turning every "&amp;" into '&'.
        this.fullUrl.replaceAllOpt(new char[] { '&', 'a', 'm', 'p', ';', '\0' }, new char[] { '&', '\0' }, false);
        return this.fullUrl;
    }

    public final void setMediaType( final int type ){
        mediaType = type;
    }

    /**
     * A null source leaves any stored feed URL in place.
     */
    public final void setFeedUrl(final TextBuffer src) {
        if (src != null) {
            if (this.feedUrl == null) {
                this.feedUrl = new TextBuffer();
            }
            this.feedUrl.setBuffer(src);
        }
    }

    /**
     * Copies both codes and mirrors each buffer field. A null source field nulls this one;
     * otherwise this object's own buffer, created if needed, takes the source's contents through
     * setBuffer. valid is not copied.
     */
    public final void copyFrom(final LinkInfo srcLink) {
        mediaType = srcLink.mediaType;
        relation = srcLink.relation;
        if(srcLink.href == null){
            if( this.href != null ) {
                this.href = null;
            }
        }
        else{
            if( href == null ){
                href = new TextBuffer();
            }
            href.setBuffer(srcLink.href);
        }
        if(srcLink.fullUrl == null){
            if( fullUrl != null ) {
                fullUrl = null;
            }
        }
        else{
            if( fullUrl == null ){
                fullUrl = new TextBuffer();
            }
            fullUrl.setBuffer(srcLink.fullUrl);
        }
        if(srcLink.text == null){
            if( text != null ) {
                text = null;
            }
        }
        else{
            if( text == null ){
                text = new TextBuffer();
            }
            text.setBuffer(srcLink.text);
        }
        if(srcLink.label == null){
            if( label != null ) {
                label = null;
            }
        }
        else{
            if( label == null ){
                label = new TextBuffer();
            }
            label.setBuffer(srcLink.label);
        }
        if(srcLink.feedUrl == null){
            if( feedUrl != null ) {
                feedUrl = null;
            }
        }
        else{
            if( feedUrl == null ){
                feedUrl = new TextBuffer();
            }
            feedUrl.setBuffer(srcLink.feedUrl);
        }
        if(srcLink.baseUrl == null){
            if( baseUrl != null ) {
                baseUrl = null;
            }
        }
        else{
            if( baseUrl == null ){
                baseUrl = new TextBuffer();
            }
            baseUrl.setBuffer(srcLink.baseUrl);
        }
        if(srcLink.urlChars == null){
            if( urlChars != null ) {
                urlChars = null;
            }
        }
        else{
            if( urlChars == null ){
                urlChars = new TextBuffer();
            }
            urlChars.setBuffer(srcLink.urlChars);
        }
    }

    public final void setHref( final char [] ptr ){
        if( href == null ){
            href = new TextBuffer();
        }
        href.assign( ptr );
    }

    public boolean isAvailable(){
        return false;
    }

    public final void setRelation( final int rel ){
        relation = rel;
    }

    /**
     * A null source removes the base, and buildUrl then leaves relative hrefs unresolved.
     */
    public final void setBaseUrl(final TextBuffer src) {
        if( baseUrl == null && src != null ){
            baseUrl = new TextBuffer();
        }
        if( src != null ){
            baseUrl.setBuffer(src);
        }
        else if( baseUrl != null ){
            baseUrl = null;
        }
    }

    /**
     * Used by LinkInfoPool.acquire and by FeedParser after a failed link read. Codes go to 0,
     * href, text and label are emptied but kept, and feedUrl is dropped. baseUrl, fullUrl,
     * urlChars and valid keep their values, so a base set earlier still applies.
     */
    public final void reset(){
        mediaType = 0;
        relation = 0;
        if( href != null ){
            href.clear();
        }
        if( text != null ){
            text.clear();
        }
        if( label != null ){
            label.clear();
        }
        if( feedUrl != null ){
            feedUrl = null;
        }
    }

    /**
     * Goes through the char-array overload, so the buffer is created on first use.
     */
    public final void setHref(final TextBuffer hrefBuf) {
        this.setHref(hrefBuf.getChars());
    }

    public final TextBuffer getText() {
        return this.text;
    }
    
    public final int getMediaType(){
        return mediaType;
    }

    public final int getRelation(){
        return relation;
    }

    public final TextBuffer getHref(){
        return href;
    }

    /**
     * Always adds client parameters and rebuilds the URL on every call.
     */
    public final TextBuffer getFullUrl() {
        return this.buildUrl(true);
    }

    public final void invalidate(){
        valid = false;
    }

    public final boolean isValid(){
        return valid;
    }
}
