package com.velberio.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velberio.core.Log;
import com.velberio.core.Util;
import com.velberio.key.core.Answer;
import com.velberio.key.core.Attribute;
import com.velberio.key.core.Item;
import com.velberio.key.core.ItemFinder;
import com.velberio.key.core.Question;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBAttribute;
import com.velberio.key.db.DBHelper;
import com.velberio.key.db.DBItem;
import com.velberio.key.db.DBState;
import com.velberio.key.task.PlaySound;
import com.velberio.key.task.QuestionSetup;
import com.velberio.key.task.QuizSave;
import com.velberio.key.task.TipLoader;

import java.util.List;

/**
 * Shows a list of questions in one of three modes, read from the "mode" extra: practice (1), quiz
 * (2) or review of a saved quiz (3).
 */
public class ActivityQuestion extends ActivityKeyBase {

	private int mode = Setting.MODE_TAKE_QUESTION;
	/**
	 * Falls back to 1 when the intent carries no "quizId" extra.
	 */
	private long quizId;

	private View mContent;
	private RadioGroup mAnswerGroup;
	private TextView mQuestionType;
	private TextView mQuestion;
	private View mPrev;
	private Button mNext;
	private Chronometer mCMeter;
	private View mTip;

	private List<Question> questionList;
	private Question question;
	private int questionIndex;
	private ItemFinder itemFinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomTitle(R.layout.question);

		Intent intent = getIntent();
		if (intent != null) {
			mode = intent.getIntExtra("mode", Setting.MODE_TAKE_QUESTION);
			quizId = intent.getLongExtra("quizId", 1);
		}
		setCustomTitle(getTitleResourceId());
		
