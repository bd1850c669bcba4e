/*
 * Holds the program's fixed text as public static char arrays. This includes menu and option
 * captions, error and help messages, local file names and name parts, server request addresses,
 * Bible book names with abbreviation and alias sets, search-range labels and color names. There
 * are no methods: each field is set once during class initialization, from a literal ending in
 * "\0" passed to String.toCharArray, which returns a newly allocated array. No two fields share an
 * array, even when their text matches. The fields are arrays rather than constant variables, so
 * the first read of any field runs every initializer here.
 */
package app.resources;

// All entries are NUL-terminated character arrays.
public final class ResourceStrings {

    /**
     * In every entry of this class the NUL is the last element and the only one, so the text
     * length is the array length minus one. For example, "Back\0" gives a 5-element array whose
     * index 4 holds '\0', and the visible text is indexes 0 to 3. A new entry must end in "\0" the
     * same way, or that rule no longer holds.
     */
    public static final char[] menuBack                 = "Back\0".toCharArray();
    public static final char[] menuLibrary              = "Library\0".toCharArray();
    public static final char[] menuHistory              = "History\0".toCharArray();
    public static final char[] menuBookStore            = "Book Store\0".toCharArray();
    public static final char[] menuBookmarks            = "Bookmarks\0".toCharArray();
    public static final char[] menuVerseChooser         = "Verse Chooser\0".toCharArray();
    public static final char[] menuVerse                = "Verse\0".toCharArray();
    public static final char[] menuSearch               = "Search\0".toCharArray();
    public static final char[] menuCopyright            = "Copyright\0".toCharArray();
    public static final char[] menuExit                 = "Exit\0".toCharArray();
    public static final char[] menuHighlights           = "Highlights\0".toCharArray();
    public static final char[] menuHighlightVerse       = "Highlight Verse\0".toCharArray();
    public static final char[] menuTableOfContents      = "Table of Contents\0".toCharArray();

    /**
     * The two spaces after a period, here and in many messages below, are stored as written.
     * Lengths and any text comparison include both spaces, so a message retyped with one space
     * will not compare equal to the stored array.
     */
    public static final char[] errorHyperlinkNotFound   = "Could not find the document to hyperlink to.\0".toCharArray();
    public static final char[] errorInvalidLogin        = "Invalid login to your Northwind Account.  Please try again.\0".toCharArray();

    public static final char[] messageStoreLoginRequired = ("This access to the Northwind store requires that you log in\0").toCharArray();
    /**
     * The parentheses and + join the literals at compile time, before toCharArray runs, so one
     * array is made and its only NUL is at the very end. The first piece ends in two spaces, so
     * the sentences stay apart after the join instead of running together.
     */
    public static final char[] messageNoBooks            = ("There are no books in your Northwind account.  You can purchase books at www.northwind.example.  " +
                                                           "You can also change your account in the Northwind Account settings by clicking on the i button on the main screen.\0").toCharArray();

    public static final char[] menuGoToTop              = "Go To Top\0".toCharArray();
    public static final char[] menuMenu                 = "Menu\0".toCharArray();
    public static final char[] menuAddBookmark          = "Add Bookmark\0".toCharArray();
    public static final char[] menuHistoryBack          = "History - Back\0".toCharArray();
    public static final char[] menuHistoryForward       = "History - Forward\0".toCharArray();
    public static final char[] labelArchive             = "Archive\0".toCharArray();
    public static final char[] menuCancelDownload       = "Cancel Download\0".toCharArray();
    /**
     * Ends in a colon and a space before the NUL. Text placed after it, once the NUL is dropped,
     * is therefore already separated from the colon. "Could not find verse: " is 22 characters, so
     * the array has 23 elements, with '\0' at index 22.
     */
    public static final char[] errorVerseNotFound       = "Could not find verse: \0".toCharArray();
    public static final char[] messageVerseChooserHelp  = "You can use the verse chooser to access all verses in this Bible or book.\0".toCharArray();

    /**
     * Like errorVerseNotFound, this text ends in colon-space so a value can follow it. The
     * apostrophe is an ordinary character inside the literal. "Could not find Strong's number: "
     * counts 32 characters, giving a 33-element array.
     */
    public static final char[] errorStrongsNotFound    = "Could not find Strong's number: \0".toCharArray();
    public static final char[] labelHome                = "Home\0".toCharArray();
    public static final char[] messageNoWebResults       = ("No results from Web query...\0").toCharArray();
    /**
     * Built from two literals joined at compile time. The first piece ends in "internet " with a
     * trailing space, so the joined text reads "internet connection" with exactly one space, and
     * the NUL appears only once, at the end.
     */
    public static final char[] errorServerAccess         = ("Cannot access the server.  Please check and make sure your device has an internet " +
                                                           "connection.  If you do have an internet connection please try back later.\0").toCharArray();
    public static final char[] errorBlackBerryPermission = ("BlackBerry has denied permission to access the store. Either disable the firewall or " +
                                                           "upgrade the BlackBerry device software to 4.5.\0").toCharArray();

    public static final char[] errorInternetAccess       = ("The QuabeVio\uFFFD cannot access the internet.  Please check that you have a WIFI or cellular (i.e. 3G and Edge) internet connection.\0").toCharArray();
    public static final char[] errorWebPageAccess        = ("Could not access the requested web page\0").toCharArray();
    public static final char[] errorInvalidUrl           = ("The requested URL is invalid\0").toCharArray();
    public static final char[] errorWebPageNotFound      = ("The requested web page could not be found\0").toCharArray();

    /**
     * A worked length for an entry with the escape: "About " is 6 characters, then an eight-letter
     * word, then the one escaped char, then the NUL. That gives 6 + 8 + 1 + 1 = 16 elements.
     */
    public static final char[] menuAbout  = "About QuabeVio\uFFFD\0".toCharArray();

    public static final char[] appTitle        = "Northwind Labs\0".toCharArray();
    public static final char[] urlMelvoVio    = "www.northwind.example\0".toCharArray();
    public static final char[] appNameVersion  = "BibleReader\uFFFD 4\0".toCharArray();

    /**
     * Ends with a space before the NUL. A value written after it, once the NUL is removed, reads
     * "Minimum DB version " followed by the value, with no extra separator needed.
     */
    public static final char[] labelMinimumDbVersion = "Minimum DB version \0".toCharArray();

    /**
     * The four storage names share the "br4_" stem and the ".pdb" extension and are complete names
     * needing no join. "br4_bookmarks.pdb" is 17 characters, so its array has 18 elements.
     */
    public static final char[] fileBookmarks       = "br4_bookmarks.pdb\0".toCharArray();
    public static final char[] fileHistory         = "br4_history.pdb\0".toCharArray();
    public static final char[] fileOptions         = "br4_options1.pdb\0".toCharArray();
    public static final char[] fileReaderSettings  = "br4_reader_settings.pdb\0".toCharArray();
    /** Stem of the per-window search results file; the window kind and ".pdb" follow it. */
    public static final char[] windowFilePrefix    = "br4_search_results\0".toCharArray();
    /**
     * errorNone is an ordinary non-empty message of 8 characters plus NUL. Nothing in its array
     * sets it apart from the error messages around it: the array is not empty and holds no marker
     * value.
     */
    public static final char[] errorNone                 = "No Error\0".toCharArray();
    public static final char[] errorIncompatibleFile     = ("This file is incompatible with this version of the QuabeVio\uFFFD.  " +
                                                           "Please go to www.northwind.example, log into your account, and download an updated version of the file.\0").toCharArray();
    public static final char[] errorIncompatibleFileUpdate  = ("This file is incompatible with this version of the QuabeVio\uFFFD.  " +
                                                               "Please go to www.northwind.example, log into your account, and download an updated " +
                                                               "version of the file.\0").toCharArray();
    public static final char[] errorOlderVersionFile          = ("This file is for the older QuabeVio\uFFFD 3.0\0").toCharArray();
    public static final char[] errorResourceRequiresUpgrade   = ("This resource requires a QuabeVio\uFFFD upgrade\0").toCharArray();
    public static final char[] errorResourceNeedsUpdate       = ("This resource needs to be updated\0").toCharArray();
    /**
     * Three pieces joined at compile time. The first two end in a space ("of the " and "account,
     * ") so the words stay apart, and the only NUL comes after "file." at the end of the third
     * piece.
     */
    public static final char[] errorDictionaryIncompatible    = ("Dictionary error: This file is incompatible with this version of the " +
                                                                "QuabeVio\uFFFD.  Please go to www.northwind.example, log into your account, " +
                                                                "and download an updated version of the file.\0").toCharArray();
    public static final char[] errorSearchResultsFile        = "Error in creating Search Results File.\0".toCharArray();
    public static final char[] errorOpenFile                 = "Cannot open file.  The filename or path may be incorrect.\0".toCharArray();
    public static final char[] errorTextStreamOpen           = "Error in otTextStream Open function.\0".toCharArray();

