package com.quarolor.cedalc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.holder.Level;

import java.util.ArrayList;

/**
 * Shows one row per level with its name. The row at PICK_LEVEL, the one last picked, is drawn
 * highlighted.
 */
public class LevelAdapter extends BaseAdapter {
	/**
	 * Static, so all instances share it. -1 means no level is picked.
	 */
	public static int PICK_LEVEL = -1;
	private ArrayList<Level> falLevels;
	private LayoutInflater layoutInflater;

	public LevelAdapter(Context ctx, ArrayList<Level> list) {
		this.falLevels = list;
		layoutInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return falLevels.size();
	}

	@Override
	public Object getItem(int position) {
		return falLevels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return falLevels.get(position).getFiId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.level_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(falLevels.get(position).getFsName());
		// Recycled rows keep their old colour, so both cases set it.
		if (position == PICK_LEVEL) {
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
