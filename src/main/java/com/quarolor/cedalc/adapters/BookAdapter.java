package com.quarolor.cedalc.adapters;

import android.content.Context;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Book;

import java.util.ArrayList;

/**
 * One row per book with its name.
 */
public class BookAdapter extends NameListAdapter {
	/**
	 * Static, so all instances share it. -1 means no book is picked.
	 */
	public static int PICK_BOOK = -1;

	public BookAdapter(Context ctx, ArrayList<Book> list) {
		super(ctx, list, R.layout.book_item);
	}

	@Override
	protected int picked() {
		return PICK_BOOK;
	}
}
