/*
 * Shows each stored quiz as a list row with its date and a score summary, backed by a cursor over
 * the quiz table. createCursor queries quizzes and passes the cursor to both the hosting activity
 * and the adapter. newView builds a row and tags it with a ListItemCache, and bindView fills that
 * cache's Quiz and labels from the current cursor row. Click and context-menu handlers read the
 * quiz back from the row's tag: a click opens it in review mode, and the delete item asks the
 * activity to confirm.
 */
package com.velberio.key;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.velberio.core.Util;
import com.velberio.key.core.Quiz;
import com.velberio.key.core.Setting;
import com.velberio.key.db.DBHelper;

import java.util.Date;

public class ActivityQuizListAdapter extends ResourceCursorAdapter implements
		AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {

	private ActivityQuizList activity;

	protected LayoutInflater inflater;

	/**
	 * Column order here fixes the COLUMN_INDEX constants below, so changing one requires changing
	 * the other.
	 */
	public static final String[] PROJECTIONS = new String[] { "_id",
			"date_taken", "total_time",
			"num_question", "num_correct_answer" };

	public static final int COLUMN_INDEX_ID = 0;
	public static final int COLUMN_INDEX_dateTaken = 1;
	public static final int COLUMN_INDEX_totalTime = 2;
	public static final int COLUMN_INDEX_numOfQuestions = 3;
	public static final int COLUMN_INDEX_numOfCorrectAnswers = 4;

	public ActivityQuizListAdapter(ActivityQuizList context) {
		super(context, R.layout.quiz_list_row, null);

		this.activity = context;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Each row view is created once, and the cache built here is reused by later bindView
		// calls on that view.
		View view = super.newView(context, cursor, parent);

		ListItemCache cache = new ListItemCache();

		cache.mDateTaken = (TextView) view
				.findViewById(R.id.quiz_list_row_date_label);
		cache.mDesc = (TextView) view
				.findViewById(R.id.quiz_list_row_desc_label);

		// There is one Quiz per row view, overwritten on each bind rather than reallocated.
		cache.quiz = new Quiz();

		view.setTag(cache);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ListItemCache cache = (ListItemCache) view.getTag();

		long id = cursor.getLong(COLUMN_INDEX_ID);
		cache.quiz.setId(id);

		cache.quiz.setDateTaken(cursor.getString(COLUMN_INDEX_dateTaken));

		String text = activity.getString(R.string.quiz);

		int numOfQuestions = cursor.getInt(COLUMN_INDEX_numOfQuestions);
		int numOfCorrectAnswers = cursor
				.getInt(COLUMN_INDEX_numOfCorrectAnswers);
		long totalTime = cursor.getLong(COLUMN_INDEX_totalTime);
		// The score is the percentage of correct answers, rounded to the nearest whole number; for
		// example, 7 correct of 9 gives 77.78, shown as 78.
		long score = Math.round(numOfCorrectAnswers * 100.0 / numOfQuestions);

		// formatElapsedTime treats total_time as seconds, so 125 becomes "02:05".
		String description = activity.getString(
				R.string.quiz_list_row_description, score, numOfQuestions,
				numOfCorrectAnswers,
				DateUtils.formatElapsedTime(totalTime));

		Date d = Util.toDate(cache.quiz.getDateTaken());

		// Quizzes taken today show only the time of day; older ones show the stored date_taken
		// text unchanged.
		if (DateUtils.isToday(d.getTime())) {
			text += ": Today " + Util.formatDate(d, "HH:mm:ss");
		} else {
			text += ": " + cache.quiz.getDateTaken();
		}

		cache.mDateTaken.setText(text);
		cache.mDesc.setText(description);
	}

	public void createCursor() {

		SQLiteDatabase db = DBHelper.getDbRead(activity);

		// The query sorts newest first, so the most recent quiz is at the top of the list.
		Cursor cursor = db.query("quiz", PROJECTIONS, null, null, null,
				null, "date_taken desc ");

		// The activity manages this cursor's lifecycle from here on, and no longer the old one
		// that changeCursor closes.
		if (getCursor() != null) {
			activity.stopManagingCursor(getCursor());
		}
		activity.startManagingCursor(cursor);

		changeCursor(cursor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ListItemCache cache = (ListItemCache) view.getTag();

		if (cache != null && cache.quiz != null) {

			// review the selected quiz
			ActivityQuestion.startActivity(activity,
					0,
					Setting.MODE_REVIEW_QUIZ, cache.quiz.getId(),
					null, null);

		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		Quiz c = null;

		// Only adapter-backed menus carry the target row, so other menu sources add no items.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

			ListItemCache cache = (ListItemCache) aInfo.targetView.getTag();

			if (cache != null) {
				c = cache.quiz;
			}

		}

		if (c != null) {

			// The id is copied to a final local so the listener below keeps it even if the row
			// view is later rebound to another quiz.
			final long fId = c.getId();

			menu.setHeaderTitle(activity.getString(R.string.quiz) + ": "
					+ c.getDateTaken());

			MenuItem menuItem = menu.add(0, MENU_ITEM_DELETE, 0,
					R.string.delete);

			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {

					activity.showDeleteConfirmation(fId);

					// Returning false leaves the item unconsumed, so the activity's own
					// context-item handling still runs after the confirmation is requested.
					return false;
				}

			});

		}

	}

	private static final int MENU_ITEM_DELETE = Menu.FIRST;

	/**
	 * View holder kept in each row's tag; it saves findViewById lookups on rebind and carries the
	 * row's quiz to the click and menu handlers.
	 */
	private static final class ListItemCache {
		public TextView mDateTaken;
		public TextView mDesc;
		public Quiz quiz;
	}

}
