/*
 * Keeps registered Document widgets, with an integer kind for each stored at the same index of a
 * second list, and keeps their positions in step. createWidget builds, wires and registers a
 * widget. While setting flag 139 is on, onEvent reacts to events 2, 1232 and 1238 by handing a
 * selection to handleSelection, which moves related widgets with goToVerse to the new sheet, row
 * and column. areRelated decides which pairs are related from their kinds and setting 157.
 * suppressEvents is raised around those moves, so onEvent ignores any events that arrive
 * meanwhile.
 */
package melvovio.export.text;

import app.grammar.tags.EventListener;
import app.grammar.tags.IntRef;
import app.grammar.tags.ObjectList;
import melvovio.formula.CellRange;
import melvovio.formula.MorphPool;
import melvovio.a.script.AppSettings;
import melvovio.view.DocumentController;

public final class WidgetManager implements EventListener {
   private Document activeWidget;
   /**
    * Set by createWidget to the newest widget whose kind is not 20, and cleared when that widget
    * is re-synced in handleSelection.
    */
   private Document selectedWidget;
   private Document focusedWidget;
   private ObjectList widgets;
   private ObjectList widgetKinds;
   /**
    * Copy of the selection taken when a draggable widget reports event 2; it is replayed on event
    * 1232.
    */
   private CellRange dragState;
   /**
    * True while handleSelection moves widgets; onEvent handles nothing while it is set.
    */
   private boolean suppressEvents;

   public WidgetManager() {
      this.widgets = new ObjectList();
      this.widgetKinds = new ObjectList();
      this.activeWidget = null;
      this.suppressEvents = false;
      this.selectedWidget = null;
      this.dragState = new CellRange();
   }

   /**
    * Handles two cases. If selected is the selectedWidget, that mark is cleared and selected is
    * pulled to the stored position of the first other widget whose kind is not 20. This happens
    * only if selected has a product and allows dragging, the position's sheet index is above 0,
    * and the pair is related. Otherwise newSelection is pushed out to each related sibling.
    */
   private void handleSelection(CellRange newSelection, Document selected) {
      if (this.selectedWidget == selected) {
         this.selectedWidget = null;
         Document currentWidget = null;
         int widgetIndex = 0;

         while(true) {
            if (widgetIndex >= this.widgets.getSize()) {
               currentWidget = null;
               break;
            }

            currentWidget = (Document)this.widgets.get(widgetIndex);
            IntRef kind = (IntRef)this.widgetKinds.get(widgetIndex);
            if (currentWidget == null || currentWidget == selected || kind == null || kind.value == 20) {
               ++widgetIndex;
               continue;
            }
            break;
         }

         if (currentWidget != null && selected != null && selected.hasProduct()) {
            // The scratch CellRange is borrowed from the shared pool and is released on the same
            // path.
            CellRange tempSelection = MorphPool.getInstance().acquire();
            currentWidget.storePosition(tempSelection);
            if (selected.isDragAllowed() && tempSelection.getSheetIndex() > 0 && this.areRelated(currentWidget, selected)) {
               this.suppressEvents = true;
               selected.goToVerse(tempSelection.getSheetIndex(), tempSelection.getFirstRow(), tempSelection.getFirstCol(), false, false);
               this.suppressEvents = false;
            }

            MorphPool.getInstance().release(tempSelection);
         }
      } else {
         // A null selection or a sheet index of 0 leaves nothing to propagate, and the first
         // widget of kind 20 never starts a propagation.
         if (newSelection != null && newSelection.getSheetIndex() > 0 && selected != this.findWidgetByKind(20)) {
            this.suppressEvents = true;
            CellRange tempSelection = MorphPool.getInstance().acquire();

            for(int i = 0; i < this.widgets.getSize(); ++i) {
               Document sibling = (Document)this.widgets.get(i);
               IntRef siblingKind = (IntRef)this.widgetKinds.get(i);
               if (this.areRelated(selected, sibling) && sibling != null && sibling != selected && siblingKind != null) {
                  sibling.storePosition(tempSelection);
                  // Siblings of kind 11 or 14 always follow. Other siblings follow only if they
                  // are interactive, allow dragging and do not already start at the new position.
                  if (siblingKind.value == 11 || siblingKind.value == 14 || (sibling != null && sibling.isInteractive() && sibling.isDragAllowed() && !tempSelection.sameStart(newSelection))) {
                     sibling.goToVerse(newSelection.getSheetIndex(), newSelection.getFirstRow(), newSelection.getFirstCol(), false, false);
                     if (siblingKind.value == 1) {
                        DocumentController.getInstance().getListener().setMode(1012);
                     } else if (siblingKind.value == 2) {
                        DocumentController.getInstance().getListener().setMode(1013);
                     } else if (siblingKind.value == 20) {
                        DocumentController.getInstance().getListener().setMode(1014);
                     }
                  }
               }
            }

            // Sent once after the loop, whether or not any sibling moved.
            DocumentController.getInstance().getListener().setMode(1016);
            MorphPool.getInstance().release(tempSelection);
            this.suppressEvents = false;
         }
      }
   }

