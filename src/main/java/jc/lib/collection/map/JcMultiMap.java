package jc.lib.collection.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Holds several values per key, each key's values in the order they were added.
 */
public class JcMultiMap<K, V> {

	private final LinkedHashMap<K, ArrayList<V>> mMap = new LinkedHashMap<>();

	public void put(final K pKey, final V pValue) {
		// The key's list is created on first put. Duplicate values are kept, so a value added
		// twice appears twice.
		mMap.computeIfAbsent(pKey, k -> new ArrayList<>()).add(pValue);
	}

	/**
	 * Returns the key's values, or an empty collection for an unknown key.
	 */
	public Collection<V> getValues(final K pKey) {
		final ArrayList<V> values = mMap.get(pKey);
		// A known key returns the stored list itself, so changes to it change the map.
		return values == null ? Collections.emptyList() : values;
	}

	public void removeKey(final K pKey) {
		mMap.remove(pKey);
	}

	public Set<K> keySet() {
		return mMap.keySet();
	}

	public ArrayList<K> getAllKeys() {
		return new ArrayList<>(mMap.keySet());
	}

}
