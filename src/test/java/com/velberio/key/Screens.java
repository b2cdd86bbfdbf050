/*
 * Sets up each test with fresh app state and offers user-level steps for moving through the
 * screens. setUpHost clears the DBHelper singleton and the language flag, and sends every
 * AsyncTask to a paused executor. idle then alternates between the main looper and that executor
 * until neither has work left. Screen changes read the intent the caller started, in start order,
 * and build that activity. returnTo hands the started screen's result code and intent back to its
 * caller.
 */
package com.velberio.key;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberio.key.core.Answer;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBHelper;
import com.velberio.key.mineral3.ActivityMainMineral;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Test helper: starts the app as a user does and taps through it. AsyncTasks run on a paused
 * executor that idle() drains together with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	/**
	 * Every AsyncTask lands here and runs only when idle drains it, so background work never races
	 * the assertions.
	 */
	private PausedExecutorService executor;
	/**
	 * Kept so tests can drive the main screen's lifecycle, for example a pause and resume.
	 */
	protected ActivityController<ActivityMainMineral> mainController;

	@Before
	public void setUpHost() throws Exception {
		// The app keeps one DBHelper per process; each test is a new process with new files.
		Field helper = DBHelper.class.getDeclaredField("_instance");
		// The field is private, so reflection is needed; clearing it makes the next getDbRead or
		// getDbWrite build a new helper instead of reusing one from an earlier test.
		helper.setAccessible(true);
		helper.set(null, null);
		// A static flag outlives a single test, so each test starts with the other language off.
		Setting.Language_Other = false;
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDownHost() {
		// Drops any tasks still queued so none carry over into the next test.
		executor.shutdownNow();
	}

	/** Runs the UI thread and the background tasks until both are quiet. */
	protected void idle() {
		// A looper pass can queue tasks, and a task can post back to the looper, so the loop
		// repeats until a pass of the executor runs nothing.
		do {
			shadowOf(getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	protected ActivityMainMineral startMain() {
		// setup() carries the activity through create, start and resume until it is visible.
		mainController = Robolectric.buildActivity(ActivityMainMineral.class).setup();
		idle();
		return mainController.get();
	}

	/** The first run: disclaimer, welcome, data loader; returns the main screen with data loaded. */
	protected ActivityMainMineral startLoaded() {
		ActivityMainMineral main = startMain();
		// The first button closes the disclaimer and the second closes the welcome dialog.
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		// next builds the loader with setup and drains the queues, so its data load has finished
		// before the result below is sent.
		ActivityDataLoader loader = next(main, ActivityDataLoader.class);
		// Main receives a cancelled result, but only after the data exists.
		shadowOf(main).receiveResult(loader.getIntent(), Activity.RESULT_CANCELED, null);
		idle();
		return main;
	}

	protected AlertDialog dialog() {
		// Returns the last dialog created, even if it has since been dismissed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void click(int button) {
		// getButton returns null for a button the dialog lacks, which fails here with a
		// NullPointerException.
		dialog().getButton(button).performClick();
		idle();
	}

	protected void assertDialog(String title, String message) {
		assertEquals(title, shadowOf(dialog()).getTitle().toString());
		if (message != null) {
			assertEquals(message, shadowOf(dialog()).getMessage().toString());
		}
	}

	/** Builds the screen that from started last, checks its request code, and returns it. */
	protected <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
		// Takes the oldest start not yet read, so the screens must be taken in the order they were
		// started.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return open(type, started.intent);
	}

	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Hands the result of a screen back to the one that started it. */
	protected void returnTo(Activity caller, Activity started) {
		// The started screen's own intent identifies the request, so the caller receives it with
		// the matching request code.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
		idle();
	}

	protected String title(Activity activity) {
		return text(activity, R.id.core_title_label);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a main-screen button that opens the questions and closes the free-edition notice. */
	protected ActivityQuestion questions(Activity main, int button, int requestCode) {
		main.findViewById(button).performClick();
		idle();
		ActivityQuestion screen = next(main, ActivityQuestion.class, requestCode);
		assertDialog("Full version", screen.getString(R.string.app_full_version_content));
		click(AlertDialog.BUTTON_POSITIVE);
		return screen;
	}

	/** Checks the right or a wrong answer of the question shown and returns its button. */
	protected RadioButton answer(Activity screen, boolean right) {
		RadioGroup group = screen.findViewById(R.id.question_answer_radio_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			Answer a = (Answer) button.getTag();
			// Buttons without an Answer tag are skipped, and the first one matching the wanted
			// rightness is checked.
			if (a != null && a.isCorrect() == right) {
				group.check(button.getId());
				idle();
				return button;
			}
		}
		// Reached when the question shows no answer of the wanted kind.
		throw new AssertionError("no " + right + " answer");
	}

	/** Starts a quiz from the main screen and answers the first right questions right, up to the score. */
	protected ActivityQuestion takeQuiz(Activity main, int right) {
		ActivityQuestion quiz = questions(main, R.id.main_quiz_button, ActivityMain.ACTION_TAKE_QUIZ);
		// Accepts the "Are you ready?" prompt that opens the quiz.
		click(AlertDialog.BUTTON_POSITIVE);
		boolean last = false;
		// With right = 3, questions 0 to 2 are answered right and the rest wrong. The cap of 50
		// ends the loop if "Finish" never appears.
		for (int i = 0; !last && i < 50; i++) {
			answer(quiz, i < right);
			// Read before the click, because the click moves on to the next question.
			last = text(quiz, R.id.question_next_button).equals("Finish");
			quiz.findViewById(R.id.question_next_button).performClick();
			idle();
		}
		return quiz;
	}
}
