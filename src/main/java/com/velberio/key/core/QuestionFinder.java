/*
 * Maps questions by id for lookup. A repeated id keeps the last question, and an unknown id gives
 * null.
 */
package com.velberio.key.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFinder {
	private Map<Long, Question> map;

	public QuestionFinder(List<Question> list) {
		map = new HashMap<Long, Question>();
		if (list != null) {
			for (Question item : list) {
				map.put(item.getId(), item);
			}
		}
	}

	public Question find(long id) {
		return map.get(id);
	}

}
