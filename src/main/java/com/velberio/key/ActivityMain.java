package com.velberio.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.velberio.core.Util;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBQuiz;

/**
 * Home screen that opens the other screens, shows the disclaimer and data-loading prompts, and
 * keeps the quiz history button enabled only while stored quizzes exist.
 */
public class ActivityMain extends ActivityKeyBase {
    public static String URL_SCHEMA = "com.velberio.key";

    /**
     * Request codes matched in onActivityResult; they are nonzero, so they stay apart from the 0
     * that the item list, key, practice and preference launchers pass.
     */
    public static final int ACTION_DATA_LOADER = 1;
    public static final int ACTION_TAKE_QUIZ = 2;
    public static final int ACTION_QUIZ_HISTORY = 3;

    private Button mItemList;
    private View mKey;
    private View mPracQues;
    private View mQuiz;
    private Button mQuizHistory;

    /**
     * One animation instance is shared by all five launchers; it is loaded at the end of onCreate,
     * which is safe because the click handlers read it only when clicked.
     */
    private Animation mButtonFlickerAnimation;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomTitle(R.layout.main);

        mItemList = (Button)findViewById(R.id.main_item_list_button);
        mItemList.setText(getString(R.string.main_item_list,
                getString(R.string.items)));
        mItemList.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ActivityItemList.startActivity(ActivityMain.this, 0, 
                        mButtonFlickerAnimation, mItemList);
            }
            
        });

        mKey = findViewById(R.id.main_key_button);
        mKey.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ActivityKey.startActivity(ActivityMain.this, 0, 
                        mButtonFlickerAnimation, mKey);
            }
            
        });

        mPracQues = findViewById(R.id.main_practice_question_button);
        mPracQues.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Practice questions use request code 0, so their result falls into the default
                // branch and never refreshes the history button, unlike the quiz launched at the
                // next button.
                ActivityQuestion.startActivity(ActivityMain.this, 0,
                        Setting.MODE_TAKE_QUESTION, 0L, 
                        mButtonFlickerAnimation, mPracQues);
            }
            
        });

        mQuiz = findViewById(R.id.main_quiz_button);
        mQuiz.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ActivityQuestion.startActivity(ActivityMain.this, 
                        ACTION_TAKE_QUIZ, 
                        Setting.MODE_TAKE_QUIZ, 0L,  
                        mButtonFlickerAnimation, mQuiz);
            }
            
        });
        
        mQuizHistory = (Button)findViewById(R.id.main_quiz_history_button);
        mQuizHistory.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ActivityQuizList.startActivity(ActivityMain.this, 
                        ACTION_QUIZ_HISTORY,  
                        mButtonFlickerAnimation, mQuizHistory);
            }
            
        });
        
        View setting = findViewById(R.id.main_setting_button);
        setting.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startPreferenceActivity();
            }
            
        });

        View about = findViewById(R.id.main_about_button);
        String aboutMessage = getString(R.string.about_message); 
        // The about button is hidden entirely when Util.isNull reports the about text as missing,
        // so showAbout is reachable only when there is text to show.
        if (Util.isNull(aboutMessage)) {
            about.setVisibility(View.GONE);
        } else {
            about.setVisibility(View.VISIBLE);
            about.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showAbout();
                }
                
            });
        }

        mButtonFlickerAnimation = AnimationUtils.loadAnimation(this, 
                R.anim.button_flicker);
    }

    @Override
    protected void onResume() {
        // Animations and the shared listener are reset here so that a button left flickering when
        // another screen was opened is drawn at rest when this screen returns.
        super.onResume();

        // no more animation listener...
        mButtonFlickerAnimation.setAnimationListener(null);
        mItemList.clearAnimation();
        mKey.clearAnimation();
        mPracQues.clearAnimation();
        mQuiz.clearAnimation();
        mQuizHistory.clearAnimation();

        // Runs on every resume, not once in onCreate, so whether the disclaimer appears again
        // rests wholly on isFirstTimeAppRun.
        if (isFirstTimeAppRun("_keyApp")) {
            showDisclaimer();
        }

        // The count is rechecked on each resume as well as in onActivityResult, so the button
        // state follows the database even after a return with no result handling.
        refreshQuizHistoryButton();
    }

    private void showDisclaimer() {
        AlertDialog.Builder alert =
            new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.app_icon_small);
        alert.setTitle(R.string.disclaimer);
        alert.setMessage(R.string.disclaimer_detail);
        alert.setPositiveButton(R.string.accept,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();
                        // Accepting the disclaimer chains into the data-loading prompt only while
                        // the loaded flag is below 1, so a user with data already loaded just sees
                        // the disclaimer close.
                        if (Setting.getInt(ActivityMain.this, 
                                Setting.PREF_KEY_is_data_loaded) < 1) {
                            showDataLoadingWarning();
                        }
                    }
                });
        alert.show();
    }

    private void showDataLoadingWarning() {
        AlertDialog.Builder alert =
            new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.app_icon_small);
        alert.setTitle(R.string.main_welcome_title);
        alert.setMessage(R.string.main_welcome_message);
        alert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();

                        // start data loader...
                        ActivityDataLoader.startActivity(ActivityMain.this, 
                                ACTION_DATA_LOADER);
                    }
                });
        alert.show();
    }

    private void showAbout() {
        AlertDialog.Builder alert =
            new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.app_icon_small);
        alert.setTitle(R.string.main_about);
        alert.setMessage(R.string.about_message);
        alert.setPositiveButton(R.string.close,
                        new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    /**
     * Enables the button only for a positive count: 0 quizzes leaves it disabled, while 3 enables
     * it.
     */
    private void refreshQuizHistoryButton() {
        int numOfQuiz = DBQuiz.getInstance().selectCnt(this, null);
        if (numOfQuiz > 0) {
            mQuizHistory.setEnabled(true);
        } else {
            mQuizHistory.setEnabled(false);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Dispatches on the request code given at launch; code 0 from the other launchers reaches
        // default and does nothing.
        switch (requestCode) {
        case ACTION_DATA_LOADER:
            onActivityResultDataLoader(resultCode, intent);
            break;
        case ACTION_TAKE_QUIZ:
            // A finished quiz adds history only on RESULT_OK, so a cancelled quiz does not trigger
            // a database count.
            if (Activity.RESULT_OK == resultCode) {
                refreshQuizHistoryButton();
            }
            break;
        case ACTION_QUIZ_HISTORY:
            // The history screen refreshes whatever its result, since the stored count may differ
            // after it closes.
            refreshQuizHistoryButton();
            break;
        default:
            // nothing...
        }
    }
    
    protected void onActivityResultDataLoader(int resultCode, Intent intent) {
        // resultCode and intent are ignored; the stored flag alone decides, so a loader that
        // returns without setting the flag to at least 1 closes this screen.
        if (Setting.getInt(this, Setting.PREF_KEY_is_data_loaded) < 1) {
            // data was not loaded, exit app...
            finish();
        }
    }

    private void startPreferenceActivity() {
        Intent i = new Intent(this, ActivityPreference.class);
        // Request code 0 means returning from preferences triggers no refresh in onActivityResult
        // beyond what onResume does.
        startActivityForResult(i, 0);
    }
}
