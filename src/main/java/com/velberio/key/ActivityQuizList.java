package com.velberio.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import com.velberio.key.db.DBQuiz;

/**
 * Lists saved quizzes. The adapter handles row clicks and the context menu.
 */
public class ActivityQuizList extends ActivityKeyBase {

	private ActivityQuizListAdapter mRowAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomTitle(R.layout.quiz_list);

		
		mRowAdapter = new ActivityQuizListAdapter(this);
		ListView mListView = (ListView) findViewById(R.id.quiz_list_listview);
		mListView.setAdapter(mRowAdapter);
		mListView.setOnItemClickListener(mRowAdapter);
		mListView.setOnCreateContextMenuListener(mRowAdapter);
	}

	/**
	 * Rebuilds the cursor on every start, so the list and count stay current after returning from
	 * other screens.
	 */
	protected void onStart() {
		super.onStart();
		createListCursor();
	}

	public void showDeleteConfirmation(final long id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.app_icon_small);
		alert.setTitle(R.string.confirmation);
		alert.setMessage(R.string.delete_confirmation);

		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				DBQuiz dbQuiz = DBQuiz.getInstance();
				// Deletes, then rebuilds the cursor so the row and the title count update at once.
				dbQuiz.delete(ActivityQuizList.this, id);
				createListCursor();
			}
		});

		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	private void createListCursor() {
		mRowAdapter.createCursor();
		mRowAdapter.notifyDataSetChanged();
		// Reads the count from the cursor that was just created, so createCursor must run first.
		setCustomTitle(getString(R.string.quiz) + " (" + mRowAdapter.getCursor().getCount() + ")");
	}

	public static void startActivity(Activity activity, int requestCode, Animation mAnimation, View mView) {
		Intent intent = new Intent(activity, ActivityQuizList.class);
		StartActivityAfterAnimation.startActivity(activity, intent, requestCode, mAnimation, mView);
	}
}
