/*
 * Adapts a string array to a list dialog whose rows are puzzle_listview_dialog_item text views.
 * Row 0 ignores its array text: it shows "关闭声音" when the saved sound value equals OPEN and "开启声音"
 * otherwise. Row 2 is drawn in black and every other row in textBG.
 */
package com.tf.dogwang.jjss1;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.dogwang.R;

/**
 *列表对话框的Adapter
 */

public class ListViewDialogAdapter extends BaseAdapter {

	String[] mList = {};
	SharedPreferencesUtil util ;
	Activity activity;
	/**
	 * The array is kept as passed, not copied, and getCount and getItem read it directly.
	 */
	public ListViewDialogAdapter(Activity activity,String[] list) {
		this.activity = activity;
		mList = list;
		util = new SharedPreferencesUtil(activity);
	}

	/**
	 * @return 返回列表的子项数
	 */
	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList[position];
	}

	/**
	 * 返回列表当前项布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.puzzle_listview_dialog_item, null);
			holder.tView = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads the sound setting on every bind, so calling notifyDataSetChanged after a toggle
		// refreshes the label.
		if (position==0){
			if (util.getInt(Constants.OPEN_SOUND) == Constants.OPEN){
				holder.tView.setText("关闭声音");
			}else{
				holder.tView.setText("开启声音");
			}
		}else{
			holder.tView.setText(mList[position]);
		}
		 
		if (position == 2){
			holder.tView.setTextColor(activity.getResources().getColor(R.color.black ));
		}else{
			holder.tView.setTextColor(activity.getResources().getColor(R.color.textBG ));
		}
		return convertView;
	}
 

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		TextView tView;
	}
}
