/*
 * Builds a list of quiz questions off the UI thread, or reloads a saved quiz, then hands the task
 * back through onQuizSetupReady so the activity can read questionList. setup opens one read
 * database and chooses the path: the free version limits rows to one attribute id from resources,
 * review mode rebuilds questions and answers from the saved tables, and otherwise preference
 * filters build a where clause. New questions draw random value_integer rows, pick a type and
 * field, query wrong answers for each question, then get their Item and Attribute objects in one
 * batch lookup per table. saveQuiz and getQuiz both work from whatever questionList holds at the
 * time.
 */
package com.velberio.key.task;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.velberio.key.ActivityQuestion;
import com.velberio.key.R;
import com.velberio.key.core.Answer;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Item;
import com.velberio.key.core.ItemFinder;
import com.velberio.key.core.ItemValue;
import com.velberio.key.core.Question;
import com.velberio.key.core.QuestionFinder;
import com.velberio.key.core.Quiz;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAnswer;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.db.DBQuestion;
import com.velberio.key.db.DBQuiz;
import com.velberio.key.db.DBValueInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class QuestionSetup extends AsyncTask<Void, Void, Void> {
    private ActivityQuestion activity;
    private int mode;
    private int numOfQuestion;
    /**
     * Only the review path reads quizId.
     */
    private long quizId;
    private DBItem dbItem;
    private DBAttribute dbAttr;
    private DBValueInt dbValueInt;
    /**
     * Stays null until setup, setupReviewQuiz or setQuestionList fills it; getQuiz and saveQuiz
     * iterate it.
     */
    private List<Question> questionList;

    public QuestionSetup(ActivityQuestion activity, int mode, int numOfQuestion, 
            long quizId) {
        this.activity = activity;
        this.mode = mode;
        this.numOfQuestion = numOfQuestion;
        this.quizId = quizId;

        this.dbItem = DBItem.getInstance();
        this.dbAttr = DBAttribute.getInstance();
        this.dbValueInt = DBValueInt.getInstance();
    }

    @Override
    protected Void doInBackground(Void... params) {
        setup();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after setup has filled questionList.
        activity.onQuizSetupReady(this);
    }

    private void setup() {
        // This one read connection is passed to every query below and closed in the finally block.
        SQLiteDatabase db = DBHelper.getDbRead(activity);
        try {
        // The free version ignores mode and the item and attribute preferences.
        if (Setting.isFreeVersion(activity)) {
            String where = "attr_id=";
            where += activity.getString(R.string.app_free_version_attribute_id);
            setupQuestion(db, where, false); 
        } else {
            // mode 3 reviews a saved quiz
            if (mode == Setting.MODE_REVIEW_QUIZ) {
                setupReviewQuiz(db);
            } else {
                setupQuestion(db); 
            }
        }
        } finally {
            db.close();
        }
    }
    
    private void setupQuestion(SQLiteDatabase db) {
        // An empty where means no filter. For example, items {"4","9"} and attributes {"2"} give
        // "item_id IN (4,9) AND attr_id IN (2)".
        String where = "";

        boolean isNoFieldItem = false;
        boolean itemIsAll = Setting.getBoolean(activity, Setting.PREF_KEY_item_is_all);
        if (!itemIsAll) {
            List<String> selectedItemIds = 
                    Setting.getList(activity, Setting.PREF_KEY_item_selected_ids);
            if (selectedItemIds != null && selectedItemIds.size() > 0) {
                where = "item_id IN (" + toWhereIds(selectedItemIds) + ")";
                
                // need to turn off field of item
                if (selectedItemIds.size() == 1) {
                    isNoFieldItem = true;
                }
            }
        }

        boolean attrIsAll = Setting.getBoolean(activity, Setting.PREF_KEY_attr_is_all);
        if (!attrIsAll) {
            List<String> selectedAttrIds = 
                    Setting.getList(activity, Setting.PREF_KEY_attr_selected_ids);
            if (selectedAttrIds != null && selectedAttrIds.size() > 0) {
                // AND is added only when an item clause already exists.
                if (where.length() > 0)                                 {
                    where += " AND ";
                }
                where += "attr_id IN (" + 
                        toWhereIds(selectedAttrIds) + ")";
            }
        }
        setupQuestion(db, where, isNoFieldItem);
    }
    
    /**
     * @param isNoFieldItem  No item field, only has field value.
     */
    private void setupQuestion(SQLiteDatabase db, String where, boolean isNoFieldItem) {
        // "0,N" means offset 0 and at most numOfQuestion rows; with numOfQuestion 10 this is
        // "0,10", in random order.
        String limit = "0," + numOfQuestion;
        String orderBy = "RANDOM()";
        List<ItemValue> itemValues = dbValueInt.findAnswers(db, where, orderBy, limit);
        setupQuestion(db, itemValues, isNoFieldItem);
    }

    /**
     * @param isNoFieldItem  No item field, only has field value.
     */
    private void setupQuestion(SQLiteDatabase db, List<ItemValue> itemValues, boolean isNoFieldItem) {
        final int len = itemValues.size();
        questionList = new ArrayList<Question>();
        int badCnt=0;
        Random random = new Random();
        // Stops at numOfQuestion accepted questions, or after badCnt exceeds numOfQuestion; with
        // 10 requested, the 11th rejected question ends the loop, so the list can be shorter than
        // requested.
        while (len > 0 && questionList.size() < numOfQuestion) {
            // nextInt throws on zero, so an empty itemValues gives no questions. Picks are with
            // replacement, so one row can back several questions.
            int randomNum = random.nextInt(len);
            ItemValue correct = itemValues.get(randomNum);
            
            int type;
            // Each type has equal odds; so has each field, unless isNoFieldItem forces the value.
            int typePick = random.nextInt(3);
            if (typePick == 0) {
                type = Setting.QUESTION_TYPE_SELECT;
            } else if (typePick == 1) {
                type = Setting.QUESTION_TYPE_BLANK;
            } else {
                type = Setting.QUESTION_TYPE_TRUE_FALSE;
            }
            
            int  field;
            if (isNoFieldItem) {
                field = Setting.QUESTION_FIELD_VALUE;
            } else {
                int fieldPick = random.nextInt(2);
                if (fieldPick == 0) {
                    field = Setting.QUESTION_FIELD_ITEM;
                } else {
                    field = Setting.QUESTION_FIELD_VALUE;
                }
            }
            
            Question q = new Question(type, field);
            q.setItemId(correct.getItemId());
            q.setAttrId(correct.getAttrId());
            q.setAnswerList(setUpAnswers(db, q, random, correct));
            
            // Questions that fail isDataOkay are dropped but still count toward the give-up limit.
            if (q.isDataOkay()) {
                questionList.add(q);
            } else {
                badCnt++;
                if (badCnt > numOfQuestion)  {
                    // give up on this effort
                    break;
                }
            }
        }

        // Ids are gathered as they come, duplicates included, so each table is queried once for
        // the whole list.
        List<Long> itemIds = new ArrayList<Long>();
        List<Long> attrIds = new ArrayList<Long>();
        for (Question q : questionList) {
            itemIds.add(q.getItemId());
            attrIds.add(q.getAttrId());
        }

        ItemFinder itemFinder = new ItemFinder(dbItem.findAll(db, itemIds));
        // Attributes are wrapped in an ItemFinder as well and looked up with findAttribute.
        ItemFinder attrFinder = new ItemFinder(dbAttr.findAll(db, attrIds));
        for (Question q : questionList) {
            q.setItem(itemFinder.findItem(q.getItemId()));
            q.setAttribute(attrFinder.findAttribute(q.getAttrId()));
        }
    }

    /**
     * Builds the correct answer plus up to one (true/false) or four wrong answers,
     * shuffled and numbered in display order.
     */
    private List<Answer> setUpAnswers(SQLiteDatabase db, Question q, 
            Random random, ItemValue correctBase) {
        String sql = "";
        sql += " SELECT  ";
        if (q.isFieldItem()) {
            sql += "distinct item_id";
            sql += " FROM value_integer";
            sql += " WHERE attr_id=" + correctBase.getAttrId();
            sql += " AND item_id NOT In";
            sql += "(SELECT item_id";
        } else if (q.isFieldValue()) {
            sql += " distinct value";
        }
        
        sql += " FROM ";
        sql += "value_integer";
        sql += " WHERE attr_id=" + correctBase.getAttrId();
        if (q.isFieldItem()) {
            sql += " AND value in (";
        } else if (q.isFieldValue()) {
            sql += " AND value NOT in (";
        }
        sql += " SELECT value";
        sql += " FROM value_integer";
        sql += " WHERE";
        sql += " item_id=" + correctBase.getItemId();
        sql += " AND attr_id=" + correctBase.getAttrId();
        sql += ")";
        // The extra parenthesis closes the outer NOT In subquery, which only the item-field query
        // opens.
        if (q.isFieldItem()) {
            sql += ")";
        }

        // numOfAnswer counts the correct answer too, so true/false gets 2 in all and other types
        // get Setting.NUM_OF_ANSWER.
        int numOfAnswer;
        if (q.isTypeTrueFalse()) {
            numOfAnswer = 2;
        } else {
            numOfAnswer = Setting.NUM_OF_ANSWER;
        }
        sql += " ORDER BY RANDOM()";
        sql += " LIMIT 0,"+numOfAnswer;
        // The query fetches numOfAnswer candidates, one more than needed; the break below keeps
        // the total at numOfAnswer. The ids come back as Long, whether they are item ids or
        // values.
        List<Long> answerValues = DBItem.findAllIds(db, sql);

        List<Answer> finalList = new ArrayList<Answer>();
        Answer correct = new Answer(correctBase);
        correct.setCorrect(true);
        finalList.add(correct);
        
        for (Long value : answerValues) {
            Answer answer = new Answer();
            // A wrong item answer keeps the correct value on another item; a wrong value answer
            // keeps the correct item with another value.
            if (q.isFieldItem()) {
                answer.setItemId(value);
                answer.setAttrId(correctBase.getAttrId());
                answer.setValue(correctBase.getValue());
            } else if (q.isFieldValue()) {
                answer.setItemId(correctBase.getItemId());
                answer.setAttrId(correctBase.getAttrId());
                answer.setValue(value);                
            }

            finalList.add(answer);
            if (finalList.size() >= numOfAnswer) break;
        }
        
        // Shuffling before numbering puts the correct answer at a random position; orders run from
        // 1 up to the list size.
        Collections.shuffle(finalList);
        int cnt = 1;
        for (Answer a : finalList) {
            a.setOrder(cnt++);
        }
        return finalList;
    }
    
    
    /**
     * Counts questions and correct answers only; no time is set and nothing is written to the
     * database.
     */
    public Quiz getQuiz() {
        Quiz quiz = new Quiz();
        quiz.setNumOfQuestions(questionList.size());
        int numOfCorrect = 0;
        for (Question q : questionList) {
            if (q.isAnswerCorrected()) {
                numOfCorrect++;
            }
        }
        quiz.setNumOfCorrectAnswers(numOfCorrect);
        return quiz;
    }

    /**
     * Joins the strings with commas as they are, so ["4","9"] gives "4,9" and an empty list gives
     * "".
     */
    private String toWhereIds(List<String> list) {
        String t = "";
        int cnt = 0;
        for (String c : list) {
            if (cnt++ > 0)  {
                t += ",";
            }
            t += c;
        }
        return t;
    }
    
    
    
    /* *******************************************************************************
     *                         Quiz Review
     *****************************************************************************/
    
    private void setupReviewQuiz(SQLiteDatabase db) {
        // Rebuilds a saved quiz: its question rows, their items and attributes, and then their
        // answers.
        DBQuiz dbQuiz = DBQuiz.getInstance();
        DBQuestion dbQues = DBQuestion.getInstance();
        DBAnswer dbAnswer = DBAnswer.getInstance();
        
        Quiz quiz = dbQuiz.findById(db, quizId);
        quiz.setQuestionList(dbQues.findAll(db, quizId));

        List<Long> itemIds = new ArrayList<Long>();
        List<Long> attrIds = new ArrayList<Long>();
        for (Question q : quiz.getQuestionList()) {
            // contains keeps each id once in the batch lookup lists.
            if (!itemIds.contains(q.getItemId())) {
                itemIds.add(q.getItemId());                
            }
            if (!attrIds.contains(q.getAttrId())) {
                attrIds.add(q.getAttrId());
            }
        }
        List<Item> itemList = dbItem.findAll(db, itemIds);
        List<Attribute> attrList = dbAttr.findAll(db, attrIds);
        
        ItemFinder itemFinder = new ItemFinder(itemList);
        ItemFinder attrFinder = new ItemFinder(attrList);
        for (Question q : quiz.getQuestionList()) {
            q.setItem(itemFinder.findItem(q.getItemId()));
            q.setAttribute(attrFinder.findAttribute(q.getAttrId()));
        }

        // Answers are loaded for all questions at once and attached by questionId; an answer whose
        // question is not found is skipped.
        List<Answer> answerList = dbAnswer.findAll(db, quiz.getQuestionList());
        QuestionFinder finder = new QuestionFinder(quiz.getQuestionList());
        for (Answer a : answerList) {
            Question q = finder.find(a.getQuestionId());
            if (q != null) {
                q.addAnswer(a);
            }
        }
        // The saved questions, now with their answers attached, replace questionList for the
        // activity.
        questionList = quiz.getQuestionList();
    }
    
    
    
    /**
     * Writes the current questionList on a write connection with three prepared insert statements.
     */
    public void saveQuiz(Date startTime) {
        SQLiteDatabase db = DBHelper.getDbWrite(activity);
        DBQuiz dbQuiz = DBQuiz.getInstance();
        DBQuestion dbQues = DBQuestion.getInstance();
        DBAnswer dbAnswer = DBAnswer.getInstance();
        SQLiteStatement insertQuiz = dbQuiz.getInsertStmt(db);
        SQLiteStatement insertQues = dbQues.getInsertStmt(db);
        SQLiteStatement insertAnswer = dbAnswer.getInsertStmt(db);
        
        try {
            Date now = new Date();

            Quiz quiz = new Quiz();
            // Date.getTime differences are in milliseconds; a start at 1000 ms and an end at 61000
            // ms store 60000.
            quiz.setTotalTime(now.getTime() - startTime.getTime());
            quiz.setNumOfQuestions(questionList.size());
            int numOfCorrect = 0;
            for (Question q : questionList) {
                if (q.isAnswerCorrected()) {
                    numOfCorrect++;
                }
            }
            quiz.setNumOfCorrectAnswers(numOfCorrect);

            // The quiz is inserted first because the questions then read quiz.getId(), and each
            // question is inserted before its answers read q.getId().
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
        } finally {
            // The statements are closed before the database, on success or failure.
            insertQuiz.close();
            insertQues.close();
            insertAnswer.close();
            db.close();
        }
    }
    
    /**
     * A null list returns null; Long.valueOf throws NumberFormatException on any non-numeric
     * string.
     */
    public static final List<Long> toListLong(List<String> list) {
        List<Long> lList;
        if (list == null) {
            lList = null;
        } else {
            lList = new ArrayList<Long>();
            for (String s : list) {
                lList.add(Long.valueOf(s));
            }
        }
        return lList;
    }

    /* *******************************************************************************
     *                         Getter / Setter 
     *****************************************************************************/
    
    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}