    /**
     * The six database messages differ only in the two-digit number inside the text, which matches
     * the field's suffix. "Internal Database error, error 01." is 34 characters, so each of these
     * arrays has 35 elements.
     */
    public static final char[] errorDatabase01  = "Internal Database error, error 01.\0".toCharArray();
    public static final char[] errorDatabase02  = "Internal Database error, error 02.\0".toCharArray();
    public static final char[] errorDatabase03  = "Internal Database error, error 03.\0".toCharArray();
    public static final char[] errorDatabase04  = "Internal Database error, error 04.\0".toCharArray();
    public static final char[] errorDatabase05  = "Internal Database error, error 05.\0".toCharArray();
    public static final char[] errorDatabase06  = "Internal Database error, error 06.\0".toCharArray();

    public static final char[] errorOpeningFile   = "Error opening file.\0".toCharArray();
    /**
     * The text ends with a space after the last sentence, just before the NUL, so its visible
     * length includes that trailing space.
     */
    public static final char[] errorDownloadFile  = "Error downloading file. Please contact Northwind. \0".toCharArray();

    /**
     * The four request addresses all begin with the http scheme. urlLogin ends in a question mark
     * with nothing after it, so parameters appended after its NUL is dropped form the query
     * string. The other three already carry one fixed command parameter after their question mark.
     */
    public static final char[] urlLogin                 = "http://www.northwind.example/store/br4/br4_login.php?\0".toCharArray();
    public static final char[] urlMyAccountHomePage     = "http://www.northwind.example/store/br4/atom/AtomStore.php?command=GetMyAccountHomePage\0".toCharArray();
    public static final char[] urlStoreHomePage         = "http://www.northwind.example/store/br4/atom/AtomStore.php?command=GetHomePage\0".toCharArray();
    public static final char[] urlUniversity            = "http://www.northwind.example/store/university/university.php?command=GetUniversity\0".toCharArray();

    /**
     * Generic error captions. labelError is a one-word heading of 5 characters, while the other
     * three are full sentences ending in a period before the NUL.
     */
    public static final char[] errorTagStackDepth = "Internal Tag Stack Error: Tag stack too deep.\0".toCharArray();
    public static final char[] labelError         = "Error\0".toCharArray();
    public static final char[] errorUnknown       = "An unknown error has occurred.\0".toCharArray();
    public static final char[] errorNotCompatibleFile = "The downloaded file was not a compatible Northwind file.\0".toCharArray();

    /**
     * Category captions from Bibles to Academic, with categoryWordStudy further down.
     * labelSearchResults and labelHiddenFile sit inside this run but use the label prefix rather
     * than the category prefix.
     */
    public static final char[] categoryBibles               = "Bibles\0".toCharArray();
    public static final char[] categoryEBooks               = "eBooks\0".toCharArray();
    public static final char[] categoryCommentaries         = "Commentaries\0".toCharArray();
    public static final char[] categoryPublisherNotes       = "Publisher Notes\0".toCharArray();
    public static final char[] categoryDictionaries         = "Dictionaries\0".toCharArray();
    public static final char[] categoryCrossReferences      = "Cross References\0".toCharArray();
    public static final char[] categoryDevotionals          = "Devotionals\0".toCharArray();
    public static final char[] categoryMaps                 = "Maps\0".toCharArray();
    public static final char[] labelSearchResults           = "Search results\0".toCharArray();
    public static final char[] categoryTimeLine             = "Time Line\0".toCharArray();
    public static final char[] labelHiddenFile              = "Hidden File\0".toCharArray();
    public static final char[] categoryOriginalLanguages    = "Origional Languages\0".toCharArray();
    public static final char[] categoryDailyReading         = "Daily Reading\0".toCharArray();
    public static final char[] categoryStudyBible           = "Study Bible\0".toCharArray();
    public static final char[] categoryBibleStudyTools      = "Bible Study Tools\0".toCharArray();
    public static final char[] categoryAudio                = "Audio\0".toCharArray();
    public static final char[] categoryVideo                = "Video\0".toCharArray();
    public static final char[] categoryImages               = "Images\0".toCharArray();
    public static final char[] categorySermons              = "Sermons\0".toCharArray();
    public static final char[] categoryCharts               = "Charts\0".toCharArray();
    public static final char[] categoryOutlines             = "Outlines\0".toCharArray();
    public static final char[] categoryAcademic             = "Academic\0".toCharArray();

    public static final char[] categoryWordStudy            = "Word Study\0".toCharArray();

    /**
     * To join this prefix, a name and fileSuffixXml, copy the prefix's 16 characters without its
     * NUL, then the name, then all 5 elements of ".xml\0". For the name "abc" that gives 16 + 3 +
     * 4 = 23 characters in 24 elements. If the prefix's NUL were kept, a scan that stops at the
     * first NUL would see only "readingtemplate_".
     */
    public static final char[] filePrefixReadingTemplate = "readingtemplate_\0".toCharArray();
    public static final char[] fileSuffixXml             = ".xml\0".toCharArray();
    /**
     * Joined the same way as the reading template pair: "readingplan_" is 12 characters and
     * ".plan" is 5. With the name "abc" the result has 12 + 3 + 5 = 20 characters and 21 elements,
     * the last being the suffix's own NUL.
     */
    public static final char[] filePrefixReadingPlan     = "readingplan_\0".toCharArray();
    public static final char[] fileSuffixPlan            = ".plan\0".toCharArray();

    public static final char[] labelOptions = "Options\0".toCharArray();
    public static final char[] labelFonts   = "Fonts\0".toCharArray();

    public static final char[] optionGreekFontSize    = "Greek Font Size\0".toCharArray();
    public static final char[] optionHebrewFontSize   = "Hebrew Font Size\0".toCharArray();
    public static final char[] optionFontFace         = "Font Face\0".toCharArray();
    public static final char[] optionFontSize         = "Font Size\0".toCharArray();
    public static final char[] optionBold             = "Bold\0".toCharArray();
    public static final char[] optionItalics          = "Italics\0".toCharArray();
    public static final char[] valueOn                 = "On\0".toCharArray();
    public static final char[] valueOff                = "Off\0".toCharArray();
    public static final char[] optionMainWindowFontSettings = "Main Window Font Settings\0".toCharArray();
    /**
     * optionFullScreen is written "FullScreen" with no space, unlike the other captions in this
     * block. Any code matching caption text must use that exact spelling.
     */
    public static final char[] optionVerseOnNewLine    = "Verse on New Line\0".toCharArray();
    public static final char[] optionFullScreen        = "FullScreen\0".toCharArray();
    public static final char[] optionTouchScreen5Way   = "Touch Screen 5way Emulation\0".toCharArray();

    public static final char[] labelColors             = "Colors\0".toCharArray();
    /**
     * Color option captions, each a phrase ending in "Color". optionSearchHighlightColor covers
     * both search results and highlights in one caption.
     */
    public static final char[] optionBackgroundColor     = "Background Color\0".toCharArray();
    public static final char[] optionForegroundColor     = "Foreground Color\0".toCharArray();
    public static final char[] optionVerseNumberColor    = "Verse Number Color\0".toCharArray();
    public static final char[] optionFootnoteColor       = "Footnote Color\0".toCharArray();
    public static final char[] optionSearchHighlightColor = "Search Results and Highlight Color\0".toCharArray();
    public static final char[] optionStrongsNumberColor   = "Strong's Number Text Color\0".toCharArray();
    public static final char[] optionWordsOfJesusColor    = "Words of Jesus Text Color\0".toCharArray();

