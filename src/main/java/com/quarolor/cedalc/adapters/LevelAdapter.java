package com.quarolor.cedalc.adapters;

import android.content.Context;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Level;

import java.util.ArrayList;

/**
 * One row per level with its name.
 */
public class LevelAdapter extends NameListAdapter {
	/**
	 * Static, so all instances share it. -1 means no level is picked.
	 */
	public static int PICK_LEVEL = -1;

	public LevelAdapter(Context ctx, ArrayList<Level> list) {
		super(ctx, list, R.layout.level_item);
	}

	@Override
	protected int picked() {
		return PICK_LEVEL;
	}
}
