/*
 * Declares what a stateful queue offers to export code: counters such as round, turn, lives,
 * level, score and phase; lookups from indexes to ExportState nodes, Command entries and
 * SearchState records; and Painter-based calls that insert, place, remove and test pieces.
 * Commands reach callers through getEntry and entryAt, and SearchState records reach them through
 * getCurrent, stateAt and takeCurrent. The interface fixes no call order or shared state itself,
 * so what start, stop, reset, clear and finish do is up to each implementation.
 */
package melvovio.export.text;

import app.graphics.Color;
import app.graphics.Painter;
import app.graphics.Sprite;
import app.grammar.tags.ObjectList;
import melvovio.formula.CellRange;

public interface CommandQueue {
    public boolean isBlocked(Document c);
    public void start();
    public void reset();
    public void setPosition(int x, int y);
    public void clear();
    public int getRound();
    public int getTurn();
    public int getLives();
    public int getLevel();
    public int getBonus();
    public ExportState handleAt(int index);
    public int getScore();
    public boolean isOver();
    public int findIndex(int index);
    public int computeRange(int dir, int step, int dest);
    public int getPoints();
    public int getPhase();
    public int weightOf(ExportState node);
    public int getDepth();
    /**
     * Looks an entry up by a pair of ids, unlike entryAt, which takes a single position.
     */
    public Command getEntry(int nodeId, int pairId);
    public void finish();
    public int getCount();
    public int getSize();
    public int depthOf(int dir);
    public int getCapacity();
    public int indexOfHandle(ExportState handle);
    public int countHandles(ExportState node);
    public int compareAt(int x, int y);

    public int indexOfState(SearchState state);
    public boolean isAllowed(SearchState state);
    public int insertPiece(Painter g2, int font, boolean modifier);
    public void removePiece(Painter g2, int pos, int size, int k);
    public void applyEffect(Color subtypes);
    public void placePiece(Painter g2, int row, int col, int pos);
    public void schedule(int sessionId, int columns, CellRange row, TripleStack col, int color, boolean isAscending, boolean isLeaf, int typePiece, ObjectList typeAll, ObjectList parameters);
    public boolean canPlace(Painter g2, int row, int col, int pos, int width, boolean rowDir);
    /**
     * Many neighbouring parameters share a type (int or boolean), so the compiler will not catch
     * swapped arguments among the 28; match the declared order when calling.
     */
    public boolean tryMove(Sprite cursor, int numTurns, int mod, int gap, CellRange row, CellRange col, int preStart, int start, int startOffset, int endOffset, boolean direction, TripleStack turn, ObjectList dir, Command capture, Command promote, boolean taxi, boolean preCapture, boolean preRetreat, int postCapture, int postRetreat, boolean explicitEnPassant, boolean epLeft, int epRight, boolean implicitEnPassant, boolean longMove, int retreat, ObjectList captured, ObjectList promotable);

    public int evaluate(int a, int b, int c);
    public SearchState getCurrent();
    public SearchState stateAt(int i);
    public SearchState takeCurrent();
    public Command entryAt(int i);
    public void stop();
    public boolean isPaused();
}
