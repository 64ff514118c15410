package com.quarolor.cedalc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.CategoryInfo;

import java.util.List;

/**
 * Shows one row per item with its name, in the row layout the subclass gives. The row at picked(),
 * the one last picked, is drawn highlighted.
 */
public abstract class NameListAdapter extends BaseAdapter {
	private List<? extends CategoryInfo> falItems;
	private LayoutInflater layoutInflater;
	private int fiRowLayout;

	protected NameListAdapter(Context ctx, List<? extends CategoryInfo> list, int rowLayout) {
		this.falItems = list;
		this.fiRowLayout = rowLayout;
		layoutInflater = LayoutInflater.from(ctx);
	}

	/**
	 * The picked row, from the subclass's static PICK_* field; -1 when none is picked.
	 */
	protected abstract int picked();

	@Override
	public int getCount() {
		return falItems.size();
	}

	@Override
	public Object getItem(int position) {
		return falItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return falItems.get(position).getFiId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(fiRowLayout, parent, false);
		}

		((TextView) convertView.findViewById(R.id.tvName)).setText(falItems.get(position).getFsName());
		// Recycled rows keep their old colour, so both cases set it.
		convertView.setBackgroundColor(position == picked() ? Color.LTGRAY : Color.WHITE);
		return convertView;
	}
}
