/*
 * Extends ItemValue with the quiz-side state of one choice. The copy constructor takes only item,
 * attribute and value, leaving questionId and order at 0 and both flags false.
 */
package com.velberio.key.core;

/**
 * One answer choice of a question: an item and value, its place in the list, whether it is the
 * correct one and whether the user chose it.
 */
public class Answer extends ItemValue {
	private long questionId;
	private int order;
	private boolean correct;
	private boolean userSelected;

	public Answer() {
		super();
	}

	/**
	 * Takes the item, attribute and value of the given one.
	 */
	public Answer(ItemValue value) {
		super();
		setItemId(value.getItemId());
		setAttrId(value.getAttrId());
		setValue(value.getValue());
	}

	/**
	 * True when the user chose this answer and it is the correct one.
	 */
	public boolean isRightAnswer() {
		// Example: an answer that is correct but not chosen gives false, as does one that is
		// chosen but wrong; only when both are true does it count as a right answer.
		return correct && userSelected;
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public boolean isUserSelected() {
		return userSelected;
	}

	public void setUserSelected(boolean userSelected) {
		this.userSelected = userSelected;
	}
}
