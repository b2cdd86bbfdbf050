/*
 * Plain holder for one quiz result and its questions, with no logic of its own. The score shown in
 * the quiz dialog comes from the two counts: QuestionTest expects 70 for 7 correct out of 10.
 */
package com.velberio.key.core;

import java.util.List;

/**
 * A taken quiz: when, how long in seconds, how many questions and correct answers, and its
 * questions.
 */
public class Quiz {
	private long id;
	private String dateTaken;
	/**
	 * The tests expect about 95 to 100 after 95 seconds of clock time, since the time between
	 * questions is counted too.
	 */
	private long totalTime;
	private int numOfQuestions;
	private int numOfCorrectAnswers;
	private List<Question> questionList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public int getNumOfQuestions() {
		return numOfQuestions;
	}

	public void setNumOfQuestions(int numOfQuestions) {
		this.numOfQuestions = numOfQuestions;
	}

	public int getNumOfCorrectAnswers() {
		return numOfCorrectAnswers;
	}

	public void setNumOfCorrectAnswers(int numOfCorrectAnswers) {
		this.numOfCorrectAnswers = numOfCorrectAnswers;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}
}