    public static final char[] labelScrolling                  = "Scrolling\0".toCharArray();
    public static final char[] optionTrackBallUpDown   = "Track Ball Up/Down\0".toCharArray();
    public static final char[] scrollPage              = "Page Scrolling\0".toCharArray();
    public static final char[] scrollLine              = "Line Scrolling\0".toCharArray();
    public static final char[] scrollNone              = "No Scrolling\0".toCharArray();

    public static final char[] optionTrackBallLeftRight  = "Track Ball Left/Right\0".toCharArray();
    public static final char[] optionHyperlinkTracking   = "Hyperlink Tracking\0".toCharArray();
    public static final char[] valueOnTracking           = "On\0".toCharArray();
    public static final char[] valueOffTracking          = "Off\0".toCharArray();

    public static final char[] errorSearchCopyright          = "Searching the copyright is not supported.\0".toCharArray();
    public static final char[] messageNoSearchResults = "No search results found.  Don't forget to check your search options for the search range and search method.\0".toCharArray();
    /**
     * "Search: " is 8 characters including the trailing space, so the array has 9 elements. A
     * query typed or shown after it is already separated from the colon.
     */
    public static final char[] labelSearchPrompt      = "Search: \0".toCharArray();

    /**
     * Button captions: "Cancel" gives 7 elements and "Go" gives 3, each counting the NUL.
     */
    public static final char[] labelCancel          = "Cancel\0".toCharArray();
    public static final char[] labelGo              = "Go\0".toCharArray();

    public static final char[] emptyString          = "\0".toCharArray();
    public static final char[] abbreviationIntro      = "Intro\0".toCharArray();
    public static final char[] abbreviationPreface    = "Pre\0".toCharArray();
    public static final char[] abbreviationOutline    = "OL\0".toCharArray();
    public static final char[] abbreviationEndMatter  = "EM\0".toCharArray();

    public static final char[] sectionIntroduction = "Introduction\0".toCharArray();
    public static final char[] sectionPreface      = "Preface\0".toCharArray();
    public static final char[] sectionOutline      = "Outline\0".toCharArray();
    public static final char[] sectionEndMatter    = "End Matter\0".toCharArray();

    public static final char[] bookGenesis              = "Genesis\0".toCharArray();
    public static final char[] bookExodus               = "Exodus\0".toCharArray();
    public static final char[] bookLeviticus            = "Leviticus\0".toCharArray();
    public static final char[] bookNumbers              = "Numbers\0".toCharArray();
    public static final char[] bookDeuteronomy          = "Deuteronomy\0".toCharArray();
    public static final char[] bookJoshua               = "Joshua\0".toCharArray();
    public static final char[] bookJudges               = "Judges\0".toCharArray();
    public static final char[] bookRuth                 = "Ruth\0".toCharArray();
    public static final char[] bookFirstSamuel          = "1 Samuel\0".toCharArray();
    public static final char[] bookSecondSamuel         = "2 Samuel\0".toCharArray();
    public static final char[] bookFirstKings           = "1 Kings\0".toCharArray();
    public static final char[] bookSecondKings          = "2 Kings\0".toCharArray();
    public static final char[] bookFirstChronicles      = "1 Chronicles\0".toCharArray();
    public static final char[] bookSecondChronicles     = "2 Chronicles\0".toCharArray();
    public static final char[] bookEzra                 = "Ezra\0".toCharArray();
    public static final char[] bookNehemiah             = "Nehemiah\0".toCharArray();
    public static final char[] bookEsther               = "Esther\0".toCharArray();
    public static final char[] bookJob                  = "Job\0".toCharArray();
    public static final char[] bookPsalms               = "Psalms\0".toCharArray();
    public static final char[] bookProverbs             = "Proverbs\0".toCharArray();
    public static final char[] bookEcclesiastes         = "Ecclesiastes\0".toCharArray();
    public static final char[] bookSongOfSongs          = "Song of Songs\0".toCharArray();
    public static final char[] bookIsaiah               = "Isaiah\0".toCharArray();
    public static final char[] bookJeremiah             = "Jeremiah\0".toCharArray();
    public static final char[] bookLamentations         = "Lamentations\0".toCharArray();
    public static final char[] bookEzekiel              = "Ezekiel\0".toCharArray();
    public static final char[] bookDaniel               = "Daniel\0".toCharArray();
    public static final char[] bookHosea                = "Hosea\0".toCharArray();
    public static final char[] bookJoel                 = "Joel\0".toCharArray();
    public static final char[] bookAmos                 = "Amos\0".toCharArray();
    public static final char[] bookObadiah              = "Obadiah\0".toCharArray();
    public static final char[] bookJonah                = "Jonah\0".toCharArray();
    public static final char[] bookMicah                = "Micah\0".toCharArray();
    public static final char[] bookNahum                = "Nahum\0".toCharArray();
    public static final char[] bookHabakkuk             = "Habakkuk\0".toCharArray();
    public static final char[] bookZephaniah            = "Zephaniah\0".toCharArray();
    public static final char[] bookHaggai               = "Haggai\0".toCharArray();
    public static final char[] bookZechariah            = "Zechariah\0".toCharArray();
    public static final char[] bookMalachi              = "Malachi\0".toCharArray();
    public static final char[] bookMatthew              = "Matthew\0".toCharArray();
    public static final char[] bookMark                 = "Mark\0".toCharArray();
    public static final char[] bookLuke                 = "Luke\0".toCharArray();
    public static final char[] bookJohn                 = "John\0".toCharArray();
    public static final char[] bookActs                 = "Acts\0".toCharArray();
    public static final char[] bookRomans               = "Romans\0".toCharArray();
    public static final char[] bookFirstCorinthians     = "1 Corinthians\0".toCharArray();
    public static final char[] bookSecondCorinthians    = "2 Corinthians\0".toCharArray();
    public static final char[] bookGalatians            = "Galatians\0".toCharArray();
    public static final char[] bookEphesians            = "Ephesians\0".toCharArray();
    public static final char[] bookPhilippians          = "Philippians\0".toCharArray();
    public static final char[] bookColossians           = "Colossians\0".toCharArray();
    public static final char[] bookFirstThessalonians   = "1 Thessalonians\0".toCharArray();
    public static final char[] bookSecondThessalonians  = "2 Thessalonians\0".toCharArray();
    public static final char[] bookFirstTimothy         = "1 Timothy\0".toCharArray();
    public static final char[] bookSecondTimothy        = "2 Timothy\0".toCharArray();
    public static final char[] bookTitus                = "Titus\0".toCharArray();
    public static final char[] bookPhilemon             = "Philemon\0".toCharArray();
    public static final char[] bookHebrews              = "Hebrews\0".toCharArray();
    public static final char[] bookJames                = "James\0".toCharArray();
    public static final char[] bookFirstPeter           = "1 Peter\0".toCharArray();
    public static final char[] bookSecondPeter          = "2 Peter\0".toCharArray();
    public static final char[] bookFirstJohn            = "1 John\0".toCharArray();
    public static final char[] bookSecondJohn           = "2 John\0".toCharArray();
    public static final char[] bookThirdJohn            = "3 John\0".toCharArray();
    public static final char[] bookJude                 = "Jude\0".toCharArray();
    public static final char[] bookRevelation           = "Revelation\0".toCharArray();

