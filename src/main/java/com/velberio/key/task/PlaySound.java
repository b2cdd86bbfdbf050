package com.velberio.key.task;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Plays a sound resource. The background step waits while the sound plays; the player is made
 * and released in the UI-thread callbacks.
 */
public class PlaySound extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private int resId;
    private MediaPlayer mp;
    
    public PlaySound(Context context) {
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SystemClock.sleep(mp.getDuration());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mp.release();
        mp = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // resId must be set with setResId before execute(), because it is read here on the UI
        // thread.
        mp = MediaPlayer.create(mContext, resId);
        mp.start();
        // release() in onPostExecute follows, after doInBackground has waited for the sound.
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