		mContent = findViewById(R.id.question_content_layout);
		mAnswerGroup = (RadioGroup) findViewById(R.id.question_answer_radio_group);
		mQuestionType = (TextView) findViewById(R.id.question_question_type_label);
		mQuestion = (TextView) findViewById(R.id.quiz_question_label);
		mPrev = findViewById(R.id.question_prev_button);
		mNext = (Button) findViewById(R.id.question_next_button);
		mCMeter = (Chronometer) findViewById(R.id.question_chronometer);
		if (mode == Setting.MODE_TAKE_QUIZ) {
			mCMeter.setVisibility(View.VISIBLE);
		} else {
			mCMeter.setVisibility(View.GONE);
		}
		mTip = findViewById(R.id.question_tip_icon);
		mTip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTipDialog();
			}
		});

		mPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stays put on the first question, but the slide animation runs either way.
				if ((questionIndex - 1) >= 0) {
					refreshUI(questionIndex - 1);
				}
				animation(R.anim.slide_right);
			}
		});
		mNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the last question, a quiz stops the timer and shows the score, and practice
				// loads another batch that is appended. Review does nothing, because
				// updateNextButton disables Next there.
				if ((questionIndex + 1) < questionList.size()) {
					refreshUI(questionIndex + 1);
				} else if ((questionIndex + 1) >= questionList.size()) {
					if (mode == Setting.MODE_TAKE_QUIZ) {
						if (mCMeter.getVisibility() == View.VISIBLE) {
							mCMeter.stop();
						}
						showFinish();
					} else if (mode == Setting.MODE_TAKE_QUESTION) {
						setupQuestion();
					}
				}
				animation(R.anim.slide_left);
			}
		});
		// In the free version, questions are loaded only after the notice dialog is closed.
		if (Setting.isFreeVersion(this)) {
			showProFeatureMessage();
		} else {
			setupQuestion();
		}
	}

	protected void showProFeatureMessage() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.app_full_version_title);
		alert.setMessage(R.string.app_full_version_content);

		alert.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				setupQuestion();
			}
		});
		alert.show();
	}

	private void animation(int resId) {
		Animation shake = AnimationUtils.loadAnimation(this, resId);
		mContent.startAnimation(shake);
	}

	/**
	 * Practice always loads batches of 10. A quiz uses the preference and falls back to 10 when it
	 * is below 1.
	 */
	private void setupQuestion() {
		int numOfQuestion;
		if (mode == Setting.MODE_TAKE_QUESTION) {
			numOfQuestion = Setting.NUM_OF_INIT_QUESTION;
		} else {
			numOfQuestion = Util.toInt(Setting.getString(this, Setting.PREF_KEY_quiz_num_of_question));
			if (numOfQuestion < 1) {
				numOfQuestion = Setting.QUIZ_NUM_OF_QUESTION;
			}
		}

		QuestionSetup questionSetup = new QuestionSetup(this, mode, numOfQuestion, quizId);
		showProgressDialog("please wait...", true);
		questionSetup.execute();
	}

	/**
	 * Called back by QuestionSetup. A null or empty result closes the screen, so refreshUI never
	 * sees an empty list.
	 */
	public void onQuizSetupReady(QuestionSetup setup) {
		closeDialog();
		if (setup.getQuestionList() == null || setup.getQuestionList().size() < 1) {
			Log.d("Failed to set up questions");
			showMessage("Please try again");
			finish();
		} else {
			if (mode == Setting.MODE_TAKE_QUESTION) {
				if (questionList == null) {
					questionList = setup.getQuestionList();
					refreshUI(0);
				} else {
					questionList.addAll(setup.getQuestionList());
					refreshUI(questionIndex + 1);
				}
			} else {
				questionList = setup.getQuestionList();
				if (mode == Setting.MODE_TAKE_QUIZ) {
					// A quiz waits for the start dialog, so the timer begins only when the user is
					// ready.
					showAreYouReady();
				} else {
					refreshUI(0);
				}
			}
		}
	}

	private int getTitleResourceId() {
		int titleResId = R.string.main_practice_question;
		switch (mode) {
			case Setting.MODE_TAKE_QUESTION:
				titleResId = R.string.main_practice_question;
				break;
			case Setting.MODE_TAKE_QUIZ:
				titleResId = R.string.main_quiz;
				break;
			case Setting.MODE_REVIEW_QUIZ:
				titleResId = R.string.main_quiz_review;
				break;
		}
		return titleResId;
	}

	/**
	 * Clamps the index into 0..size-1, e.g. 12 with 10 questions shows index 9. The list must not
	 * be empty.
	 */
	private void refreshUI(int newIndex) {
		if (newIndex < 0) {
			questionIndex = 0;
		} else if (newIndex >= questionList.size()) {
			questionIndex = questionList.size() - 1;
		} else {
			questionIndex = newIndex;
		}

		question = questionList.get(questionIndex);
		checkQuestionData();

		if (questionIndex > 0) {
			mPrev.setEnabled(true);
		} else {
			mPrev.setEnabled(false);
		}

		String title = getString(getTitleResourceId());
		// Practice shows only the position, e.g. "(3)", because its list keeps growing. Quiz and
		// review show "(3/10)".
		title += "  (" + (questionIndex + 1);
		if (mode == Setting.MODE_TAKE_QUIZ || mode == Setting.MODE_REVIEW_QUIZ) {
			title += "/" + questionList.size();
		}
		title += ")";
		setCustomTitle(title);
		mQuestionType.setText(question.getTitle(this));
		mQuestion.setText(Html.fromHtml(question.getSentence(this, false, itemFinder)));

		refreshAnswerUI();
		updateNextButton();
	}

	/**
	 * Loads the item, attribute and state labels only when the question lacks them. Opens and
	 * closes a read database on every call.
	 */
	private void checkQuestionData() {
		SQLiteDatabase db = DBHelper.getDbRead(this);

		if (question.getItem() == null) {
			question.setItem(DBItem.getInstance().findById(db, question.getItemId()));
		}
		if (question.getAttribute() == null) {
			question.setAttribute(DBAttribute.getInstance().findById(db, question.getAttrId()));
		} else {
			if (question.getAttribute().getStateList() == null) {
				List<String> list = DBState.getInstance().findLabels(db, question.getAttrId());
				question.getAttribute().setStateList(list);
			}
		}

		// For item answers, builds a lookup of the answer items, used for labels and the sentence.
		// For other questions the previous itemFinder is kept.
		if (question.isFieldItem()) {
			DBItem dbItem = DBItem.getInstance();
			String where = "_id IN (" + Setting.toItemIds(question.getAnswerList()) + ")";
			List<Item> itemList = dbItem.findAll(db, where, null, null);
			itemFinder = new ItemFinder(itemList);
		}
		db.close();
	}

	/**
	 * Next stays disabled until an answer is checked. On the last question, review keeps it
	 * disabled and a quiz relabels it to finish.
	 */
	private void updateNextButton() {
		mNext.setText(getString(R.string.question_next));
		if (mAnswerGroup.getCheckedRadioButtonId() > 0) {
			if (questionIndex + 1 == questionList.size()) {
				if (mode == Setting.MODE_REVIEW_QUIZ) {
					mNext.setEnabled(false);
				} else {
					if (mode == Setting.MODE_TAKE_QUESTION) {
						mNext.setEnabled(true);
					} else if (mode == Setting.MODE_TAKE_QUIZ) {
						mNext.setText(getString(R.string.finish));
						mNext.setEnabled(true);
					}
				}
			} else {
				mNext.setEnabled(true);
			}
		} else {
			mNext.setEnabled(false);
		}
	}

	/**
	 * Creates five radio buttons once and reuses them for every question. Answers beyond the fifth
	 * are not shown. In review the buttons are read-only.
	 */
	private void initAnswerUI() {
		int cnt = Setting.NUM_OF_ANSWER;
		for (int i = 0; i < cnt; i++) {
			RadioButton mRadio = new RadioButton(this);
			mRadio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mAnswerGroup.addView(mRadio);

			if (mode == Setting.MODE_REVIEW_QUIZ) {
				mRadio.setEnabled(false);
			}
		}
	}

	/**
	 * Each visible button takes its answer's order as id and the Answer as tag. Hidden buttons get
	 * a null tag, which the other loops skip.
	 */
	private void refreshAnswerUI() {
		Attribute attr = question.getAttribute();

		mTip.setVisibility(View.GONE);
		List<Answer> answerList = question.getAnswerList();
		int cnt = mAnswerGroup.getChildCount();

		if (cnt < 1) {
			initAnswerUI();
			cnt = mAnswerGroup.getChildCount();
		}

		RadioButton mRadio;
		Answer a;
		RadioButton mCheckedRadio = null;
		RadioButton mCorrectRadio = null;
		for (int i = 0; i < cnt; i++) {
			mRadio = (RadioButton) mAnswerGroup.getChildAt(i);
			mRadio.setBackgroundDrawable(null);

			if (i >= answerList.size()) {
				mRadio.setVisibility(View.GONE);
				mRadio.setTag(null);
			} else {
				a = answerList.get(i);
				mRadio.setId(a.getOrder());
				mRadio.setTag(a);
				String text = null;
				if (question.isTypeTrueFalse()) {
					// True/false questions label the first answer true and every later one false.
					if (i == 0) {
						text = getString(R.string.question_true);
					} else {
						text = getString(R.string.question_false);
					}
				} else if (question.isFieldItem()) {
					text = itemFinder.findItemNameCheck(a.getItemId());
				} else if (question.isFieldValue()) {
					text = attr.getStateLabel(a.getValue());
				}
				mRadio.setText(text);
				mRadio.setBackgroundDrawable(null);
				mRadio.setVisibility(View.VISIBLE);

				if (a.isUserSelected()) {
					mCheckedRadio = mRadio;
				}

				if (a.isCorrect()) {
					mCorrectRadio = mRadio;
				}
			}
		}

		// Detaches the listener so that restoring a saved selection does not run
		// onAnswerRadioChanged, which would play a sound and rewrite the selection.
		mAnswerGroup.setOnCheckedChangeListener(null);
		if (mCheckedRadio == null) {
			mAnswerGroup.check(0);
		} else {
			mAnswerGroup.check(mCheckedRadio.getId());
		}
		// Review gets no listener, which keeps it read-only.
		if (mode == Setting.MODE_TAKE_QUESTION || mode == Setting.MODE_TAKE_QUIZ) {
			mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					onAnswerRadioChanged(checkedId);
				}
			});
		}

		// Practice and review reveal the correct answer and the tip once an answer is chosen. A
		// quiz never does.
		if (mCheckedRadio != null && (mode == Setting.MODE_REVIEW_QUIZ || mode == Setting.MODE_TAKE_QUESTION)) {
			refreshCorrectAnswer(mCheckedRadio, mCorrectRadio);
			mQuestion.setText(Html.fromHtml(question.getSentence(this, true, itemFinder)));
			mQuestion.setMovementMethod(LinkMovementMethod.getInstance());
			mTip.setVisibility(View.VISIBLE);
		}

		refreshSmileSadIcon(mCheckedRadio);
	}

	/**
	 * Marks exactly the checked answer as user-selected and clears the rest, so revisiting a
	 * question restores the choice.
	 */
	private void onAnswerRadioChanged(int checkedId) {
		int cnt = mAnswerGroup.getChildCount();
		RadioButton mRadio;
		Answer a;
		RadioButton mCheckedRadio = null;
		RadioButton mCorrectRadio = null;
		for (int i = 0; i < cnt; i++) {
			mRadio = (RadioButton) mAnswerGroup.getChildAt(i);
			a = (Answer) mRadio.getTag();
			if (a != null) {
				mRadio.setBackgroundDrawable(null);

				if (mRadio.getId() == checkedId) {
					a.setUserSelected(true);
					mCheckedRadio = mRadio;
				} else {
					a.setUserSelected(false);
				}

				if (a.isCorrect()) {
					mCorrectRadio = mRadio;
				}
			}
		}

		if (mCheckedRadio != null) {
			if (mode == Setting.MODE_REVIEW_QUIZ || mode == Setting.MODE_TAKE_QUESTION) {
				refreshCorrectAnswer(mCheckedRadio, mCorrectRadio);
				mQuestion.setText(Html.fromHtml(question.getSentence(this, true, itemFinder)));
				mQuestion.setMovementMethod(LinkMovementMethod.getInstance());
				mTip.setVisibility(View.VISIBLE);
			}
			updateNextButton();
			Answer checkedAnswer = (Answer) mCheckedRadio.getTag();
			if (mode == Setting.MODE_TAKE_QUESTION) {
				if (Setting.getBoolean(this, Setting.PREF_KEY_play_sound)) {
					playSound(checkedAnswer);
				}
				// Practice shakes the chosen button when it is right.
				if (checkedAnswer.isRightAnswer()) {
					Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
					mCheckedRadio.startAnimation(shake);
				}
			}
			refreshSmileSadIcon(mCheckedRadio);
		}
	}

	private void playSound(Answer checkedAnswer) {
		PlaySound sound = new PlaySound(ActivityQuestion.this);
		if (checkedAnswer.isCorrect()) {
			sound.setResId(R.raw.correct);
		} else {
			sound.setResId(R.raw.wrong);
		}
		sound.execute();
	}

	private void refreshCorrectAnswer(RadioButton mCheckedRadio, RadioButton mCorrectRadio) {
		if (mCheckedRadio != null) {
			mCheckedRadio.setBackgroundResource(R.drawable.bg_answer_user_selected);
		}
		if (mCorrectRadio != null) {
			mCorrectRadio.setBackgroundResource(R.drawable.bg_answer_correct);
		}
	}

	private void refreshSmileSadIcon(RadioButton mCheckedRadio) {
		Drawable d;
		int resId;

		if (mCheckedRadio == null) {
			mQuestionType.setCompoundDrawables(null, null, null, null);
		} else {
			if (mode == Setting.MODE_TAKE_QUESTION || mode == Setting.MODE_REVIEW_QUIZ) {
				Answer checkedAnswer = (Answer) mCheckedRadio.getTag();
				if (checkedAnswer.isRightAnswer()) {
					resId = R.drawable.smile;
					d = getResources().getDrawable(resId);
					// setCompoundDrawables uses the drawable's bounds, so without a size the icon
					// would not show.
					d.setBounds(0, 0, 40, 40);
					mQuestionType.setCompoundDrawables(d, null, null, null);
				} else {
					mQuestionType.setCompoundDrawables(null, null, null, null);
				}
			} else {
				mQuestionType.setCompoundDrawables(null, null, null, null);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.question, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null) {
			return true;
		}

		switch (item.getItemId()) {
			case R.id.menu_question_restart:
				// Restart only moves back to the first question. Earlier selections stay and are
				// shown again. Before any questions are loaded there is nothing to show.
				if (questionList != null) {
					questionIndex = 0;
					refreshUI(questionIndex);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showAreYouReady() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(R.string.quiz);
		String msg = getString(R.string.question_are_you_ready, questionList.size());
		alert.setMessage(msg);

		alert.setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				refreshUI(0);
				if (mCMeter.getVisibility() == View.VISIBLE) {
					mCMeter.setBase(SystemClock.elapsedRealtime());
					mCMeter.start();
				}
			}
		});
		alert.show();
	}

	private void showFinish() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(R.string.quiz);
		int numOfQuestions = questionList.size();
		int numOfCorrectAnswers = 0;
		for (Question q : questionList) {
			if (q.isAnswerCorrected()) {
				numOfCorrectAnswers++;
			}
		}
		// The 1.0 forces floating-point division before rounding, e.g. 7 of 9 gives 77.8, shown as
		// 78. The list is never empty here.
		long score = Math.round((numOfCorrectAnswers * (1.0 * 100)) / numOfQuestions);
		String msg = "Score: " + score;
		msg += "\n\n";
		msg += "Number of correct answers: " + numOfCorrectAnswers;
		msg += "\n";
		msg += "Total number of questions: " + numOfQuestions;
		msg += "\n\n";
		msg += "Do you want to save the quiz?";
		msg += "\n\n";
		alert.setMessage(msg);

		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				saveQuiz();
			}
		});

		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		alert.show();
	}

	private void saveQuiz() {
		// Counts seconds since the start dialog set the base, e.g. 95400 ms gives 95. This
		// includes time spent in the score dialog.
		long seconds = (SystemClock.elapsedRealtime() - mCMeter.getBase()) / 1000;
		QuizSave quizSave = new QuizSave(this, questionList, seconds);
		showProgressDialog("save...", true);
		quizSave.execute();
	}

	/**
	 * Reports RESULT_OK so the caller can react to the newly saved quiz.
	 */
	public void onQuizSaveReady() {
		closeDialog();
		showMessage("saved successfully");
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// During a quiz, Back asks first. Returning true consumes the key so the activity is not
		// closed straight away.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode == Setting.MODE_TAKE_QUIZ) {
			returnValue = true;
			showBackbuttonConfirm();
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void showBackbuttonConfirm() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(R.string.confirmation);
		alert.setMessage(R.string.backbutton_confirmation);

		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});

		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * The extras set here are read back in onCreate.
	 */
	public static void startActivity(Activity activity, int requestCode, int mode, long quizId, Animation mAnimation, View mView) {
		Intent intent = new Intent(activity, ActivityQuestion.class);
		intent.putExtra("mode", mode);
		intent.putExtra("quizId", quizId);
		StartActivityAfterAnimation.startActivity(activity, intent, requestCode, mAnimation, mView);
	}

	private void showTipDialog() {
		int cnt = mAnswerGroup.getChildCount();
		RadioButton mRadio;
		Answer a;
		Answer answer = null;
		long itemId;
		for (int i = 0; i < cnt; i++) {
			mRadio = (RadioButton) mAnswerGroup.getChildAt(i);
			a = (Answer) mRadio.getTag();
			if (a != null && a.isUserSelected()) {
				answer = a;
				break;
			}
		}

		if (answer != null) {
			itemId = 0;
			// For an item-based true/false question, the tip is about the first answer's item when
			// that answer is not the correct one. Otherwise it is about the chosen answer's item.
			if (question.isFieldItem()) {
				if (question.isTypeTrueFalse()) {
					Answer one = question.getAnswerList().get(0);
					if (!one.isCorrect()) {
						itemId = one.getItemId();
					}
				} else {
					itemId = answer.getItemId();
				}
			}
			// Falls back to the question's own item when no answer item applies.
			if (itemId < 1) {
				itemId = question.getItemId();
			}

			TipLoader loader = new TipLoader(this, question, itemId);
			showLoadingDialog();
			loader.execute();
		}
	}

	public void onTipLoadReady(TipLoader loader) {
		closeDialog();

		// Shows nothing when both title and message are empty, and "N/A" when only the message is
		// missing.
		if (Util.isNull(loader.getTitle()) && Util.isNull(loader.getMessage())) {
			// no tip
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.app_icon_small);
			alert.setTitle(loader.getTitle());
			if (Util.isNull(loader.getMessage())) {
				alert.setMessage("N/A");
			} else {
				alert.setMessage(loader.getMessage());				
			}

			alert.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			alert.show();
		}
	}
}
