/*
 * Runs dbItem.doMatch with the activity and the attribute list off the UI thread. It then calls
 * onTaskMatchReady on the UI thread.
 */
package com.velberio.key.task;

import android.os.AsyncTask;

import com.velberio.key.ActivityKey;
import com.velberio.key.core.Attribute;
import com.velberio.key.db.DBItem;

import java.util.List;

public class TaskMatch extends AsyncTask<Void, Void, Void> {
    private ActivityKey activity;
    private List<Attribute> attrList;
    private DBItem dbItem;
    
    public TaskMatch(ActivityKey activity, List<Attribute> attrList, DBItem dbItem) {
        this.activity = activity;
        this.attrList = attrList;
        this.dbItem = dbItem;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only the activity and list passed to the constructor are given to doMatch.
        dbItem.doMatch(activity, attrList);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.onTaskMatchReady();
    }
}
