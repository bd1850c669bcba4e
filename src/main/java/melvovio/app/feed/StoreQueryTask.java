package melvovio.app.feed;

import app.tablestore.IntSlot;
import app.search.SearchBase;
import app.pages.Reader;
import app.resources.ResourceStrings;
import app.grammar.tags.ObjectList;
import app.grammar.tags.ObjectStack;
import app.grammar.tags.TextBuffer;
import app.ui.list.ListenerHub;
import melvovio.view.DocumentController;
import melvovio.bookshelf.BookEntry;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.a.script.AppSettings;
import melvovio.a.script.UrlStateMap;
import melvovio.version.VersionInfo;

public final class StoreQueryTask extends ListenerHub {

    private ObjectStack history = new ObjectStack();
    private int resultCount;
    private TextBuffer queryBuffer = new TextBuffer();
    private ObjectList results = new ObjectList();
    private boolean busy = false;

    private int performQuery(int mode, char[] productId, char[] docId, char[] command) {
        this.queryBuffer.clear();
        this.resultCount = 0;
        char[] platform = new char[]{'2', '3', 0};
        char[] loginUrl = ResourceStrings.urlLogin;
        UrlStateMap credentials = AppSettings.getInstance().getAnnotations();
        TextBuffer userEntry = credentials.getFirstForChars("www.northwind.example\u0000".toCharArray());
        TextBuffer passEntry = credentials.getSecondForChars("www.northwind.example\u0000".toCharArray());
        char[] emptyUser = new char[]{0};
        char[] emptyPass = new char[]{0};
        char[] user = userEntry != null ? userEntry.getChars() : emptyUser;
        char[] pass = passEntry != null ? passEntry.getChars() : emptyPass;
        TextBuffer url = new TextBuffer();
        switch (mode) {
            case 0:
                url.appendChars(loginUrl);
                url.appendChars(command);
                url.appendChars("&platform=\u0000".toCharArray());
                url.appendChars(platform);
                if (url.indexOfTail("command=GetMyAccount\u0000".toCharArray(), 200) != -1 || url.indexOfTail("command=RegisterProduct\u0000".toCharArray(), 200) != -1) {
                    url.appendChars("&user=\u0000".toCharArray());
                    url.appendChars(user);
                    url.appendChars("&pass=\u0000".toCharArray());
                    url.appendChars(pass);
                    break;
                }
                break;
            case 5:
                url.appendChars(loginUrl);
                url.appendChars("platform=\u0000".toCharArray());
                url.appendChars(platform);
                url.appendChars("&productid=\u0000".toCharArray());
                url.appendChars(productId);
                url.appendChars("&docid=\u0000".toCharArray());
                url.appendChars(docId);
                url.appendChars("&command=GetDownloadURL\u0000".toCharArray());
                break;
            default:
                if (this.results.getSize() <= 0) {
                    this.results.add(new TextBuffer());
                }
                ((TextBuffer) this.results.get(0)).appendChars(" oops, invalid mode \u0000".toCharArray());
                this.resultCount = 1;
                break;
        }
        if (DocumentController.getInstance().getListener().getNames() != null) {
            url.appendChars("&DeviceId=\u0000".toCharArray());
            url.appendChars(DocumentController.getInstance().getListener().getNames());
        }
        VersionInfo versionInfo = new VersionInfo();
        url.appendChars("&ReaderVersion=\u0000".toCharArray());
        TextBuffer version = new TextBuffer();
        version.prependBuffer(versionInfo.getVersionString());
        version.replaceAllOpt(".\u0000".toCharArray(), "_\u0000".toCharArray(), false);
        url.appendBuffer(version);
        // encode spaces for the request
        for (int space = url.indexOfChar(0, ' '); space != -1; space = url.indexOfChar(space, ' ')) {
            url.deleteChar(space);
            url.insertChars(space, "%20\u0000".toCharArray());
        }
        SearchBase connector = DocumentController.getInstance().getNoteSession().getCache();
        Reader response = connector.search(url.getChars(), null, null);
        if (response == null) {
            if (IntSlot.obtain().getValue() == 17) {
                this.queryBuffer.assign(ResourceStrings.errorBlackBerryPermission);
            } else {
                this.queryBuffer.assign(ResourceStrings.errorServerAccess);
            }
            return 10;
        }
        TextBuffer reply = new TextBuffer();
        reply.clear();
        byte[] buf = new byte[300];
        int read = response.readBytes(buf, 300);
        if (read < 0) {
            this.queryBuffer.assign(ResourceStrings.errorServerAccess);
            return 10;
        }
        while (read > 0) {
            reply.appendBytes(buf, read);
            read = response.readBytes(buf, 300);
        }
        connector.isReady();
        int item;
        int result;
        if (reply.indexOfTail("Error in query\u0000".toCharArray(), 300) != -1) {
            this.queryBuffer.assign("Error in Web MySql Query\u0000".toCharArray());
            item = 0 + 1;
            result = 11;
        } else {
            item = 0;
            result = 0;
        }
        if (reply.indexOfTail("ERROR\u0000".toCharArray(), 200) != -1) {
            if (reply.indexOfTail("No Success on login\u0000".toCharArray(), 200) != -1 || reply.indexOfTail("DOES NOT exist!\u0000".toCharArray(), 200) != -1) {
                result = 12;
                this.queryBuffer.assign(ResourceStrings.errorInvalidLogin);
            } else {
                result = 13;
                this.queryBuffer.setBuffer(reply);
            }
        }
        if (reply.indexOfTail("Authorization Required\u0000".toCharArray(), 200) != -1) {
            result = 14;
            this.queryBuffer.assign(ResourceStrings.messageStoreLoginRequired);
        }
        TextBuffer remainder = new TextBuffer();
        int line = 0;

        while (result == 0 && this.resultCount < 1000) {
            TextBuffer row = reply.splitInto("<br>\u0000".toCharArray(), remainder);
            if (row != null) {
                if (line == 0) {
                    // leading title rows are skipped
                    if (row.indexOfTail("TITLE\u0000".toCharArray(), 200) != -1) {
                        continue;
                    }
                    line = 1;
                }
                if (row.indexOfTail("--END-OF-DATA--\u0000".toCharArray(), 200) != -1) {
                    break;
                }
                if (!row.isBlank()) {
                    if (this.results.getSize() <= item) {
                        this.results.add(new TextBuffer());
                    }
                    ((TextBuffer) this.results.get(item)).setBuffer(row);
                    this.resultCount++;
                    item++;
                }
            } else {
                break;
            }
        }
        return result;
    }

