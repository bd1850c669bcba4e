package melvovio.a.player;

import app.grammar.tags.ObjectList;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.bookshelf.Bookshelf;
import melvovio.bookshelf.ProductEntry;
import melvovio.codec3.SearchHandler;
import melvovio.formula.TextFormatter;
import melvovio.export.text.Document;

public final class ScriptPlayer {
    private int input_id;

    public ScriptPlayer() {
        TextBuffer scratch = new TextBuffer();
        char[][] commands = new char[][]{"search rom 12 4\u0000".toCharArray(), "setFontSize 14\u0000".toCharArray(), "PauseMilliSeconds 400\u0000".toCharArray(), "setFontSize 22\u0000".toCharArray(), "PauseMilliSeconds 400\u0000".toCharArray(), "setFontSize 29\u0000".toCharArray(), "PauseMilliSeconds 400\u0000".toCharArray(), "setFontSize 39\u0000".toCharArray(), "PauseMilliSeconds 400\u0000".toCharArray(), "setFontSize 50\u0000".toCharArray(), "PauseMilliSeconds 1000\u0000".toCharArray(), "setFontSize 60\u0000".toCharArray(), "PauseMilliSeconds 1000\u0000".toCharArray(), "setFontSize 12\u0000".toCharArray(), "PauseMilliSeconds 1000\u0000".toCharArray(), "search rom 8 4\u0000".toCharArray(), "search psa 8 4\u0000".toCharArray(), "search life\u0000".toCharArray(), "PauseMilliSeconds 900\u0000".toCharArray(), "history back\u0000".toCharArray(), "search rom 1 2\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "search gen 12 1\u0000".toCharArray(), "search jude 1 3\u0000".toCharArray(), "search rev 22 3\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "search peace\u0000".toCharArray(), "PauseMilliSeconds 900\u0000".toCharArray(), "history back\u0000".toCharArray(), "history fore\u0000".toCharArray(), "history back\u0000".toCharArray(), "search psa 8 1\u0000".toCharArray(), "search dan 9 1\u0000".toCharArray(), "search john 3 16\u0000".toCharArray(), "search acts 12 1\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "scroll pagedown\u0000".toCharArray(), "tom walker is reading his Bible.\u0000".toCharArray(), "tom walker\u0000".toCharArray(), "walllker\u0000".toCharArray(), "setFontSize 39\u0000".toCharArray(), "PauseMilliSeconds 400\u0000".toCharArray(), "setFontSize 12\u0000".toCharArray(), "PauseMilliSeconds 400\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "scroll pageup\u0000".toCharArray(), "search light\u0000".toCharArray(), "PauseMilliSeconds 900\u0000".toCharArray(), "history back\u0000".toCharArray(), "search luke 11:2\u0000".toCharArray(), "search prov 7 3\u0000".toCharArray(), "search matt 12 1\u0000".toCharArray(), "\u0000".toCharArray()};
        this.input_id = 0;
    }

    public void advance() {
        ObjectList books = Bookshelf.getInstance().getBooks();
        int count = books.getSize();
        if (this.input_id >= count) {
            this.input_id = 0;
        }

        ProductEntry product = (ProductEntry)books.get(this.input_id);
        boolean moveOn = false;
        if (product != null) {
            moveOn = true;
            DocumentController.getInstance().openProduct(null, product);
            DocumentController.getInstance().getListener().setEnabled(true);
            int flags = product.getFlags();
            // a product with any of these flags keeps the current position
            if ((flags & 1) != 0 || (flags & 2) != 0 || (flags & 64) != 0 || (flags & 16) != 0) {
                moveOn = false;
            }
        } else {
            moveOn = false;
        }

        if (moveOn) {
            ++this.input_id;
        }

    }

    // Runs one script command such as "search rom 8 4", "history back" or "scroll pageup".
    public boolean handleCommand(TextBuffer command) {
        if (command == null) {
            return true;
        } else if (command.getLength() < 2) {
            return true;
        } else {
            char[] commentPrefix = "//\u0000".toCharArray();
            char[] chars = command.getChars();
            if (chars[0] == commentPrefix[0] && chars[1] == commentPrefix[1]) {
                return true;
            } else {
                DocumentController controller = DocumentController.getInstance();
                Document document = controller.getCurrentWindow();
                ProductEntry product = null;
                if (document != null) {
                    product = document.getProduct();
                }

                TextBuffer abbreviation = null;
                TextBuffer verb = null;
                TextBuffer argument = null;
                if (product != null) {
                    abbreviation = product.getAbbreviation();
                }

                char[] keyword;
                if (command != null) {
                    TextBuffer message;
                    if (abbreviation != null) {
                        keyword = " : \u0000".toCharArray();
                        message = new TextBuffer(abbreviation);
                        message.appendChars(keyword);
                        message.appendBuffer(command);
                        controller.getListener().log(message.getChars());
                    } else {
                        controller.getListener().log(command.getChars());
                    }
                }

                boolean result = true;
                verb = new TextBuffer(command);
                argument = new TextBuffer(command);
                char[] option = " \u0000".toCharArray();
                int spaceIndex = verb.indexOfAny(0, option);
                if (spaceIndex > 0) {
                    int length = command.getLength();
                    verb.keepSlice(0, spaceIndex);
                    verb.stripPunctuation();
                    verb.trim();
                    ++spaceIndex;
                    argument.keepSlice(spaceIndex, length - verb.getLength() - 1);
                    argument.stripPunctuation();
                    argument.trim();
                }

                keyword = "doc\u0000".toCharArray();
                char[] testKeyword = "test01\u0000".toCharArray();
                if (verb.equalsArray(keyword) || command.equalsArray(testKeyword)) {
                    Bookshelf.getInstance().reload();
                    this.input_id = 0;
                    result = false;
                }

                keyword = "search\u0000".toCharArray();
                TextFormatter formatter;
                if (verb.equalsArray(keyword)) {
                    formatter = new TextFormatter();
                    formatter.setText(argument.getChars());
                    SearchHandler search = new SearchHandler();
                    search.setQuery(formatter);
                    search.performSearch();
                    DocumentController.getInstance().getListener().setEnabled(true);
                }

                keyword = "history\u0000".toCharArray();
                if (verb.equalsArray(keyword)) {
                    option = "fore\u0000".toCharArray();
                    if (argument.equalsArray(option)) {
                        controller.hideCursorPanel();
                    }

                    option = "back\u0000".toCharArray();
                    if (argument.equalsArray(option)) {
                        controller.showCursorPanel();
                    }

                    controller.getListener().setEnabled(true);
                }

                keyword = "scroll\u0000".toCharArray();
                if (verb.equalsArray(keyword) && document != null) {
                    option = "pageup\u0000".toCharArray();
                    if (argument.equalsArray(option)) {
                        document.pageUp();
                    }

                    option = "pagedown\u0000".toCharArray();
                    if (argument.equalsArray(option)) {
                        document.pageDown();
                    }

                    controller.getListener().setEnabled(true);
                }

                return result;
            }
        }
    }
}
