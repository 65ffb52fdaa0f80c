/*
 * Wraps one ArrayList: items are appended, counted and iterated in insertion order.
 */
package jc.lib.container.collection.list.array;

import java.util.ArrayList;
import java.util.Iterator;

public class JcArrayList<T> implements Iterable<T> {

	private final ArrayList<T> mItems = new ArrayList<>();

	public void addItem(final T pItem) {
		mItems.add(pItem);
	}

	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Returns the backing list itself, not a copy, so edits made through it change this container.
	 */
	public ArrayList<T> asList() {
		return mItems;
	}

	@Override
	public Iterator<T> iterator() {
		return mItems.iterator();
	}

}
