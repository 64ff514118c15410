package com.quarolor.cedalc.adapters;

import android.content.Context;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Category;

import java.util.ArrayList;

/**
 * One row per category with its name.
 */
public class CategoryAdapter extends NameListAdapter {
	/**
	 * Static, so all instances share it. -1 means no category is picked.
	 */
	public static int PICK_CATEGORY = -1;

	public CategoryAdapter(Context ctx, ArrayList<Category> list) {
		super(ctx, list, R.layout.category_item);
	}

	@Override
	protected int picked() {
		return PICK_CATEGORY;
	}
}
