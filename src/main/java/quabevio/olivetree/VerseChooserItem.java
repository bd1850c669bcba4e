package quabevio.olivetree;

/**
 * One cell of the verse chooser's grid, filled by VerseChooserActivity.buildGrid and shown by
 * VerseChooserAdapter. A padding cell has no text and keeps id -1, so its button draws nothing.
 */
final class VerseChooserItem {
   /** Whether the cell shows a label */
   boolean hasText = false;

   /** The label: a book name, or a chapter or verse number */
   String text = null;

   /** Position of the cell in the navigator's current list, -1 for padding */
   int id = -1;

   /** Cell size in pixels */
   int minWidth = 0;
   int minHeight = 0;

   /** Label colour */
   int textColor = -1;
}
