/*
 * Models one quiz question about an item and an attribute, and renders its title and sentence from
 * Android string resources. type chooses select, blank or true/false wording, and field chooses
 * whether the item or the value is being asked. The item, the attribute and the answers must be
 * set through the setters and addAnswer before getSentence runs. When isClicked is true, names
 * become blue underlined HTML links under ActivityMain.URL_SCHEMA that open item or attribute
 * detail screens.
 */
package com.velberio.key.core;

import android.content.Context;

import com.velberio.core.Util;
import com.velberio.key.ActivityMain;
import com.velberio.key.R;

import java.util.ArrayList;
import java.util.List;

public class Question {
	// select: 1, blank: 2, true_false: 3
	protected int type;
	// 項目類 is_item: 1, 值類 is_value: 2
	protected int field; 
	protected long itemId;
	protected long attrId;
	protected long quizId;
	protected long id;

	protected Item item;
	protected Attribute attribute;
	private List<Answer> answerList;

	public Question(int type, int field) {
		super();
		this.type = type;
		this.field = field;
	}
	
	/**
	 * A question needs at least two answers, so a single answer fails this check.
	 */
	public boolean isDataOkay() {
		return (answerList != null && answerList.size() > 1);
	}

	public String getTitle(Context mContext) {
		int strId;
		switch (type) {
		case Setting.QUESTION_TYPE_BLANK:
			strId = R.string.question_title_blank;
			break;
		case Setting.QUESTION_TYPE_TRUE_FALSE:
			strId = R.string.question_title_truefalse;
			break;
		// Any code other than blank or true/false, including an unknown one, gets the select
		// title.
		default: // case Setting.QUESTION_TYPE_SELECT:
			strId = R.string.question_title_select;
			break;
		}
		return mContext.getString(strId);
	}

	public String getSentence(Context mContext, boolean isClicked, ItemFinder itemFinder) {
		String sentence = null;
		String itemName = item.getNameCheck();
		// Most branches call corrected.getValue(), so an answer marked correct must be in the list
		// before this runs.
		Answer corrected = getCorrectAnswer();

		// A select or blank question whose field is neither item nor value falls through to the
		// next case. A true/false question that matches no condition reaches default, which
		// returns null.
		switch (type) {
		case Setting.QUESTION_TYPE_SELECT:
			if (isFieldItem()) {
				sentence = mContext.getString(R.string.question_select_item, 
						toAttrName(attribute.getName(), attrId, isClicked), 
						mContext.getString(R.string.item), 
						attribute.getStateLabel(corrected.getValue())
						);
				break;
			}
			if (isFieldValue()) {
				sentence = mContext.getString(R.string.question_select_value, 
						toAttrName(attribute.getName(), attrId, isClicked), 
						toItemName(itemName, itemId, isClicked)
						);
				break;
			}
			// 其他 field 值時繼續往下一種題型處理

		case Setting.QUESTION_TYPE_BLANK:
			if (isFieldItem()) {
				String itemStr; // 項目文字
				// In blank form the item name stays hidden behind BLANKS until the question is
				// clicked.
				if (isClicked) {
					itemStr = toItemName(itemName, itemId, isClicked);
				} else {
					itemStr = Setting.BLANKS;
				}
				sentence = mContext.getString(R.string.question_blank_item, 
						toAttrName(attribute.getName(), attrId, isClicked), 
						itemStr,
						attribute.getStateLabel(corrected.getValue()));
				break;
			}
			if (isFieldValue()) {
				String valueStr = null; // 屬性值內容
				// After a click the correct value is shown underlined, and before that BLANKS
				// hides it.
				if (isClicked) {
					valueStr = "<u>" + attribute.getStateLabel(corrected.getValue()) + "</u>";
				} else {
					valueStr = Setting.BLANKS;
				}
				sentence = mContext.getString(R.string.question_blank_value, 
						toAttrName(attribute.getName(), attrId, isClicked), 
						toItemName(itemName, itemId, isClicked), 
						valueStr);
				break;
			}
			// 其他 field 值時繼續往下一種題型處理

		case Setting.QUESTION_TYPE_TRUE_FALSE: {
			// The statement is built from the first answer only. If that answer is correct, the
			// question's own item and correct value make the statement true.
			Answer one = answerList.get(0);
			if (one.isCorrect()) {
				sentence = mContext.getString(R.string.question_truefalse,
						toAttrName(attribute.getName(), attrId, isClicked), 
						toItemName(itemName, itemId, isClicked), 
						attribute.getStateLabel(corrected.getValue())
						);
				break;
			}
			// Otherwise, for field item, the first answer's item is paired with the correct value
			// to make a false statement, and its name comes from itemFinder.
			if (isFieldItem()) {
				sentence = mContext.getString(R.string.question_truefalse,
						toAttrName(attribute.getName(), attrId, isClicked), 
						toItemName(itemFinder.findItemNameCheck(one.getItemId()), one.getItemId(), isClicked), 
						attribute.getStateLabel(corrected.getValue())
						);
				break;
			}
			// For field value, the question's item is paired with the first answer's value
			// instead.
			if (isFieldValue()) {
				sentence = mContext.getString(R.string.question_truefalse,
						toAttrName(attribute.getName(), attrId, isClicked), 
						toItemName(itemName, itemId, isClicked), 
						attribute.getStateLabel(one.getValue())
						);
				break;
			}
		}

		default:
			sentence = null;
			break;
		}
		return sentence;
	}

