package com.quarolor.cedalc.adapters;

import android.content.Context;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.CategoryInfo;

import java.util.ArrayList;

/**
 * One row per set with its name.
 */
public class SetsAdapter extends NameListAdapter {
	/**
	 * Static, so all instances share it. -1 means no set is picked.
	 */
	public static int PICK_SETS = -1;

	public SetsAdapter(Context ctx, ArrayList<CategoryInfo> list) {
		super(ctx, list, R.layout.sets_item);
	}

	@Override
	protected int picked() {
		return PICK_SETS;
	}
}
