/*
 * Base record holding an id, a name and an image count. Subclasses call parseBase to fill these
 * from the JSON keys "id", "name" and "imageNum", and isDataOkay checks them. The static helpers
 * build image file names from a type sign, a size sign from Setting, the id and an image number.
 */
package com.velberio.key.core;

import com.velberio.core.JSONUtil;
import com.velberio.core.Util;

import org.json.JSONObject;

public class UBase {
	protected long id;
	protected String name;
	protected int numOfImages;
	
	public void parseBase(JSONObject json) {
		// A failure partway through leaves the earlier fields set and the later ones unchanged,
		// and the error is swallowed.
		try {
			this.id = JSONUtil.getLong(json, "id");
			this.name = JSONUtil.getString(json, "name");
			this.numOfImages = JSONUtil.getInt(json, "imageNum");
		} catch (Exception ex) {
		}
	}
	
	public static String getImageMedium(long id, String typeSign, int which) {
		return getImageFileName(id, typeSign, Setting.IMAGE_FILE_NAME_MEDIUM, which);
	}

	public static String getImageOriginal(long id, String typeSign, int which) {
		return getImageFileName(id, typeSign, Setting.IMAGE_FILE_NAME_ORIGINAL, which);
	}
	
	public static String getImageSmall(long id, String typeSign, int which) {
		return getImageFileName(id, typeSign, Setting.IMAGE_FILE_NAME_SMALL, which);
	}
	
	private static String getImageFileName(long id, String typeSign, String sizeSign, int which) {
		// Example: id 42, type sign "I", medium size and image 1 give "Im42_1.png".
		return typeSign + sizeSign + id + "_" + which + ".png";
	}

	/******************************************************************************
	 * 取得最後一個點(.)前的字串
	 * 
	 * @param str 原字串
	 * @return 最後一個點前的子串(不包含該點), 無法取得時傳回原字串
	 ******************************************************************************/
	public static String getStringBeforeDot(String str) {
		if (!Util.isNull(str)) {
			int index = str.lastIndexOf('.');
			// index > 0 keeps a leading dot from counting, so ".png" is returned unchanged.
			// "a.b.png" becomes "a.b".
			if (index > 0) {
				String name = str.substring(0, index);
				if (!Util.isNull(name))
					str = name;
			}
		}
		return str;
	}
	
	@Override
	public String toString() {
		return id + ": " + name;
	}

	public boolean isDataOkay() {
		// An id of 0 or below fails, as does a name that Util.isNull rejects.
		return (this.id >= 1 && !Util.isNull(this.name));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNumOfImages() {
		return numOfImages;
	}

	public void setNumOfImages(int numOfImages) {
		this.numOfImages = numOfImages;
	}
}