    public static final char[] bookTobit                = "Tobit\0".toCharArray();
    public static final char[] bookJudith               = "Judith\0".toCharArray();
    public static final char[] bookAdditionsToEsther    = "Additions to Esther\0".toCharArray();
    public static final char[] bookWisdomOfSolomon      = "Wisdom of Solomon\0".toCharArray();
    public static final char[] bookSirach               = "Sirach\0".toCharArray();
    public static final char[] bookBaruch               = "Baruch\0".toCharArray();
    public static final char[] bookLetterOfJeremiah     = "Letter of Jeremiah\0".toCharArray();
    public static final char[] bookPrayerOfAzariah      = "Prayer of Azariah\0".toCharArray();
    public static final char[] bookSusanna              = "Susanna\0".toCharArray();
    public static final char[] bookBelAndTheDragon      = "Bel and the Dragon\0".toCharArray();
    public static final char[] bookFirstMaccabees       = "1 Maccabees\0".toCharArray();
    public static final char[] bookSecondMaccabees      = "2 Maccabees\0".toCharArray();
    public static final char[] bookFirstEsdras          = "1 Esdras\0".toCharArray();
    public static final char[] bookPrayerOfManasseh     = "Prayer of Manasseh\0".toCharArray();
    public static final char[] bookPsalm151             = "Psalm 151\0".toCharArray();
    public static final char[] bookThirdMaccabees       = "3 Maccabees\0".toCharArray();
    public static final char[] bookSecondEsdras         = "2 Esdras\0".toCharArray();
    public static final char[] bookFourthMaccabees      = "4 Maccabees\0".toCharArray();
    public static final char[] bookAdditionsToDaniel    = "Additions to Daniel\0".toCharArray();
    public static final char[] bookOdesOfSolomon        = "Odes of Solomon\0".toCharArray();
    public static final char[] bookPsalmsOfSolomon      = "Psalms of Solomon\0".toCharArray();
    public static final char[] bookJoshuaA              = "Joshua A\0".toCharArray();
    public static final char[] bookJudgesB              = "Judges B\0".toCharArray();
    public static final char[] bookDanielTheodotion     = "Daniel Theodotion\0".toCharArray();
    public static final char[] bookTobitS               = "Tobit S\0".toCharArray();
    public static final char[] bookSusannaTheodotion    = "Susanna Theodotion\0".toCharArray();
    public static final char[] bookBelTheodotion        = "Bel and the Dragon Theodotion\0".toCharArray();

    /**
     * Abbreviations of two to four characters. Numbered books join the digit straight to the
     * letters with no space, as in "1Sa". Song of Songs is "SS", and John is the two-letter "Jn".
     */
    public static final char[] abbrevGen                = "Gen\0".toCharArray();
    public static final char[] abbrevExo                = "Exo\0".toCharArray();
    public static final char[] abbrevLev                = "Lev\0".toCharArray();
    public static final char[] abbrevNum                = "Num\0".toCharArray();
    public static final char[] abbrevDeu                = "Deu\0".toCharArray();
    public static final char[] abbrevJos                = "Jos\0".toCharArray();
    public static final char[] abbrevJudg               = "Judg\0".toCharArray();
    public static final char[] abbrevRth                = "Rth\0".toCharArray();
    public static final char[] abbrev1Sa                = "1Sa\0".toCharArray();
    public static final char[] abbrev2Sa                = "2Sa\0".toCharArray();
    public static final char[] abbrev1Ki                = "1Ki\0".toCharArray();
    public static final char[] abbrev2Ki                = "2Ki\0".toCharArray();
    public static final char[] abbrev1Ch                = "1Ch\0".toCharArray();
    public static final char[] abbrev2Ch                = "2Ch\0".toCharArray();
    public static final char[] abbrevEza                = "Eza\0".toCharArray();
    public static final char[] abbrevNeh                = "Neh\0".toCharArray();
    public static final char[] abbrevEst                = "Est\0".toCharArray();
    /**
     * bookJob, abbrevJob and altAbbrevJob all hold "Job" plus NUL as three distinct arrays, so the
     * same text can be reached from any of the three blocks.
     */
    public static final char[] abbrevJob                = "Job\0".toCharArray();
    public static final char[] abbrevPsa                = "Psa\0".toCharArray();
    public static final char[] abbrevPro                = "Pro\0".toCharArray();
    public static final char[] abbrevEcc                = "Ecc\0".toCharArray();
    public static final char[] abbrevSS                 = "SS\0".toCharArray();
    public static final char[] abbrevIsa                = "Isa\0".toCharArray();
    public static final char[] abbrevJer                = "Jer\0".toCharArray();
    public static final char[] abbrevLam                = "Lam\0".toCharArray();
    public static final char[] abbrevEzk                = "Ezk\0".toCharArray();
    public static final char[] abbrevDan                = "Dan\0".toCharArray();
    public static final char[] abbrevHos                = "Hos\0".toCharArray();
    public static final char[] abbrevJoe                = "Joe\0".toCharArray();
    public static final char[] abbrevAmo                = "Amo\0".toCharArray();
    public static final char[] abbrevObd                = "Obd\0".toCharArray();
    public static final char[] abbrevJon                = "Jon\0".toCharArray();
    public static final char[] abbrevMic                = "Mic\0".toCharArray();
    public static final char[] abbrevNah                = "Nah\0".toCharArray();
    public static final char[] abbrevHab                = "Hab\0".toCharArray();
    public static final char[] abbrevZep                = "Zep\0".toCharArray();
    public static final char[] abbrevHag                = "Hag\0".toCharArray();
    public static final char[] abbrevZch                = "Zch\0".toCharArray();
    public static final char[] abbrevMal                = "Mal\0".toCharArray();
    public static final char[] abbrevMat                = "Mat\0".toCharArray();
    public static final char[] abbrevMar                = "Mar\0".toCharArray();
    public static final char[] abbrevLuk                = "Luk\0".toCharArray();
    public static final char[] abbrevJn                 = "Jn\0".toCharArray();
    public static final char[] abbrevAct                = "Act\0".toCharArray();
    public static final char[] abbrevRom                = "Rom\0".toCharArray();
    public static final char[] abbrev1Co                = "1Co\0".toCharArray();
    public static final char[] abbrev2Co                = "2Co\0".toCharArray();
    public static final char[] abbrevGal                = "Gal\0".toCharArray();
    public static final char[] abbrevEph                = "Eph\0".toCharArray();
    public static final char[] abbrevPhi                = "Phi\0".toCharArray();
    public static final char[] abbrevCol                = "Col\0".toCharArray();
    public static final char[] abbrev1Th                = "1Th\0".toCharArray();
    public static final char[] abbrev2Th                = "2Th\0".toCharArray();
    public static final char[] abbrev1Ti                = "1Ti\0".toCharArray();
    public static final char[] abbrev2Ti                = "2Ti\0".toCharArray();
    public static final char[] abbrevTit                = "Tit\0".toCharArray();
    public static final char[] abbrevPhm                = "Phm\0".toCharArray();
    public static final char[] abbrevHeb                = "Heb\0".toCharArray();
    public static final char[] abbrevJam                = "Jam\0".toCharArray();
    public static final char[] abbrev1Pe                = "1Pe\0".toCharArray();
    public static final char[] abbrev2Pe                = "2Pe\0".toCharArray();
    public static final char[] abbrev1Jo                = "1Jo\0".toCharArray();
    public static final char[] abbrev2Jo                = "2Jo\0".toCharArray();
    public static final char[] abbrev3Jo                = "3Jo\0".toCharArray();
    public static final char[] abbrevJud                = "Jud\0".toCharArray();
    public static final char[] abbrevRev                = "Rev\0".toCharArray();

    public static final char[] abbrevTob                = "Tob\0".toCharArray();
    public static final char[] abbrevJdt                = "Jdt\0".toCharArray();
    public static final char[] abbrevAdd                = "Add\0".toCharArray();
    public static final char[] abbrevWis                = "Wis\0".toCharArray();
    public static final char[] abbrevSir                = "Sir\0".toCharArray();
    public static final char[] abbrevBar                = "Bar\0".toCharArray();
    public static final char[] abbrevLet                = "Let\0".toCharArray();
    public static final char[] abbrevAzar               = "Azar\0".toCharArray();
    public static final char[] abbrevSus                = "Sus\0".toCharArray();
    public static final char[] abbrevBel                = "Bel\0".toCharArray();
    public static final char[] abbrev1Mac               = "1Mac\0".toCharArray();
    public static final char[] abbrev2Mac               = "2Mac\0".toCharArray();
    public static final char[] abbrev1Esd               = "1Esd\0".toCharArray();
    public static final char[] abbrevMan                = "Man\0".toCharArray();
    public static final char[] abbrevP151               = "P151\0".toCharArray();
    public static final char[] abbrev3Mac               = "3Mac\0".toCharArray();
    public static final char[] abbrev2Esd               = "2Esd\0".toCharArray();
    public static final char[] abbrev4Mac               = "4Mac\0".toCharArray();
    public static final char[] abbrevADa                = "ADa\0".toCharArray();
    public static final char[] abbrevOde                = "Ode\0".toCharArray();
    public static final char[] abbrevSol                = "Sol\0".toCharArray();
    public static final char[] abbrevJosA               = "JosA\0".toCharArray();
    public static final char[] abbrevJdgB               = "JdgB\0".toCharArray();
    public static final char[] abbrevDanT               = "DanT\0".toCharArray();
    public static final char[] abbrevTobS               = "TobS\0".toCharArray();
    public static final char[] abbrevSusT               = "SusT\0".toCharArray();
    public static final char[] abbrevBelT               = "BelT\0".toCharArray();

