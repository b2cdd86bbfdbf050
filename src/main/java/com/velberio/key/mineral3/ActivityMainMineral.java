/*
 * Sets the inherited URL_SCHEMA to this package name when the class loads.
 */
package com.velberio.key.mineral3;

import com.velberio.key.ActivityMain;

public class ActivityMainMineral extends ActivityMain {

	static {
		URL_SCHEMA = "com.velberio.key.mineral3";
	}

}
