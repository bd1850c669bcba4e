/*
 * Grid adapter over a plain children list, with every index mapping straight through, plus a
 * listener list that fireEvent notifies.
 */
package app.ui.list;

import app.grammar.tags.EventListener;
import app.grammar.tags.ObjectList;

public class ListenerHub implements GridAdapter {

	protected ObjectList children = new ObjectList();
	private ObjectList listeners = new ObjectList();
	
	public final Object getChild(int cursor) {
		return children.get(cursor);
	}

	@Override
	public final void attach(EventListener l) {
		listeners.add(l);
	}

	/**
	 * Each listener attached at call time gets event code 5 with zero parameters and the given
	 * object as source.
	 */
	public final void fireEvent(Object underlay) {
		final Object[] snapshot = listeners.toArray();
		for (int i = 0; i < snapshot.length; i++) {
			((EventListener)snapshot[i]).onEvent(5, 0L, 0L, false, underlay);
		}
	}

	@Override
	public final void detach(EventListener l) {
		listeners.remove(l);
	}

	@Override
	public final Object getItem(int n) {
		return children.get(n);
	}

	@Override
	public final int getCount() {
		return children.getSize();
	}
}