    /**
     * Alternate forms for the 66 books, in the same order as the names. Some numbered books use
     * the bare name for the first and an "ii" prefix for the second ("Sam" and "iiSam", "Ki" and
     * "iiKi"). Others use "i" and "ii" ("iTh", "iiTh") or a digit ("1C", "1P").
     */
    public static final char[] altAbbrevGe              = "Ge\0".toCharArray();
    public static final char[] altAbbrevEx              = "Ex\0".toCharArray();
    public static final char[] altAbbrevLe              = "Le\0".toCharArray();
    public static final char[] altAbbrevNu              = "Nu\0".toCharArray();
    public static final char[] altAbbrevDe              = "De\0".toCharArray();
    public static final char[] altAbbrevJos             = "Jos\0".toCharArray();
    public static final char[] altAbbrevJdg             = "Jdg\0".toCharArray();
    public static final char[] altAbbrevRu              = "Ru\0".toCharArray();
    public static final char[] altAbbrevSam             = "Sam\0".toCharArray();
    public static final char[] altAbbrevIiSam           = "iiSam\0".toCharArray();
    public static final char[] altAbbrevKi              = "Ki\0".toCharArray();
    public static final char[] altAbbrevIiKi            = "iiKi\0".toCharArray();
    public static final char[] altAbbrevCh              = "Ch\0".toCharArray();
    public static final char[] altAbbrevIiCh            = "iiCh\0".toCharArray();
    public static final char[] altAbbrevEzr             = "Ezr\0".toCharArray();
    public static final char[] altAbbrevNe              = "Ne\0".toCharArray();
    public static final char[] altAbbrevEs              = "Es\0".toCharArray();
    public static final char[] altAbbrevJob             = "Job\0".toCharArray();
    public static final char[] altAbbrevPs              = "Ps\0".toCharArray();
    public static final char[] altAbbrevPr              = "Pr\0".toCharArray();
    public static final char[] altAbbrevEc              = "Ec\0".toCharArray();
    public static final char[] altAbbrevSo              = "So\0".toCharArray();
    public static final char[] altAbbrevIsi             = "Isi\0".toCharArray();
    public static final char[] altAbbrevJer             = "Jer\0".toCharArray();
    public static final char[] altAbbrevLa              = "La\0".toCharArray();
    public static final char[] altAbbrevEze             = "Eze\0".toCharArray();
    public static final char[] altAbbrevDa              = "Da\0".toCharArray();
    public static final char[] altAbbrevHo              = "Ho\0".toCharArray();
    public static final char[] altAbbrevJoe             = "Joe\0".toCharArray();
    public static final char[] altAbbrevAm              = "Am\0".toCharArray();
    public static final char[] altAbbrevOb              = "Ob\0".toCharArray();
    public static final char[] altAbbrevJon             = "Jon\0".toCharArray();
    public static final char[] altAbbrevMic             = "Mic\0".toCharArray();
    public static final char[] altAbbrevNa              = "Na\0".toCharArray();
    public static final char[] altAbbrevHab             = "Hab\0".toCharArray();
    public static final char[] altAbbrevZep             = "Zep\0".toCharArray();
    public static final char[] altAbbrevHag             = "Hag\0".toCharArray();
    public static final char[] altAbbrevZec             = "Zec\0".toCharArray();
    public static final char[] altAbbrevMal             = "Mal\0".toCharArray();
    public static final char[] altAbbrevMt              = "Mt\0".toCharArray();
    public static final char[] altAbbrevMk              = "Mk\0".toCharArray();
    public static final char[] altAbbrevLk              = "Lk\0".toCharArray();
    public static final char[] altAbbrevJo              = "Jo\0".toCharArray();
    public static final char[] altAbbrevAc              = "Ac\0".toCharArray();
    public static final char[] altAbbrevRo              = "Ro\0".toCharArray();
    public static final char[] altAbbrev1C              = "1C\0".toCharArray();
    public static final char[] altAbbrev2C              = "2C\0".toCharArray();
    public static final char[] altAbbrevGa              = "Ga\0".toCharArray();
    public static final char[] altAbbrevEp              = "Ep\0".toCharArray();
    public static final char[] altAbbrevPhp             = "Php\0".toCharArray();
    public static final char[] altAbbrevCo              = "Co\0".toCharArray();
    public static final char[] altAbbrevITh             = "iTh\0".toCharArray();
    public static final char[] altAbbrevIiTh            = "iiTh\0".toCharArray();
    public static final char[] altAbbrevITi             = "iTi\0".toCharArray();
    public static final char[] altAbbrevIiTi            = "iiTi\0".toCharArray();
    public static final char[] altAbbrevTi              = "Ti\0".toCharArray();
    public static final char[] altAbbrevPhl             = "Phl\0".toCharArray();
    public static final char[] altAbbrevHe              = "He\0".toCharArray();
    public static final char[] altAbbrevJa              = "Ja\0".toCharArray();
    public static final char[] altAbbrev1P              = "1P\0".toCharArray();
    public static final char[] altAbbrev2P              = "2P\0".toCharArray();

    /**
     * The last five of the 66 alternate forms: the three John letters as digit-plus-J, then "Ju"
     * for Jude and "Re" for Revelation.
     */
    public static final char[] altAbbrev1J              = "1J\0".toCharArray();
    public static final char[] altAbbrev2J              = "2J\0".toCharArray();
    public static final char[] altAbbrev3J              = "3J\0".toCharArray();
    public static final char[] altAbbrevJu              = "Ju\0".toCharArray();
    public static final char[] altAbbrevRe              = "Re\0".toCharArray();

    public static final char[] altAbbrevTo              = "To\0".toCharArray();
    public static final char[] altAbbrevJth             = "Jth\0".toCharArray();
    public static final char[] altAbbrevAdd             = "Add\0".toCharArray();
    public static final char[] altAbbrevWis             = "Wis\0".toCharArray();
    public static final char[] altAbbrevSir             = "Sir\0".toCharArray();
    public static final char[] altAbbrevBa              = "Ba\0".toCharArray();
    public static final char[] altAbbrevLetterOfJeremiah = "LetterOfJeremiah\0".toCharArray();
    public static final char[] altAbbrevAzar            = "Azar\0".toCharArray();
    public static final char[] altAbbrevSu              = "Su\0".toCharArray();
    public static final char[] altAbbrevBel             = "Bel\0".toCharArray();
    public static final char[] altAbbrev1Ma             = "1Ma\0".toCharArray();
    public static final char[] altAbbrev2Ma             = "2Ma\0".toCharArray();
    public static final char[] altAbbrev1Es             = "1Es\0".toCharArray();
    public static final char[] altAbbrevMan             = "Man\0".toCharArray();
    public static final char[] altAbbrevP151            = "p151\0".toCharArray();
    public static final char[] altAbbrev3Ma             = "3Ma\0".toCharArray();
    public static final char[] altAbbrev2Es             = "2Es\0".toCharArray();
    public static final char[] altAbbrev4Ma             = "4Ma\0".toCharArray();
    public static final char[] altAbbrevAda             = "Ada\0".toCharArray();
    public static final char[] altAbbrevOde             = "Ode\0".toCharArray();
    public static final char[] altAbbrevSol             = "Sol\0".toCharArray();
    public static final char[] altAbbrevJosA            = "JosA\0".toCharArray();
    public static final char[] altAbbrevJdgB            = "JdgB\0".toCharArray();
    public static final char[] altAbbrevDanT            = "DanT\0".toCharArray();
    public static final char[] altAbbrevTobS            = "TobS\0".toCharArray();
    public static final char[] altAbbrevSusT            = "SusT\0".toCharArray();
    public static final char[] altAbbrevBelT            = "BelT\0".toCharArray();


