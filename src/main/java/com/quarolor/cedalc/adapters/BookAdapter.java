package com.quarolor.cedalc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Book;

import java.util.ArrayList;

/**
 * Shows one row per book with its name. The row at PICK_BOOK, the one last picked, is drawn
 * highlighted.
 */
public class BookAdapter extends BaseAdapter {
	/**
	 * Static, so all instances share it. -1 means no book is picked.
	 */
	public static int PICK_BOOK = -1;
	private ArrayList<Book> falBooks;
	private LayoutInflater layoutInflater;

	public BookAdapter(Context ctx, ArrayList<Book> list) {
		this.falBooks = list;
		layoutInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return falBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return falBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return falBooks.get(position).getFiId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.book_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(falBooks.get(position).getFsName());
		// Recycled rows keep their old colour, so both cases set it.
		if (position == PICK_BOOK) {
			convertView.setBackgroundColor(Color.LTGRAY);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Child views of one row, stored as the row's tag.
	 */
	static class ViewHolder {
		TextView tvName;
	}
}
