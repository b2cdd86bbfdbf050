/*
 * Gives subclasses a custom title bar. A subclass's onCreate calls initCustomTitle in place of
 * setContentView, and after that the setCustomTitle overloads change the label text. The label
 * field is set only by initCustomTitle, so setCustomTitle must not be called before it.
 */
package com.velberio.key;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.velberio.core.ActivityBase;

public class ActivityKeyBase extends ActivityBase {
	private TextView mCustomTitleLabel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void initCustomTitle(int layoutId){
		// The feature is requested before setContentView, and the title layout is applied with
		// setFeatureInt after it, as Android requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(layoutId);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.core_custom_title);
		
		this.mCustomTitleLabel = (TextView)findViewById(R.id.core_title_label);
		this.mCustomTitleLabel.setText(getTitle());
	}
	
	protected void setCustomTitle(int resId){
		this.mCustomTitleLabel.setText(resId);
	}
	
	protected void setCustomTitle(String title){
		this.mCustomTitleLabel.setText(title);
	}
}
