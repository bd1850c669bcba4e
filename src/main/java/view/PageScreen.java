/*
 * Page panel with a title bar on top and a kinetic scroller filling the rest, laid out by
 * BoxLayout with padding 3 and 5. The scroller holds a list whose cells renderItem draws from
 * ListItem text; when the model is empty, a text widget showing titleBuffer is added to the
 * scroller. initialize must run first, because it creates the widgets and sets the model. Event
 * 52, key index 4103 on a hidden key state, and any item click all remove the page from the
 * document view with a transition.
 */
package view;

import app.grammar.tags.EventListener;
import app.grammar.tags.TextBuffer;
import app.graphics.Painter;
import app.icons.text.TextStyles;
import app.resources.ResourceStrings;
import app.ui.list.GridAdapter;
import app.ui.list.GridView;
import app.ui.list.ItemClickListener;
import app.ui.list.ItemRenderer;
import app.ui.list.ItemState;
import app.ui.list.KineticScroller;
import app.ui.list.ListItem;
import app.ui.list.Screen;
import app.ui.list.TextField;
import app.ui.list.TextWidget;
import app.ui.list.Widget;
import layout.BoxLayout;
import melvovio.a.script.AppSettings;
import melvovio.view.DocumentController;

public class PageScreen extends BasePanel implements ItemClickListener, ItemRenderer, EventListener {

   public PageScreen() {

   }

   private GridAdapter model;
   private Screen titleLabel = null;
   protected TextField listView = null;

   private KineticScroller contentPane = null;
   private TextBuffer titleBuffer = null;
   private TextWidget timer = null;

   /**
    * Needs contentPane, so it only works after initialize has built it; the widget is created once
    * but added to the scroller on each call.
    */
   private void initTimer() {
      if(timer == null) {
         timer = new TextWidget(this);
      }
      timer.setPadding(3);
      timer.setText(titleBuffer);
      timer.setAlignment(0);
      timer.setWidthHint(30);
      contentPane.addChild(timer);
   }

   /**
    * Each widget is built only on the first call. Later calls reset the status text, swap the
    * model and invalidate the cache. A placeholder is added when the new list is empty and none
    * exists yet.
    */
   public final void initialize(char[] label, char[] quickLabel, GridAdapter list) {
      char[] status = ResourceStrings.emptyString;
      setLayout(BoxLayout.getInstance());
      if(titleLabel == null) {
         titleLabel = new Screen();
         titleLabel.showPopup(true, quickLabel, 53);
         titleLabel.addLabelListener(this);
         titleLabel.setWidthHint(30);
         titleLabel.setContent(label);
         titleLabel.setPadding(3);
         titleLabel.setTextStyle(TextStyles.getInstance().getDefaultStyle());
         this.addChild(titleLabel);
      }
      if(contentPane == null) {
         contentPane = new KineticScroller(this);
         contentPane.setPadding(5);
         this.addChild(contentPane);
      }

      if(listView == null) {
         listView = new TextField(this);
         listView.setPadding(5);
         listView.setClickListener(this);
         listView.setRenderer(this);
         listView.setMinCellHeight(40);
         listView.setMinCellHeight(70);
         contentPane.addChild(listView);
      }

      if(titleBuffer == null) {
         titleBuffer = new TextBuffer(status);
      } else {
         titleBuffer.assign(status);
      }
      if(list.getCount() == 0 && timer == null) {
         initTimer();
      }
      model = list;
      listView.setListener(model);
      invalidateCache(false);
   }

   /**
    * Only id 52 is handled; any other id returns false.
    */
   public boolean onEvent(int id, long w, long h, boolean topLevel, Object pointer) {
      boolean handled = false;
      switch(id) {
         case 52:
         DocumentController.getInstance().getDocumentView().removeChild(this, true);
         handled = true;
         break;
         default:
      }
      return handled;
   }

   /**
    * Focus is reset to the list's content on every key before base navigation runs, and the key is
    * always reported as handled, even after the page has removed itself.
    */
   public final boolean dispatchKey(ItemState keyState) {
      if(keyState.hidden) {
         if(keyState.index == 4103) {
            onEvent(52, 0, 0, false, null);
         }
      }
      currentChild = listView.getContent();
      super.dispatchKey(keyState);
      return true;
   }

   /**
    * Draws a top border line and a right border line. Selected or clipped cells get a gradient;
    * other cells get a white background and a clip. The text is then drawn 2 in from the left and
    * vertically centred using the painter's padding. Example: a cell 40 tall at y 100 with padding
    * 16 draws text at y 112.
    */
   public final void renderItem(GridView view, Object content, Painter g, int idx, boolean clip, boolean selected, int x, int y, int width, int height) {
      g.setForeground(AppSettings.getInstance().getRenderOptions().silver);
      g.drawLine(x, y, x + width, y);
      g.drawLine(x + width, y, x + width, y + height);
      if(selected || clip == true) {
         g.drawGradient(x, y, width, height, AppSettings.getInstance().getObject(430), AppSettings.getInstance().getObject(431));
      } else {
         g.setBackground(AppSettings.getInstance().getRenderOptions().white);
         g.clipRect(x, y, width, height);
      }

      char[] txt = ((ListItem)content).getText().getChars();
      int len = TextBuffer.nulLength(txt);
      g.setForeground(AppSettings.getInstance().getRenderOptions().black);
      g.setFont(TextStyles.getInstance().getDefaultStyle());
      g.measureWidth(txt, len);
      int px = x + 2;
      int py = y + (height - g.getPadding()) / 2;

      // Keeps the text origin inside the cell when the painter's padding exceeds the cell height.
      if(px < x)
      px = x;
      if(py < y)
      py = y;
      g.drawText(px, py, txt, len);
   }

   public boolean onItemClick(GridView view, int idx) {
      DocumentController.getInstance().getDocumentView().removeChild(this, true);
      return true;
   }

   /**
    * Points the scroller at the placeholder when the model is empty and at the list otherwise,
    * creating or removing the placeholder as needed and requesting repaints. It then recalculates
    * the list layout, scrolls by the returned amount, and calls the base class.
    */
   public final void unregister(boolean paceTransition) {
      if(model.getCount() == 0) {
         if(timer == null) {
            initTimer();
            this.setRepaintNeeded(true);
            listView.setRepaintNeeded(true);
            setRepaintNeeded(true);
            DocumentController.getInstance().getDocumentView().refresh();
         }
         contentPane.setTarget(timer);
      } else {
         contentPane.setTarget((Widget)listView);
         if(timer != null) {
            contentPane.removeChild(timer);
            timer = null;
            setRepaintNeeded(true);
            listView.setRepaintNeeded(true);
         }
         this.setRepaintNeeded(true);
         DocumentController.getInstance().getDocumentView().refresh();
      }
      int additional = listView.recalculateLayout();
      listView.scrollTo(additional);
      super.unregister(paceTransition);
   }
}
