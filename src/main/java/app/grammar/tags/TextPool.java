/*
 * Lazily created shared pool of 256 TextBuffers, registered with Registry when getInstance first
 * builds it. acquire hands out the first free slot, creating its buffer on first use and clearing
 * it. release frees the slot holding that exact buffer so a later acquire can reuse it.
 */
package app.grammar.tags;

import melvovio.feed.ItemMarker;

/**
 * Holds a pool of 256 TextBuffers.
 */
public final class TextPool implements ItemMarker {
    private static final int MAX_BUFFERS = 256;
    private static TextPool sTextPool = null;

    public static TextPool getInstance() {
        if (sTextPool == null) {
            sTextPool = new TextPool();
            Registry.getInstance().register(sTextPool);
        }
        return sTextPool;
    }

    private final boolean[] inUse;
    private final TextBuffer[] texts;

    public TextPool() {
        inUse = new boolean[MAX_BUFFERS];
        texts = new TextBuffer[MAX_BUFFERS];
        for (short i = 0; i < MAX_BUFFERS; i++) {
            inUse[i] = false;
            texts[i] = null;
        }
    }

    public final void release(TextBuffer acquiredText) {
        boolean bFound = false;
        // Matches by reference, so a buffer that did not come from the pool, such as the unpooled
        // one acquire returns when full, matches no slot and is ignored. A buffer still in use
        // after release can be cleared and handed to another caller by the next acquire.
        for (short i = 0; i < MAX_BUFFERS && !bFound; i++) {
            if (texts[i] == acquiredText) {
                inUse[i] = false;
                bFound = true;
            }
        }
    }

    public final TextBuffer acquire() {
        for (short i = 0; i < MAX_BUFFERS; i++) {
            if (inUse[i] == false) {
                if (texts[i] == null) {
                    texts[i] = new TextBuffer();
                }

                inUse[i] = true;
                // Clearing on every handout means a reused buffer never carries text from its
                // earlier holder.
                texts[i].clear();
                return texts[i];
            }
        }

        // Fallback: create unpooled
        return new TextBuffer();
    }
}