   /**
    * Matches by identity; -1 means the widget is not registered.
    */
   public final int kindOf(Document widget) {
      for(int i = 0; i < this.widgets.getSize(); ++i) {
         if (this.widgets.get(i) == widget) {
            return ((IntRef)this.widgetKinds.get(i)).value;
         }
      }
      return -1;
   }

   public final Document getActiveWidget() {
      return this.activeWidget;
   }

   public final Document widgetAt(int index) {
      return (Document)this.widgets.get(index);
   }

   @Override
   public final boolean onEvent(int eventId, long x, long y, boolean isTouch, Object widget) {
      boolean handled = false;
      if (AppSettings.getInstance().getFlag(139)) {
         int eventType = eventId;
         if (!this.suppressEvents && eventType == 2) {
            Document doc = (Document)widget;
            CellRange selection = doc.getSelection();
            // A draggable widget only has its selection saved and becomes focusedWidget. The move
            // waits for event 1232 from that same widget while it is also the active one.
            if (doc.isDraggable()) {
               this.dragState.copyFrom(selection);
               this.focusedWidget = doc;
            } else if (doc == this.activeWidget) {
               this.handleSelection(selection, doc);
            }

            handled = true;
         } else if (!this.suppressEvents && eventType == 1232) {
            Document doc = (Document)widget;
            if (doc == this.focusedWidget && doc == this.activeWidget) {
               this.handleSelection(this.dragState, this.focusedWidget);
            }

            handled = true;
         } else if (!this.suppressEvents && eventType == 1238) {
            Document doc = (Document)widget;
            if (doc == this.selectedWidget) {
               // Passing null works here because doc equals selectedWidget, so handleSelection
               // takes the re-sync branch, which never reads the selection; this event leaves
               // handled false.
               this.handleSelection((CellRange)null, doc);
            }
         }
      }

      return handled;
   }

   public final boolean areRelated(Document w1, Document w2) {
      boolean related = false;
      if (w1 == null || w2 == null) {
         related = false;
      } else {
         int k1 = this.kindOf(w1);
         int k2 = this.kindOf(w2);
         byte mode = 0;
         if (!AppSettings.getInstance().getFlag(139)) {
            related = false;
         } else {
            label99: {
               // Example: with the flag on and setting 157 equal to 1, kinds 1 then 2 give true,
               // and 2 then 1 give false. A first kind of 11 or 14 always gives false. A second
               // kind of 11 or 14 with any other first kind gives true. With setting 157 at 0, any
               // pair without kind 20 is related.
               if (k1 != 11 && k1 != 14) {
                  if (k2 != 11 && k2 != 14) {
                     if (AppSettings.getInstance().getInt(157) == mode) {
                        related = k1 != 20 && k2 != 20;
                     } else if (AppSettings.getInstance().getInt(157) == 1) {
                        related = k1 == 1 && k2 == 2;
                     } else if (AppSettings.getInstance().getInt(157) == 2) {
                        related = k1 == 2 && k2 == 1;
                     } else {
                        related = false;
                     }
                     break label99;
                  }

                  related = true;
                  break label99;
               }

               related = false;
            }
         }
      }

      return related;
   }

   public final int widgetCount() {
      return this.widgets.getSize();
   }

   public final Document createWidget(int kind) {
      // The new widget gets the shared DocumentController as callbacks and event listener, and
      // this manager as owner, before it is registered.
      Document w = new Document();
      w.setCallbacks(DocumentController.getInstance());
      w.setOwner(this);
      w.setEventListener(DocumentController.getInstance());
      IntRef kindRef = new IntRef();
      kindRef.value = kind;
      this.widgets.add(w);
      this.widgetKinds.add(kindRef);
      // The size test always holds after the add, so each new widget whose kind is not 20 becomes
      // selectedWidget.
      if (this.widgets.getSize() > 0 && kind != 20) {
         this.selectedWidget = w;
      }

      return w;
   }

   public final void setActiveWidget(Document widget) {
      if (widget != this.activeWidget) {
         // The listener is told with mode 1006 only when the active widget actually changes.
         this.activeWidget = widget;
         DocumentController.getInstance().getListener().setMode(1006);
      }
   }

   public final Document findWidgetByKind(int kind) {
      for(int i = 0; i < this.widgetKinds.getSize(); ++i) {
         // The first match in registration order wins; null is returned if no widget has that
         // kind.
         if (((IntRef)this.widgetKinds.get(i)).value == kind) {
            return (Document)this.widgets.get(i);
         }
      }
      return null;
   }

   public final void refreshWidgets() {
      for(int i = 0; i < this.widgets.getSize(); ++i) {
         ((Document)this.widgets.get(i)).setDirty(true);
      }
   }
}