    /**
     * Each alias field is one array of forms separated by commas, with no space after a comma. A
     * single form may itself hold spaces or hyphens ("1 Samuel", "1-Sam"), so splitting must
     * happen on commas only. The NUL ends the last form: aliasGenesis yields Gen, Ge, Gn and
     * Genesis.
     */
    public static final char[] aliasGenesis             = "Gen,Ge,Gn,Genesis\0".toCharArray();
    public static final char[] aliasExodus              = "Exo,Ex,Exod,Exodus\0".toCharArray();
    public static final char[] aliasLeviticus           = "Le,Leviticus,Lev,Lv\0".toCharArray();
    public static final char[] aliasNumbers             = "Nu,Num,Numbers,Nm\0".toCharArray();
    public static final char[] aliasDeuteronomy         = "De,Deuteronomy,Deut,Deu,Du,Dt\0".toCharArray();
    public static final char[] aliasJoshua              = "Jos,Josh,Joshua\0".toCharArray();
    public static final char[] aliasJudges              = "Jdg,Judges,Judg,Jgs,Jud\0".toCharArray();
    public static final char[] aliasRuth                = "Ru,Ruth,Rth\0".toCharArray();
    public static final char[] aliasFirstSamuel         = "1 Sa,1Sa,1 Samuel,1 Sam,1Sam,1 Kingdoms,I Samuel,1-Sam,1-Sa,1-Samuel,First Samuel,1 Sm\0".toCharArray();
    public static final char[] aliasSecondSamuel        = "2 Sa,2Sa,2 Samuel,2 Sam,2Sam,2 Kingdoms,II Samuel,2-Sam,2-Sa,2-Samuel,Second Samuel,2 Sm\0".toCharArray();
    public static final char[] aliasFirstKings          = "1 Ki,1Ki,1 Kings,1 Kgs,1 Kin,I Kings,1Kings,3 Kingdoms,1-Kings,1-Ki,1-King,First Kings\0".toCharArray();
    public static final char[] aliasSecondKings         = "2 Ki,2Ki,2 Kings,2 Kgs,2 Kin,II Kings,2Kings,4 Kingdoms,2-Kings,2-Ki,2-King,Second Kings\0".toCharArray();
    public static final char[] aliasFirstChronicles     = "1 Ch,1Ch,1 Chronicles,1 Chr,1 Chron,1Chron,I Chronicles,1-Ch,1-Chr,1-Chron,1-Chronicles,First Chronicles\0".toCharArray();
    public static final char[] aliasSecondChronicles    = "2 Ch,2Ch,2 Chronicles,2 Chr,2 Chron,2Chron,II Chronicles,2-Ch,2-Chr,2-Chron,2-Chronicles,Second Chronicles\0".toCharArray();
    public static final char[] aliasEzra                = "Ezr,Ezra\0".toCharArray();
    public static final char[] aliasNehemiah            = "Ne,Neh,Nehemiah\0".toCharArray();
    public static final char[] aliasEsther              = "Es,Esther,Esth,Est\0".toCharArray();
    public static final char[] aliasJob                 = "Jb,Job\0".toCharArray();
    public static final char[] aliasPsalms              = "Ps,Psalm,Psalms,Psa,Pss\0".toCharArray();
    public static final char[] aliasProverbs            = "Pr,Proverbs,Pro,Prov,Prv\0".toCharArray();
    public static final char[] aliasEcclesiastes        = "Ec,Ecc,Ecclesiastes,Eccles,Ecclesiastics,Eccl\0".toCharArray();
    /**
     * The Song of Songs list starts with "Cant" and includes "Song of Solomon", which holds spaces
     * and must be kept whole when splitting. It also contains the two-letter "SS" and "So",
     * matching abbrevSS and altAbbrevSo.
     */
    public static final char[] aliasSongOfSongs         = "Cant,Song,Song of Songs,Song of Solomon,SS,So\0".toCharArray();
    public static final char[] aliasIsaiah              = "Isaiah,Is,Isa\0".toCharArray();
    public static final char[] aliasJeremiah            = "Je,Jeremiah,Jer\0".toCharArray();
    public static final char[] aliasLamentations        = "La,Lamentations,Lam\0".toCharArray();
    public static final char[] aliasEzekiel             = "Ez,Ezekiel,Ezek,Ezk,Eze\0".toCharArray();
    public static final char[] aliasDaniel              = "Da,Daniel,Dan,Dn\0".toCharArray();
    public static final char[] aliasHosea               = "Ho,Hosea,Hos,Hs\0".toCharArray();
    public static final char[] aliasJoel                = "Jl,Joel,Joe\0".toCharArray();
    public static final char[] aliasAmos                = "Am,Amos\0".toCharArray();
    public static final char[] aliasObadiah             = "Ob,Obadiah,Obad\0".toCharArray();
    public static final char[] aliasJonah               = "Jnh,Jonah,Jon\0".toCharArray();
    public static final char[] aliasMicah               = "Mi,Micah,Mic\0".toCharArray();
    public static final char[] aliasNahum               = "Na,Nahum,Nah\0".toCharArray();
    public static final char[] aliasHabakkuk            = "Hab,Habakkuk\0".toCharArray();
    public static final char[] aliasZephaniah           = "Zep,Zephaniah,Zeph\0".toCharArray();
    public static final char[] aliasHaggai              = "Hag,Haggai,Hg\0".toCharArray();
    public static final char[] aliasZechariah           = "Zech,Zec,Zechariah\0".toCharArray();
    public static final char[] aliasMalachi             = "Mal,Malachi\0".toCharArray();
    public static final char[] aliasMatthew             = "Mat,Matthew,Mt,Matt\0".toCharArray();
    public static final char[] aliasMark                = "Mar,Mark,Mk,Mr\0".toCharArray();
    public static final char[] aliasLuke                = "Lk,Luke,Lu\0".toCharArray();
    public static final char[] aliasJohn                = "Jn,John,Joh\0".toCharArray();
    public static final char[] aliasActs                = "Ac,Acts,Act\0".toCharArray();
    public static final char[] aliasRomans              = "Rm,Romans,Roman,Rom,Ro\0".toCharArray();
    public static final char[] aliasFirstCorinthians    = "1Cor,1 Co,1Co,1 Corinthians,1 Cor,I Cor,I Corinthians Corinthians,I Corinthains,1C,1-Cor,1-Co,1-Corinthians,First Corinthians\0".toCharArray();
    public static final char[] aliasSecondCorinthians   = "2Cor,2 Co,2Co,2 Corinthians,2 Cor,II Cor,II Corinthians Corinthians,II Corinthains,2C,2-Cor,2-Co,2-Corinthians,Second Corinthians\0".toCharArray();
    public static final char[] aliasGalatians           = "Ga,Galatians,Gal\0".toCharArray();
    public static final char[] aliasEphesians           = "Ep,Ephesians,Eph\0".toCharArray();
    public static final char[] aliasPhilippians         = "Phil,Philippians,Php,Philipians,Phillipians\0".toCharArray();
    public static final char[] aliasColossians          = "Col,Colossians,Co\0".toCharArray();
    public static final char[] aliasFirstThessalonians  = "1 Th,1Th,1 Thessalonians,1 Thess,1 Thes,I Thessalonians,1-Thess,1-Th,1-Thessalonians,First Thessalonians\0".toCharArray();
    public static final char[] aliasSecondThessalonians = "2 Th,2Th,2 Thessalonians,2 Thess,2 Thes,II Thessalonians,2-Thess,2-Th,2-Thessalonians,Second Thessalonians\0".toCharArray();
    public static final char[] aliasFirstTimothy        = "1 Ti,1Ti,1 Timothy,1 Tim,I Timothy,1-Ti,1-Tim,1-Timothy,First Timothy,1 Tm\0".toCharArray();
    public static final char[] aliasSecondTimothy       = "2 Ti,2Ti,2 Timothy,2 Tim,2Tim,II Timothy,2-Ti,2-Tim,2-Timothy,Second Timothy,2 Tm\0".toCharArray();
    public static final char[] aliasTitus               = "Ti,Titus,Tit\0".toCharArray();
    public static final char[] aliasPhilemon            = "Phile,Philemon,Phlm,Philm,Pm,Philem,Phm\0".toCharArray();
    public static final char[] aliasHebrews             = "Hb,Hebrews,Heb\0".toCharArray();
    public static final char[] aliasJames               = "Ja,James,Jas,Jms\0".toCharArray();
    public static final char[] aliasFirstPeter          = "1 Pe,1Pe,1 Peter,1 Pet,I Peter,1-Pe,1-Pet,1-Peter,First Peter,1 Pt\0".toCharArray();
    public static final char[] aliasSecondPeter         = "2 Pe,2Pe,2 Peter,2 Pet,II Peter,2-Pe,2-Pet,2-Peter,Second Peter,2 Pt\0".toCharArray();
    public static final char[] aliasFirstJohn           = "1 Jn,1Jn,1 John,I John,1-Jn,1-John,First John,1Jo\0".toCharArray();
    public static final char[] aliasSecondJohn          = "2 Jn,2Jn,2 John,II John,2-Jn,2-John,Second John,2Jo\0".toCharArray();
    public static final char[] aliasThirdJohn           = "3 Jn,3Jn,3 John,III John,3-Jn,3-John,Third John,3Jo\0".toCharArray();
    public static final char[] aliasJude                = "Jde,Jude\0".toCharArray();
    public static final char[] aliasRevelation          = "Apoc,Revelation,Rev,Rv,Re\0".toCharArray();