	private String toItemName(String itemName, long itemId, boolean isClicked) {
		if (isClicked) {
			itemName = "<a href=\"" + ActivityMain.URL_SCHEMA + "://ActivityItemDetail?itemId=" 
					+ (itemId) + "\"><font color=\"blue\"><u>" + itemName + "</u></font></a>";
		}
		return itemName;
	}

	private String toAttrName(String attrName, long attrId, boolean isClicked) {
		// Attribute names are lower-cased and item names are not. Example: attrId 7, when clicked,
		// links to "<schema>://ActivityAttributeDetail?attrId=7".
		String name = Util.toLower(attrName);
		if (isClicked) {
			name = "<a href=\"" + ActivityMain.URL_SCHEMA + "://ActivityAttributeDetail?attrId="
					+ attrId + "\"><font color=\"blue\"><u>" + name + "</u></font></a>";
		}
		return name;
	}

	/**
	 * Returns the first answer marked correct, or null when none is marked or the list was never
	 * set.
	 */
	public Answer getCorrectAnswer() {
		if (answerList != null) {
			for (Answer answer : answerList) {
				if (answer.isCorrect())
					return answer;
			}
		}
		return null;
	}

	public boolean isTypeTrueFalse() {
		return Setting.QUESTION_TYPE_TRUE_FALSE == type;
	}

	public boolean isFieldItem() {
		return Setting.QUESTION_FIELD_ITEM == field;
	}

	public boolean isFieldValue() {
		return Setting.QUESTION_FIELD_VALUE == field;
	}

	/**
	 * Creates the list on first use. Duplicates are kept and order is preserved, which matters
	 * because true/false reads index 0.
	 */
	public void addAnswer(Answer answer) {
		if (this.answerList == null) {
			this.answerList = new ArrayList<Answer>();
		}
		this.answerList.add(answer);
	}

	@Override
	public String toString() {
		return "question " + field + ",  itemId: " + itemId + ", attrId: " + attrId;
	}

	/**
	 * True only when a single answer is both correct and selected by the user; with no answers the
	 * result is false.
	 */
	public boolean isAnswerCorrected() {
		boolean status = false;
		if (answerList != null) {
			for (Answer answer : answerList) {
				if (answer.isCorrect() && answer.isUserSelected()) {
					status = true;
					break;
				}
			}
		}
		return status;
	}

	public long getAttrId() {
		return attrId;
	}

	public void setAttrId(long attrId) {
		this.attrId = attrId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public long getQuizId() {
		return quizId;
	}

	public void setQuizId(long quizId) {
		this.quizId = quizId;
	}

	public int getField() {
		return field;
	}

	public void setField(int field) {
		this.field = field;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
