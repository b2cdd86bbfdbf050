/*
 * Indexes UBase records by id in a HashMap, so a repeated id keeps the last record and an unknown
 * id gives null. findItem, findName and findAttribute cast the record they find, so a record of
 * the other type throws ClassCastException.
 */
package com.velberio.key.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemFinder {
	private Map<Long, UBase> map;

	public ItemFinder(List<? extends UBase> list) {
		map = new HashMap<Long, UBase>();
		if (list != null) {
			for (UBase item : list) {
				map.put(item.getId(), item);
			}
		}
	}

	public UBase find(long id) {
		return map.get(id);
	}

	public Item findItem(long id) {
		return (Item) find(id);
	}

	public String findName(long id) {
		UBase item = findItem(id);
		return (item != null) ? item.getName(): null;
	}

	public String findItemNameCheck(long itemId) {
		Item item = findItem(itemId);
		return (item != null) ? item.getNameCheck() : null;
	}
	
	public Attribute findAttribute(long id) {
		return (Attribute) find(id);
	}
}