    /**
     * Trailing periods are part of a form: "To." and "Tob." are listed alongside "Tob". Nothing
     * here strips punctuation, so a typed period must match a listed form that includes it.
     */
    public static final char[] aliasTobit               = "Tobit,To.,Tb,Tob.,Tob\0".toCharArray();
    public static final char[] aliasJudith              = "Jth,Judith,Jdt\0".toCharArray();
    public static final char[] aliasAdditionsToEsther   = "AdditionstoEsther,Add.\0".toCharArray();
    public static final char[] aliasWisdomOfSolomon     = "WisSol,Wisd,Wis,Wisdom,WisSol.,Wisd.,Wisdom of Solomon\0".toCharArray();
    public static final char[] aliasSirach              = "Sirach,Ecclesia,Sir.,Sir\0".toCharArray();
    public static final char[] aliasBaruch              = "Baruch,Ba,Ba.,Bar\0".toCharArray();
    public static final char[] aliasLetterOfJeremiah    = "LetterOfJeremiah\0".toCharArray();
    public static final char[] aliasAzariah             = "Az,Letter of Azariah,Azar,Azar.,Az.\0".toCharArray();
    public static final char[] aliasSusanna             = "Susanna,Su,Su.,Sus,Sus.\0".toCharArray();
    public static final char[] aliasBelAndTheDragon     = "BelAndTheDragon,Bel,Bel.\0".toCharArray();
    public static final char[] aliasFirstMaccabees      = "1 Ma,1Ma,1 Maccabees,1Mac,1 Mac,1 Macc,1-Mac,1-Macc,1-Maccabees,First Maccabees,1 Mc,I Maccabees\0".toCharArray();
    public static final char[] aliasSecondMaccabees     = "2 Ma,2Ma,2 Maccabees,2Mac,2 Mac,2 Macc,2-Mac,2-Macc,2-Maccabees,Second Maccabees,2 Mc,II Maccabees\0".toCharArray();
    public static final char[] aliasFirstEsdras         = "1 Es,1Es,1 Esdras\0".toCharArray();
    public static final char[] aliasPrayerOfManasseh    = "PrayerOfManasseh,Man.\0".toCharArray();
    /**
     * Mixes cases and spacing: "Psalm151", "Psalms 151" with a space, and lower-case "p151" and
     * "ps151". The lower-case "p151" matches altAbbrevP151 but not abbrevP151.
     */
    public static final char[] aliasPsalm151            = "Psalm151,Psalms 151,p151,ps151\0".toCharArray();
    public static final char[] aliasThirdMaccabees      = "3 Ma,3Ma,3 Maccabees,3Mac,3 Mac,3 Macc,3-Mac,3-Macc,3-Maccabees,Third Maccabees,3 Mc,III Maccabees\0".toCharArray();
    public static final char[] aliasSecondEsdras        = "2 Es,2Es,2 Esdras,Second Esdras\0".toCharArray();
    public static final char[] aliasFourthMaccabees     = "4 Ma,4Ma,4 Maccabees,4Mac,4 Mac,4 Macc,4-Mac,4-Macc,4-Maccabees,Fourth Maccabees,4 Mc,IV Maccabees\0".toCharArray();
    public static final char[] aliasAdditionsToDaniel   = "Ada,ADan,Additions to Daniel\0".toCharArray();
    public static final char[] aliasJosA                = "JosA\0".toCharArray();
    public static final char[] aliasJdgB                = "JdgB\0".toCharArray();
    public static final char[] aliasDanT                = "DanT\0".toCharArray();
    public static final char[] aliasTobS                = "TobS\0".toCharArray();
    public static final char[] aliasSusT                = "SusT\0".toCharArray();
    public static final char[] aliasBelT                = "BelT\0".toCharArray();
    public static final char[] emptyAlias               = "\0".toCharArray();

    /**
     * Six labels: three search ranges (whole Bible, Old Testament, New Testament) followed by
     * three choices for how much context to show.
     */
    public static final char[] labelWholeBible     = "Whole Bible\0".toCharArray();
    public static final char[] labelOldTestament  = "Old Testament\0".toCharArray();
    public static final char[] labelNewTestament  = "New Testament\0".toCharArray();
    public static final char[] labelFullContext   = "Full context\0".toCharArray();
    public static final char[] labelPartialContext = "Partial context\0".toCharArray();
    public static final char[] labelVerseReferenceOnly = "Verse reference only\0".toCharArray();

    /**
     * markupStart "@*" and markupEnd "*@" mirror each other. Each is two characters, so each array
     * has 3 elements with the NUL at index 2.
     */
    public static final char[] markupStart   = "@*\0".toCharArray();
    public static final char[] markupEnd     = "*@\0".toCharArray();

    public static final char[] searchResultsTag = "SearchResults\0".toCharArray();

    /**
     * Color names, some two words with a space ("Dark Red", "Apple Blue"). The space is part of
     * the stored text.
     */
    public static final char[] colorBlack       = "Black\0".toCharArray();
    public static final char[] colorWhite       = "White\0".toCharArray();
    public static final char[] colorRed         = "Red\0".toCharArray();
    public static final char[] colorDarkRed     = "Dark Red\0".toCharArray();
    public static final char[] colorGreen       = "Green\0".toCharArray();
    public static final char[] colorBrown       = "Brown\0".toCharArray();
    public static final char[] colorPurple      = "Purple\0".toCharArray();
    public static final char[] colorDarkGreen   = "Dark Green\0".toCharArray();
    public static final char[] colorLightGreen  = "Light Green\0".toCharArray();
    public static final char[] colorMediumGreen = "Medium Green\0".toCharArray();
    public static final char[] colorMediumGray  = "Medium Gray\0".toCharArray();
    public static final char[] colorDarkGray    = "Dark Gray\0".toCharArray();
    public static final char[] colorOrange      = "Orange\0".toCharArray();
    public static final char[] colorBlue        = "Blue\0".toCharArray();
    public static final char[] colorLightBlue   = "Light Blue\0".toCharArray();
    public static final char[] colorAppleBlue   = "Apple Blue\0".toCharArray();
    public static final char[] colorLightGray   = "Light Gray\0".toCharArray();
    public static final char[] colorMagenta     = "Magenta\0".toCharArray();
    public static final char[] colorRoyalBlue   = "Royal Blue\0".toCharArray();
    public static final char[] colorSkyBlue     = "Sky Blue\0".toCharArray();
    public static final char[] colorTeal        = "Teal\0".toCharArray();
    public static final char[] colorTurquoise   = "Turquoise\0".toCharArray();
    public static final char[] colorOlive       = "Olive\0".toCharArray();
    public static final char[] colorWheat       = "Wheat\0".toCharArray();
    public static final char[] colorSandyBrown  = "Sandy Brown\0".toCharArray();
    public static final char[] colorYellow      = "Yellow\0".toCharArray();
    public static final char[] colorGold        = "Gold\0".toCharArray();
    public static final char[] colorLightTan    = "Light Tan\0".toCharArray();
    public static final char[] colorSepia       = "Sepia\0".toCharArray();
    public static final char[] colorBeige       = "Beige\0".toCharArray();

