/*
 * Saves a finished quiz off the UI thread and then calls onQuizSaveReady on the UI thread.
 * saveQuiz inserts one quiz row with the question and correct-answer counts and the given time,
 * then each question tagged with the quiz id, then each of its answers tagged with that question's
 * id. All inserts share one write connection and three prepared statements.
 */
package com.velberio.key.task;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.velberio.key.ActivityQuestion;
import com.velberio.key.core.Answer;
import com.velberio.key.core.Question;
import com.velberio.key.core.Quiz;
import com.velberio.key.db.DBAnswer;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBQuestion;
import com.velberio.key.db.DBQuiz;

import java.util.List;

public class QuizSave extends AsyncTask<Void, Void, Void> {
    private ActivityQuestion activity;
    private List<Question> questionList;
    /**
     * Passed unchanged to setTotalTime.
     */
    private long totalSeconds;

    public QuizSave(ActivityQuestion activity, List<Question> questionList, 
            long totalSeconds) {
        this.activity = activity;
        this.questionList = questionList;
        this.totalSeconds = totalSeconds;
    }

    @Override
    protected Void doInBackground(Void... params) {
        saveQuiz();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onQuizSaveReady();
    }

    public void saveQuiz() {
        SQLiteDatabase db = DBHelper.getDbWrite(activity);
        DBQuiz dbQuiz = DBQuiz.getInstance();
        DBQuestion dbQues = DBQuestion.getInstance();
        DBAnswer dbAnswer = DBAnswer.getInstance();
        SQLiteStatement insertQuiz = dbQuiz.getInsertStmt(db);
        SQLiteStatement insertQues = dbQues.getInsertStmt(db);
        SQLiteStatement insertAnswer = dbAnswer.getInsertStmt(db);

        Quiz quiz = new Quiz();
        quiz.setTotalTime(totalSeconds);
        quiz.setNumOfQuestions(questionList.size());
        int numOfCorrect = 0;
        for (Question q : questionList) {
            if (q.isAnswerCorrected()) {
                numOfCorrect++;
            }
        }
        quiz.setNumOfCorrectAnswers(numOfCorrect);

        // Questions read quiz.getId() after this insert, and answers read q.getId() after each
        // question insert, so this order must be kept.
        dbQuiz.insert(insertQuiz, quiz);
        
        for (Question q : questionList) {
            List<Answer> answerList = q.getAnswerList();
            q.setQuizId(quiz.getId());
            dbQues.insert(insertQues, q);
            for (Answer a : answerList) {
                a.setQuestionId(q.getId());
                dbAnswer.insert(insertAnswer, a);
            }
        }
        // The statements and the database are closed only after every insert has run.
        insertQuiz.close();
        insertQues.close();
        insertAnswer.close();
        db.close();
    }
}
