/*
 * Robolectric tests of practice and quiz: answering, marking, sounds, links revealed after an
 * answer, the tip, paging, the quiz's leave and save dialogs, and the cases with no questions.
 * Sounds are observed by a media info provider that records every data source and reports a 100 ms
 * duration. The last test calls the value queries directly against the sample database to pin
 * which wrong items they pick.
 */
package com.velberio.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberio.key.core.Answer;
import com.velberio.key.core.ItemFinder;
import com.velberio.key.core.Quiz;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBQuiz;
import com.velberio.key.db.DBValueInt;
import com.velberio.key.mineral3.ActivityMainMineral;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 10 and 11: practice and quiz from the main screen, in the free edition. */
public class QuestionTest extends Screens {

	@Test
	public void practiceMarksTheAnswersRevealsTheSentenceAndTipAndLoadsTenMore() {
		List<DataSource> played = new ArrayList<>();
		// Every player prepared in the test records its source here, so the last entry is the
		// sound of the latest answer.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		ActivityMainMineral main = startLoaded();
		// Turned on before the practice screen opens, so the answers below have a sound to check.
		Setting.set(main, Setting.PREF_KEY_play_sound, true);
		ActivityQuestion practice = questions(main, R.id.main_practice_question_button, 0);
		TextView type = practice.findViewById(R.id.question_question_type_label);
		TextView sentence = practice.findViewById(R.id.quiz_question_label);
		View next = practice.findViewById(R.id.question_next_button);
		RadioButton first = null;
		for (int i = 1; i <= 10; i++) {
			assertEquals("Practice  (" + i + ")", title(practice));
			assertFalse(next.isEnabled());
			assertEquals("[]", links(sentence).toString());
			String before = sentence.getText().toString();
			long start = SystemClock.uptimeMillis();
			// i % 3 != 0 is false for questions 3, 6 and 9, the ones whose timing is checked
			// below.
			RadioButton chosen = answer(practice, i % 3 != 0);
			// A wrong answer (no shake) waits for its 100 ms sound in the background, not on the UI thread.
			assertTrue(i % 3 != 0 || SystemClock.uptimeMillis() - start < 500);
			// Keeps the button chosen on question 1 for the check after restart.
			first = first == null ? chosen : first;
			List<RadioButton> shown = shown(practice);
			RadioButton correct = shown.stream().filter(b -> ((Answer) b.getTag()).isCorrect()).findFirst().get();
			boolean right = chosen == correct;
			if (type.getText().toString().equals("True or false")) {
				// True or false always shows two buttons, with False second; other types show
				// three to five.
				assertEquals("False", shown.get(1).getText().toString());
				assertEquals(2, shown.size());
			} else {
				assertTrue(shown.size() > 2 && shown.size() <= 5);
			}
			// The correct answer is always marked, and a wrong choice gets its own background.
			assertEquals(R.drawable.bg_answer_correct, shadowOf(correct.getBackground()).getCreatedFromResId());
			assertEquals(right ? R.drawable.bg_answer_correct : R.drawable.bg_answer_user_selected,
					shadowOf(chosen.getBackground()).getCreatedFromResId());
			// A left drawable on the type label appears only for a right answer.
			assertEquals(right, type.getCompoundDrawables()[0] != null);
			assertEquals(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
					+ (right ? R.raw.correct : R.raw.wrong)), played.get(played.size() - 1));
			// Links appear in the sentence only after answering; before that, the list was empty.
			assertTrue(links(sentence).contains("com.velberio.key.mineral3://ActivityAttributeDetail?attrId=2"));
			if (type.getText().toString().equals("Fill in the blank")) {
				// A fill-in-the-blank sentence hides the answer until it is given, then shows it.
				assertFalse(before.contains(correct.getText()));
				assertTrue(sentence.getText().toString().contains(correct.getText()));
			}
			practice.findViewById(R.id.question_tip_icon).performClick();
			idle();
			String tip = shadowOf(dialog()).getTitle().toString();
			// The tip message must begin with "The color of", then the tip's own title, a colon
			// and a blank line.
			assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("The color of " + tip + ":\n\n   "));
			click(AlertDialog.BUTTON_POSITIVE);
			next.performClick();
			idle();
		}
		// After ten answers a further page exists, so ten more questions were loaded.
		assertEquals("Practice  (11)", title(practice));

		practice.findViewById(R.id.question_prev_button).performClick();
		idle();
		assertEquals("Practice  (10)", title(practice));
		assertEquals(View.VISIBLE, practice.findViewById(R.id.question_tip_icon).getVisibility());
		shadowOf(practice).clickMenuItem(R.id.menu_question_restart);
		idle();
		assertEquals("Practice  (1)", title(practice));
		// Restart returns to question 1 with its earlier answer still checked, and Prev is
		// disabled on the first page.
		assertTrue(first.isChecked());
		assertFalse(practice.findViewById(R.id.question_prev_button).isEnabled());
	}

	@Test
	public void quizHidesTheAnswersAsksBeforeLeavingAndSavesTheScoreOnYes() {
		ActivityMainMineral main = startLoaded();
		// The quiz starts for a result with ACTION_TAKE_QUIZ as request code, and first asks
		// whether the user is ready.
		ActivityQuestion quiz = questions(main, R.id.main_quiz_button, ActivityMain.ACTION_TAKE_QUIZ);
		assertDialog("Quiz", "The quiz has 10 questions. Are you ready?");
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Quiz  (1/10)", title(quiz));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.question_chronometer).getVisibility());
		// Back asks before leaving; No keeps the quiz open, and Yes finishes it.
		back(quiz);
		assertDialog("Confirmation", "Leave the quiz? Your answers will be lost.");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(quiz.isFinishing());
		back(quiz);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(quiz.isFinishing());

		quiz = takeQuiz(main, 0);
		// Declining to save finishes the quiz without storing it, so the history button stays
		// disabled.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(quiz.isFinishing());
		returnTo(main, quiz);
		assertFalse(main.findViewById(R.id.main_quiz_history_button).isEnabled());

		quiz = takeQuiz(main, 7);
		assertEquals("Quiz  (10/10)", title(quiz));
		assertEquals("Finish", text(quiz, R.id.question_next_button));
		// In a quiz the answers are never marked: no background, no links and no tip.
		for (RadioButton b : shown(quiz)) {
			assertNull(b.getBackground());
		}
		assertEquals("[]", links(quiz.findViewById(R.id.quiz_question_label)).toString());
		assertEquals(View.GONE, quiz.findViewById(R.id.question_tip_icon).getVisibility());
		assertDialog("Quiz", "Score: 70\n\nNumber of correct answers: 7\nTotal number of questions: 10\n\n"
				+ "Do you want to save the quiz?\n\n");
		// Advances the main looper's clock by 95 seconds so the stored total time can be checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95));
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("saved successfully", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
		Quiz saved = DBQuiz.getInstance().findAll(DBHelper.getDbRead(main), null, null, null).get(0);
		// The timer also counts the slides between the questions.
		assertTrue(saved.getTotalTime() >= 95 && saved.getTotalTime() < 100);
		assertEquals(7, saved.getNumOfCorrectAnswers());
		returnTo(main, quiz);
		assertTrue(main.findViewById(R.id.main_quiz_history_button).isEnabled());
	}

	@Test
	public void practiceWithoutQuestionsIgnoresRestartAndClosesWhenNoneCanBeMade() {
		ActivityMainMineral main = startLoaded();
		main.findViewById(R.id.main_practice_question_button).performClick();
		idle();
		ActivityQuestion practice = next(main, ActivityQuestion.class, 0);
		// Cancels the dialog shown on opening practice; choosing restart from the menu afterwards
		// leaves the screen open.
		dialog().cancel();
		idle();
		shadowOf(practice).clickMenuItem(R.id.menu_question_restart);
		assertFalse(practice.isFinishing());

		SQLiteDatabase db = DBHelper.getDbWrite(main);
		// Deletes every integer value of the free edition's attribute, so no practice question can
		// be built.
		db.delete("value_integer", "attr_id=?", new String[] {main.getString(R.string.app_free_version_attribute_id)});
		db.close();
		practice = questions(main, R.id.main_practice_question_button, 0);
		assertEquals("Please try again", toast());
		assertTrue(practice.isFinishing());
	}

	@Test
	public void wrongItemsHoldOtherValuesOfTheAttributeAndAnUnknownItemHasNoName() {
		ActivityMainMineral main = startLoaded();
		SQLiteDatabase db = DBHelper.getDbRead(main);
		DBValueInt values = DBValueInt.getInstance();
		List<Integer> hardness = values.findAllPossibleValues(db, 1);
		// Passing every hardness value leaves no item to return.
		assertEquals("[]", values.findItemIds(db, 1, 1, hardness).toString());
		List<Long> softest = values.findItemIds(db, 1, 1, hardness.subList(1, hardness.size()));
		assertFalse(softest.isEmpty());
		for (long id : softest) {
			// Each returned item differs from item 1 and holds the first hardness value, the one
			// left out of the list.
			assertTrue(id != 1 && values.findValue(db, id, 1, null).contains(hardness.get(0)));
		}
		db.close();
		// An ItemFinder given null finds no name for item 1.
		assertNull(new ItemFinder(null).findItemNameCheck(1));
	}

	private void back(Activity screen) {
		// Sends the key to onKeyDown directly, then runs pending UI work so any dialog it opens
		// appears.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private List<RadioButton> shown(Activity screen) {
		RadioGroup group = screen.findViewById(R.id.question_answer_radio_group);
		List<RadioButton> list = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Only visible buttons count; the group may also hold hidden ones.
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				list.add((RadioButton) group.getChildAt(i));
			}
		}
		return list;
	}

	private List<String> links(TextView text) {
		return Arrays.stream(text.getUrls()).map(URLSpan::getURL).collect(Collectors.toList());
	}
}