    /**
     * Most names here are one word with only the first letter capitalized ("Antiquewhite",
     * "Lightslategray"), while colorBrightPink and colorSalmonPink keep a space. Exact text must
     * be used when matching.
     */
    public static final char[] colorAzure           = "Azure\0".toCharArray();
    public static final char[] colorAntiqueWhite    = "Antiquewhite\0".toCharArray();
    public static final char[] colorIvory           = "Ivory\0".toCharArray();
    public static final char[] colorMistyRose       = "Mistyrose\0".toCharArray();
    public static final char[] colorChartreuse      = "Chartreuse\0".toCharArray();
    public static final char[] colorBurlywood       = "Burlywood\0".toCharArray();
    public static final char[] colorGoldenrod       = "Goldenrod\0".toCharArray();
    public static final char[] colorKhaki           = "Khaki\0".toCharArray();
    public static final char[] colorPeachPuff       = "Peachpuff\0".toCharArray();
    public static final char[] colorNavajoWhite     = "Navajowhite\0".toCharArray();
    public static final char[] colorPowderBlue      = "Powderblue\0".toCharArray();
    public static final char[] colorSaddleBrown     = "Saddlebrown\0".toCharArray();
    public static final char[] colorFirebrick       = "Firebrick\0".toCharArray();
    public static final char[] colorBrightPink      = "Bright Pink\0".toCharArray();
    public static final char[] colorSalmonPink      = "Salmon Pink\0".toCharArray();
    public static final char[] colorNavy            = "Navy\0".toCharArray();
    public static final char[] colorLightSlateGray  = "Lightslategray\0".toCharArray();
    public static final char[] colorChocolate       = "Chocolate\0".toCharArray();
    public static final char[] colorTan             = "Tan\0".toCharArray();

    public static final char[] labelAuthors    = "Authors\0".toCharArray();
    public static final char[] labelCategories = "Categories\0".toCharArray();
    /**
     * "by " has a trailing space, so it is 3 characters in 4 elements, and a name placed after it
     * needs no separator.
     */
    public static final char[] labelBy         = "by \0".toCharArray();
    public static final char[] labelMenu       = "Menu\0".toCharArray();
    public static final char[] labelDownloading = "Downloading\0".toCharArray();
    public static final char[] labelFree       = "free\0".toCharArray();

    public static final char[] errorSearchIndex  = ("Error: invalid search index.  This can most likely be fixed by upgrading your QuabeVio\uFFFD and library.\0").toCharArray();
    /**
     * The search messages below are multi-piece literals joined at compile time. Each ends with
     * the same closing sentence pointing to the search help manual, followed by the single NUL.
     */
    public static final char[] errorSearchSyntax = ("There were syntax errors in the search string.  Please, fix the errors and try again.  " +
                                                   "For more information please refer to the Search Help user's manual.\0").toCharArray();
    public static final char[] errorSearchEmpty  = ("The search string is empty.  Please try again. " +
                                                   "For more information please refer to the Search Help user's manual.\0").toCharArray();
    public static final char[] errorSearchParenthesis = ("One of the expressions in the search string is missing an end parenthesis.  Please fix the error and try again.  " +
                                                        "For more information please refer to the Search Help user's manual.\0").toCharArray();
    /**
     * The text spells out the AND option: after "a" comes "o" for ordered or "n" for non-ordered,
     * then "w" or "v", then a number. In its example "(son of God)aow2" the letters read a, o, w,
     * then the number 2.
     */
    public static final char[] errorSearchAndOption = ("Invalid option for an AND search.  After the 'a' you need to specify 'o' for an ordered AND search " +
                                                      "or 'n' for a non-orderd AND search.  For example, (son of God)aow2 or (son of God)anw2.  " +
                                                      "Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0").toCharArray();
    /**
     * Covers the letter after "o" or "n": "w" for within words or "v" for within verses. Its
     * second example "(son of God)anv2" reads a, n, v, 2.
     */
    public static final char[] errorSearchWithinOption = ("Invalid search within option an AND search.  After the 'o' or 'n' you need to specify 'w' for within words " +
                                                         "or 'v' for within verses.  For example, (son of God)aow2 or (son of God)anv2.  " +
                                                         "Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0").toCharArray();
    /**
     * Names only "w" as the choice. Its second piece starts with a period, so the join reads
     * "within words." with no space before the period.
     */
    public static final char[] errorSearchWithinWords = ("Invalid search within option an AND search.  After the 'o' or 'n' you need to specify 'w' for within words" +
                                                        ".  For example, (son of God)aow2.  " +
                                                        "Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0").toCharArray();
    /**
     * Says each expression must be followed by "a" or "o". The example "(crown right*)o" is an OR
     * with no further option letters, unlike the AND examples.
     */
    public static final char[] errorSearchAndSyntax = ("Invalid search syntax.  After each expression you need to specify if it is an AND 'a' or an OR 'o' search.  " +
                                                      "For example, (son of God)aow2 or (crown right*)o.  " +
                                                      "Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0").toCharArray();
    /**
     * Covers the number after "v" or "w". The examples "aow2" and "anv4" end in the range counts 2
     * and 4.
     */
    public static final char[] errorSearchWithinRange = ("Invalid search syntax.  One of the search within ranges is not a number.  After the 'v' or 'w' option " +
                                                        "on an AND search you need to specify a number.  " +
                                                        "For example, (son of God)aow2 or (son of God)anv4.  " +
                                                        "Please fix the error and try again.  For more information please refer to the Search Help user's manual.\0").toCharArray();
    /**
     * Four pieces joined at compile time. The text limits the "v" option to Bibles and gives
     * "(crown right*)anv3" as the example of that option.
     */
    public static final char[] errorSearchVerseRangeBook = ("The option to search within X number of verses is not support for this book.  This is the 'v' option on an AND search (ie (crown right*)anv3).  " +
                                                           "The search within X number of verses option is only supported on Bibles.  " +
                                                           "Please fix this error " +
                                                           "and try again.  For more information please refer to the Search Help user's manual.\0").toCharArray();

    public static final char[] errorSearchNotSupported = "Search is not supported on this book.\0".toCharArray();
    /**
     * Two internal error messages, each a single literal ending in a period before the NUL.
     */
    public static final char[] errorLineBuffer  = ("Internal Error: The line buffer is not tall enough.  Please report this error, the current database, and location to Northwind (support@northwind.example).\0").toCharArray();
    public static final char[] errorCompactRead = ("Internal Error: bCompactReadForFileScan set during open.  Cannot open file.  Please let Northwind (www.northwind.example) know about this bug.\0").toCharArray();

    public static final char[] menuShowStrongsNumbers  = "Show Strong's Numbers\0".toCharArray();
    /**
     * A prompt asking which of several Strong's numbers to view, ending in a question mark before
     * the NUL.
     */
    public static final char[] messageMultipleStrongs  = ("There are mulitple Strong's numbers for this word.  Which one would you like to view?\0").toCharArray();
    public static final char[] errorAnchorNotFound     = ("Could not find anchor to link to.\0").toCharArray();
    public static final char[] errorWebMySqlQuery      = ("Error in Web MySql Query\0").toCharArray();
    public static final char[] errorNoMediaCard        = ("No media card found.  QuabeVio\uFFFD requires media card\0").toCharArray();
    /**
     * Three XML parsing messages sharing the prefix "XML parsing error: ", so a check on that
     * 19-character prefix catches all three.
     */
    public static final char[] errorXmlEndTag          = ("XML parsing error: Could not find end tag\0").toCharArray();
    public static final char[] errorXmlAttribute       = ("XML parsing error: incomplete attribute in tag\0").toCharArray();
    public static final char[] errorXmlMismatchedTags  = ("XML parsing error: Missmatched start and end tags\0").toCharArray();
    /**
     * Server and file-writing messages, each one literal in parentheses with its NUL at the end.
     */
    public static final char[] errorServerContentLength = ("Server error: The web server doesn't support Content-Length in the response headers.\0").toCharArray();
    public static final char[] errorFileWrite          = ("Error: Unable to open file for writing on local file system.\0").toCharArray();

    public static final char[] menuNotes = "Notes\0".toCharArray();
    public static final char[] menuAddNote = "Add Note\0".toCharArray();

    /**
     * The last field in the class. Like every other entry it is a literal ending in "\0" passed to
     * toCharArray, so it gets its own array with the terminator as its final element.
     */
    public static final char[] menuCopyVerse = "Copy Verse\0".toCharArray();

}
