/*
 * Drives the quiz history list, the read-only review of a saved quiz, quiz saving and the settings
 * screen through the user interface, using the steps Screens provides. Each test starts from the
 * loaded main screen that startLoaded returns. It moves between screens with next and returnTo, so
 * activity results flow back as they would on a device. What the screens and QuizSave wrote is
 * then read back through DBHelper and the DB classes, and through Setting for preferences.
 */
package com.velberio.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberio.key.core.Answer;
import com.velberio.key.core.Question;
import com.velberio.key.core.Quiz;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAnswer;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBQuestion;
import com.velberio.key.db.DBQuiz;
import com.velberio.key.mineral3.ActivityMainMineral;
import com.velberio.key.task.QuestionSetup;
import com.velberio.key.task.QuizSave;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Jobs 12, 13 and 14: quiz history, review, and settings. */
public class QuizHistoryTest extends Screens {

	@Test
	public void historyListsNewestFirstOpensTheReviewAndDeletesOnYes() {
		// Host set-up: Robolectric's clock, which DateUtils.isToday reads, starts in 1970.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ActivityMainMineral main = startLoaded();
		// Three right answers out of the ten questions give the score of 30 that the older row
		// shows below.
		save(main, takeQuiz(main, 3));
		SQLiteDatabase db = DBHelper.getDbWrite(main);
		// Back-dates the only quiz saved so far, so its row shows the stored date instead of
		// "Today" and it sorts below the quiz saved next.
		db.execSQL("UPDATE quiz SET date_taken = ?", new Object[] {"2020-05-04 10:11:12"});
		db.close();
		// Eight right answers give the score of 80 on the newest row, which is the second quiz
		// saved.
		save(main, takeQuiz(main, 8));

		main.findViewById(R.id.main_quiz_history_button).performClick();
		idle();
		// The history screen must have been started for a result with ACTION_QUIZ_HISTORY as its
		// request code.
		ActivityQuizList history = next(main, ActivityQuizList.class, ActivityMain.ACTION_QUIZ_HISTORY);
		assertEquals("Quiz (2)", title(history));
		ListView rows = history.findViewById(R.id.quiz_list_listview);
		// The time of day on a quiz saved today varies from run to run, so only its shape is
		// matched.
		assertTrue(row(rows, 0, R.id.quiz_list_row_date_label).matches("Quiz: Today \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Score: 80, questions: 10, correct answers: 8, time: 00:03", row(rows, 0, R.id.quiz_list_row_desc_label));
		assertEquals("Quiz: 2020-05-04 10:11:12", row(rows, 1, R.id.quiz_list_row_date_label));
		assertEquals("Score: 30, questions: 10, correct answers: 3, time: 00:03", row(rows, 1, R.id.quiz_list_row_desc_label));

		// Row 0 is the newest quiz, so the review must open with quizId 2, the second quiz saved.
		shadowOf(rows).performItemClick(0);
		idle();
		ActivityQuestion review = next(history, ActivityQuestion.class, 0);
		assertEquals(2, review.getIntent().getLongExtra("quizId", 0));
		// The free-edition notice covers the review and must be closed before the title is
		// checked.
		assertDialog("Full version", null);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Quiz History  (1/10)", title(review));
		RadioGroup answers = review.findViewById(R.id.question_answer_radio_group);
		// In the review every answer button is disabled, so the saved choices cannot be changed.
		for (int i = 0; i < answers.getChildCount(); i++) {
			assertFalse(answers.getChildAt(i).isEnabled());
		}
		assertFalse(review.findViewById(R.id.question_next_button).isEnabled());

		// Position 1 is the older quiz; answering No must leave both rows in place.
		longPressDelete(history, rows, 1);
		assertDialog("Confirmation", "Delete this quiz?");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Quiz (2)", title(history));
		longPressDelete(history, rows, 1);
		click(AlertDialog.BUTTON_POSITIVE);
		// After Yes only the newer quiz remains, and it moves up to row 0.
		assertEquals("Quiz (1)", title(history));
		assertTrue(row(rows, 0, R.id.quiz_list_row_desc_label).startsWith("Score: 80"));
		// Only the open cursor stays managed, so a restart requeries no closed one.
		assertEquals(Arrays.asList(((CursorAdapter) rows.getAdapter()).getCursor()), shadowOf(history).getManagedCursors());
	}

	@Test
	public void aSavedQuizComesBackAsItWasSaved() {
		ActivityMainMineral main = startLoaded();
		ActivityQuestion quiz = questions(main, R.id.main_quiz_button, ActivityMain.ACTION_TAKE_QUIZ);
		// The 10 matches the ten questions read back below, and the 2 matches the attrId each
		// saved question must carry.
		QuestionSetup setup = new QuestionSetup(quiz, 2, 10, 0);
		setup.execute();
		idle();
		List<Question> asked = setup.getQuestionList();
		for (int i = 0; i < asked.size(); i++) {
			// Picks answer i % 2, so even questions keep their first answer and odd ones their
			// second. For example, question 3 gets answer index 1, and both answer positions are
			// saved selected.
			asked.get(i).getAnswerList().get(i % 2).setUserSelected(true);
		}
		// The 42 is the total time that getTotalTime must return after the save.
		new QuizSave(quiz, asked, 42).saveQuiz();

		SQLiteDatabase db = DBHelper.getDbRead(main);
		// Passing null for every filter returns all quizzes; only one was saved, so index 0 is
		// that quiz.
		Quiz saved = DBQuiz.getInstance().findAll(db, null, null, null).get(0);
		assertEquals(42, saved.getTotalTime());
		assertEquals(10, saved.getNumOfQuestions());
		// The expected count of right answers comes from the setup's own quiz, not from a count in
		// this test.
		assertEquals(setup.getQuiz().getNumOfCorrectAnswers(), saved.getNumOfCorrectAnswers());
		List<Question> questions = DBQuestion.getInstance().findAll(db, saved.getId());
		// The answers of all questions come back in one flat list. k walks it question by question
		// in the order of each question's answer list, so both orders must agree.
		List<Answer> answers = DBAnswer.getInstance().findAll(db, questions);
		db.close();
		assertEquals(10, questions.size());
		int k = 0;
		for (int i = 0; i < 10; i++) {
			Question a = asked.get(i);
			Question b = questions.get(i);
			assertEquals(Arrays.asList(a.getId(), (long) a.getType(), (long) a.getField(), a.getItemId(), 2L),
					Arrays.asList(b.getId(), (long) b.getType(), (long) b.getField(), b.getItemId(), b.getAttrId()));
			for (Answer x : a.getAnswerList()) {
				Answer y = answers.get(k++);
				assertEquals(Arrays.asList(b.getId(), (long) x.getOrder(), x.getItemId(), x.getValue(), x.isCorrect(), x.isUserSelected()),
						Arrays.asList(y.getQuestionId(), (long) y.getOrder(), y.getItemId(), y.getValue(), y.isCorrect(), y.isUserSelected()));
			}
		}
		// No answers may exist beyond those the questions were asked with.
		assertEquals(k, answers.size());
	}

	@Test
	public void settingsStoreTheQuizSizeTheSoundAndTheChosenItemsAndAttributes() {
		ActivityMainMineral main = startLoaded();
		main.findViewById(R.id.main_setting_button).performClick();
		idle();
		ActivityPreference settings = next(main, ActivityPreference.class, 0);

		// Opens the question-count list; the first entry must store the string "5".
		tap(settings, Setting.PREF_KEY_quiz_num_of_question);
		assertEquals("Number of questions", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals("5", Setting.getString(main, Setting.PREF_KEY_quiz_num_of_question));
		// One tap on the sound checkbox must leave it on.
		tap(settings, Setting.PREF_KEY_play_sound);
		assertTrue(Setting.getBoolean(main, Setting.PREF_KEY_play_sound));

		tap(settings, Setting.PREF_KEY_item_is_all);
		// One tap turns the all-items flag off.
		assertFalse(Setting.getBoolean(main, Setting.PREF_KEY_item_is_all));
		tap(settings, Setting.PREF_KEY_item_selected_ids);
		assertEquals("Calcite", dialog().getListView().getAdapter().getItem(0));
		// Ticks positions 0 and 9. The stored ids follow the list order: Calcite at position 0
		// stores "2" and the item at position 9 stores "1".
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(9);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("2", "1"), Setting.getList(main, Setting.PREF_KEY_item_selected_ids));

		tap(settings, Setting.PREF_KEY_attr_is_all);
		tap(settings, Setting.PREF_KEY_attr_selected_ids);
		// Ticking an attribute and then pressing Cancel must store nothing, and the list stays
		// null rather than empty.
		shadowOf(dialog()).clickOnItem(1);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(Setting.getList(main, Setting.PREF_KEY_attr_selected_ids));
		tap(settings, Setting.PREF_KEY_attr_selected_ids);
		assertEquals("Color", dialog().getListView().getAdapter().getItem(1));
		// Color at position 1 stores the id "2".
		shadowOf(dialog()).clickOnItem(1);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("2"), Setting.getList(main, Setting.PREF_KEY_attr_selected_ids));
		tap(settings, Setting.PREF_KEY_attr_selected_ids);
		// Reopening the dialog shows the saved attribute as checked.
		assertTrue(dialog().getListView().isItemChecked(1));

		// After returning to main, the quiz prompt reflects the five questions chosen above.
		returnTo(main, settings);
		questions(main, R.id.main_quiz_button, ActivityMain.ACTION_TAKE_QUIZ);
		assertDialog("Quiz", "The quiz has 5 questions. Are you ready?");
	}

	/**
	 * Confirms the latest dialog, which the finished quiz shows, then hands the quiz screen's
	 * result back to main.
	 */
	private void save(ActivityMainMineral main, ActivityQuestion quiz) {
		click(AlertDialog.BUTTON_POSITIVE);
		returnTo(main, quiz);
	}

	private String row(ListView rows, int position, int label) {
		// Builds a new row view from the adapter, so the text is read without depending on which
		// children the list has laid out.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(label)).getText().toString();
	}

	private void longPressDelete(ActivityQuizList history, ListView rows, int position) {
		// Unlike row, this uses the laid-out child, so the position must be one the ListView has
		// drawn; the first context-menu item is the delete entry that opens the confirmation.
		history.openContextMenu(rows.getChildAt(position));
		idle();
		shadowOf(dialog()).clickOnItem(0);
		idle();
	}

	/**
	 * Finds the preference's position in the settings list by identity and clicks it there. If the
	 * key is not listed, nothing is clicked, but the queues are still drained.
	 */
	private void tap(ActivityPreference settings, String key) {
		Preference preference = settings.findPreference(key);
		ListAdapter adapter = settings.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				shadowOf(settings.getListView()).performItemClick(i);
			}
		}
		idle();
	}
}
