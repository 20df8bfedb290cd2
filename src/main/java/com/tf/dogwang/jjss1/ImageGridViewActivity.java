/*
 * Shows the puzzle picker: a grid of 21 images named "1.jpg" to "21.jpg", where entries up to the
 * unlocked index curNum show their image and the rest show a lock image. curNum comes from the
 * saved current picture name, or jumps to the last entry when the saved finish flag equals CLOSE.
 * Tapping an unlocked entry opens this package's MainActivity with that name, while Back goes to
 * the app's top-level MainActivity. On each resume the activity passes the current time through
 * ColorApplication.checkCpTime and hands the result to HelperManager.showCp.
 */
package com.tf.dogwang.jjss1;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cc.common.help.HelperManager;
import com.cc.common.ui.BaseActivity;
import com.tf.dogwang.ColorApplication;
import com.tf.dogwang.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridViewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{

	private GridView gridView;
	private MyAdapter adapter;
	private SharedPreferencesUtil spUtil;
	/**当前解锁的最大图片的索引值*/
	private int curNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle_grid_view);
		spUtil = new SharedPreferencesUtil(this);	
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new MyAdapter();
		String p = spUtil.get(Constants.CURRENT_NUM);
		if (p != ""){		
			// Takes the saved name's number before the dot, minus one: "5.jpg" gives 4, which
			// unlocks positions 0 to 4.
			curNum = Integer.parseInt(p.substring(0,p.indexOf(".")))-1;
		}
		if (spUtil.getInt(Constants.FINAL) == Constants.CLOSE){
			// Index 20, so all 21 entries are unlocked.
			curNum = Constants.MAX_IMAGE_NUM-1;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <=Constants.MAX_IMAGE_NUM; i++) {
			String pic = i + ".jpg";
			list.add(pic);
		}
		adapter.appendToList(list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
	}
	 
	/**  
	 * 跳到拼图界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position<= curNum){
			Intent in = new Intent(this,MainActivity.class);
			// Position 0 sends "1.jpg", matching the names built in onCreate.
			in.putExtra("pic", position+1 + ".jpg");
			startActivity(in);
			finish();
		}
	}
	
	 
	static class ViewHolder {
		public PuzzleImageView iv;
		public ImageView suo;
	}

	class MyAdapter extends BaseAdapter {

		List<String> mList = new ArrayList<String>();

		public MyAdapter() {
		}

		public void appendToList(List<String> list) {
			if (list == null) {
				return;
			}
			mList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * @return 返回gridView的子项数
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * 返回gridView当前项布局
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(ImageGridViewActivity.this).inflate(
						R.layout.puzzle_grid_view_item, null);
				holder.iv = (PuzzleImageView) convertView.findViewById(R.id.iv);
				holder.suo = (ImageView) convertView.findViewById(R.id.suo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both views are set on every call, because a recycled row may come from the other
			// state.
			if (position > curNum){
				holder.suo.setVisibility(View.VISIBLE);
				holder.iv.setVisibility(View.GONE);
			}else{
				holder.suo.setVisibility(View.GONE);
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageView(mList.get(position));
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, com.tf.dogwang.MainActivity.class));
			finish();
		}
		// The key event still reaches the superclass after finish has been requested.
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		long nowtime = System.currentTimeMillis();
		HelperManager.getInstance(this).showCp(this,
				ColorApplication.getInstance().checkCpTime(nowtime), false);
	}

}