    public final int loadHomePage() {
        return openCommand("Home\u0000".toCharArray());
    }

    public final int openCommand(char[] chars) {
        this.children.clear();
        Bookshelf.getInstance().getBooks();
        DocumentController.getInstance().noteState.text.assign(chars);
        if (TextBuffer.compareStrings(chars, "Home\u0000".toCharArray()) == 0) {
            DocumentController.getInstance().noteState.text.assign("command=GetHomePage\u0000".toCharArray());
        }
        int performQuery = performQuery(0, null, null, DocumentController.getInstance().noteState.text.getChars());
        if (performQuery == 0) {
            for (int i = 0; i < this.resultCount; i++) {
                TextBuffer row = (TextBuffer) this.results.get(i);
                if (row != null && row.getLength() >= 4) {
                    if (row != null) {
                        TextBuffer webType = row.valueAfter("WebType\u0000".toCharArray(), 300);
                        TextBuffer userName = row.valueAfter("UserName\u0000".toCharArray(), 300);
                        TextBuffer webCommand = row.valueAfter("WebCommand\u0000".toCharArray(), 300);
                        if (webType == null || userName == null) {
                            this.children.add(new BookEntry(ResourceStrings.messageNoWebResults, "command=GetHomePage\u0000".toCharArray()));
                        } else if (webType.equalsChars("StoreSection\u0000".toCharArray())) {
                            if (webType == null || userName == null || webCommand == null) {
                                if (webType != null && userName != null) {
                                    this.children.add(new BookEntry(userName.getChars(), "Home\u0000".toCharArray()));
                                }
                            } else {
                                this.children.add(new BookEntry(userName.getChars(), webCommand.getChars()));
                            }
                        } else if (webType.equalsChars("StoreItem\u0000".toCharArray())) {
                            if (webType != null && userName != null) {
                                ProductEntry sideItem = new ProductEntry();
                                sideItem.parseFields(row, userName);
                                this.children.add(sideItem);
                            } else if (webType != null && userName != null) {
                                this.children.add(new BookEntry(userName.getChars(), "Home (error)\u0000".toCharArray()));
                            }
                        } else {
                            this.children.add(new BookEntry("Back to Home\u0000".toCharArray(), "command=GetHomePage\u0000".toCharArray()));
                        }
                    }
                }
            }
        } else {
            // the reason the query failed is shown as the only row; it leads back home
            this.children.add(new BookEntry(this.queryBuffer.getChars(), "command=GetHomePage\u0000".toCharArray()));
        }
        fireEvent(this);
        return performQuery;
    }

    public final void pushHistory() {
        history.push(this.children);
        this.children = new ObjectList();
    }

    public final void popHistory() {
        this.children.clear();
        this.children = null;
        this.children = (ObjectList) history.pop();
        fireEvent(this);
    }

    public final boolean hasHistory() {
        return this.history.getSize() > 0;
    }

    public final void clearHistory() {
        if (this.history != null) {
            while (this.history.getSize() > 0) {
                ((ObjectList) this.history.pop()).clear();
            }
            this.history.clear();
        }
    }
}
