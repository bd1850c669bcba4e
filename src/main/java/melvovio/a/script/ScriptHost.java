package melvovio.a.script;

import app.pages.AnnotationWriter;
import app.pages.Decoder;
import app.pages.PageLoader;
import app.grammar.tags.DateTimeRange;
import app.grammar.tags.ObjectList;
import app.grammar.tags.Registry;
import app.grammar.tags.TextBuffer;
import melvovio.view.DocumentController;
import melvovio.feed.ItemMarker;
import melvovio.menu.MenuConfig;

public final class ScriptHost implements ItemMarker {
    private static ScriptHost instance = null;
    private ObjectList listeners = new ObjectList();
    private boolean paused = false;

    // Reads the named file into the buffer, or writes length bytes of it when write is set; 0 means success.
    public static int transferFile(char[] fileName, byte[] buffer, int length, boolean write) {
        DateTimeRange path = new DateTimeRange();
        TextBuffer directory = new TextBuffer();
        TextBuffer name = new TextBuffer();
        AnnotationWriter.getInstance().flush(directory);
        name.assign(fileName);
        path.setFromTexts(directory, name);
        Decoder decoder = DocumentController.getInstance().getNoteSession().newDeltaCursor(path);
        PageLoader loader = new PageLoader();
        int status;
        if (write) {
            status = loader.open(decoder, path, 4);
            if (status == 0) {
                TextBuffer recordName = new TextBuffer();
                recordName.assign("User Options\u0000".toCharArray());
                loader.beginWrite(buffer, length, recordName);
                loader.close();
            }
        } else {
            status = loader.open(decoder, path, 5);
            if (status == 0) {
                loader.readInto(buffer, length);
                loader.close();
            }
        }
        return status;
    }

    public static ScriptHost getInstance() {
        if(instance == null) {
            instance = new ScriptHost();
            Registry.getInstance().register(instance);
        }

        return instance;
    }

    public void addListener(Persistable listener) {
        this.listeners.add(listener);
    }

    public void pause() {
        this.paused = true;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void loadAll() {
        for(int index = 0; index < this.listeners.getSize(); ++index) {
            Persistable listener = (Persistable)this.listeners.get(index);
            listener.load();
        }

        if(MenuConfig.getInstance() != null) {
            MenuConfig.getInstance().markDirty();
            MenuConfig.getInstance().reset();
        }

    }

    public void saveAll() {
        if(!this.paused) {
            for(int index = 0; index < this.listeners.getSize(); ++index) {
                Persistable listener = (Persistable)this.listeners.get(index);
                listener.save();
            }
        }

    }

    public void persistAll() {
        for(int index = 0; index < this.listeners.getSize(); ++index) {
            Persistable listener = (Persistable)this.listeners.get(index);
            listener.persist();
        }

    }
}
