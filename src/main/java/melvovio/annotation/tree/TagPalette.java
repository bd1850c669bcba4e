/*
 * A single shared store for highlight categories whose tree is seeded with five colour categories
 * whenever it is empty or holds only a Trash folder. Removing a highlight from a category hands
 * the category's TextStyle to that highlight and saves it.
 */
package melvovio.annotation.tree;

import app.grammar.tags.Registry;

public final class TagPalette extends UserDataStore {

    /**
     * Created and registered with Registry on the first openStorage call only.
     */
    private static TagPalette instance = null;

    public TagPalette()
    {
        super(4);
    }

    public static TagPalette openStorage() {
        if (TagPalette.instance == null) {
            TagPalette.instance = new TagPalette();
            Registry.getInstance().register(TagPalette.instance);
        }
        return TagPalette.instance;
    }

    @Override
    public final void removeFrom(Category category,TreeNode node){

          super.removeFrom(category,node);

          // The node must be a Highlight, otherwise this cast throws after the base removal has
          // already run.
          Highlight highlight = (Highlight) node;

          TextStyle style = category.getAttributes();

          highlight.addStyle(style);
          highlight.applyTreeState();

    }

    @Override
    public final Category getTree() {
        // Seeding happens inside getTree, so any caller reading the tree can trigger it.
        Category pg = super.getTree();
        
        // seed the default colour categories when the tree is empty or only holds the trash
        if (pg.getChildCount() <= 0 ||
                (pg.getChildCount() == 1 && pg.getChild(0).isFolder()
                        && ((Category) pg.getChild(0)).getTarget().equalsChars("Trash\0".toCharArray()))) {
            
            // Each seed category has an empty title and only a colour: yellow, a pinkish red,
            // violet, green and blue, added to the root in that order.
            Category pa = new Category();
            TextStyle pi = pa.getAttributes();
            pa.setTitleText("\0".toCharArray());
            pi.setColor(255, 255, 0);
            pg.copyFrom(pa);

            pa = new Category();
            pi = pa.getAttributes();
            pa.setTitleText("\0".toCharArray());
            pi.setColor(255, 0, 85);
            pg.copyFrom(pa);

            pa = new Category();
            pi = pa.getAttributes();
            pa.setTitleText("\0".toCharArray());
            pi.setColor(200, 0, 255);
            pg.copyFrom(pa);

            pa = new Category();
            pi = pa.getAttributes();
            pa.setTitleText("\0".toCharArray());
            pi.setColor(0, 255, 0);
            pg.copyFrom(pa);

            pa = new Category();
            pi = pa.getAttributes();
            pa.setTitleText("\0".toCharArray());
            pi.setColor(2, 68, 255);
            pg.copyFrom(pa);
        }
        
        return pg;
    }
}
