/*
 * Lists the user's saved items, those of type FROM_TYPE_MY, in a RecyclerView grid. A button
 * switches between one and three columns, and the choice is kept in the color config. Tapping an
 * item opens ColorAdvActivity in own-list mode with the item and its new path. When that activity
 * reports a deletion through its result code, the matching item is removed from the shared list
 * and the adapter is refreshed.
 */
package com.tf.dogwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;
import com.tf.dogwang.widget.RecyclerItemClickListener;
import com.tf.dogwang.widget.item.ItemAdapter;

import java.util.Iterator;
import java.util.List;

public class ColorMyActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private List<Item> mItems;
    private GridLayoutManager mGridLayoutManager;
    private ItemAdapter mItemAdapter;
    private ItemManager mItemManager;
    private ImageView mType;
    private View mEmptyTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_select);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mEmptyTips = findViewById(R.id.empty);
        // Runs before the adapter is built because the adapter is given mItems.
        initItemsData();
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mItemAdapter = new ItemAdapter(mItems, mGridLayoutManager);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mRecyclerView.setAdapter(mItemAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ColorMyActivity.this, ColorAdvActivity.class);
                intent.putExtra(ColorConstant.FROM_TYPE,ColorConstant.FROM_TYPE_MY);
                intent.putExtra(ColorConstant.COLOR_INTENT_SELECTED_PATH, mItems.get(position).newPath);
                intent.putExtra(ColorConstant.COLOR_INTENT_SELECTED, mItems.get(position));
                startActivityForResult(intent, ColorConstant.ACTIVITY_REQUEST);


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        mType = (ImageView) findViewById(R.id.type);
        mType.setOnClickListener(this);
        // switchIcon uses mType and mGridLayoutManager, so it runs after both exist.
        switchIcon(getColorConfig().mySelectType);
    }

    private void initItemsData() {
        mItemManager = new ItemManager(this);
        mItems = mItemManager.getItemList(ColorConstant.FROM_TYPE_MY);
        if (mItems == null || mItems.size() < 1) {
            mEmptyTips.setVisibility(View.VISIBLE);
        }
    }

    private void switchIcon(int type) {
        // List type 0 means one column with the span_3 icon; any other value means three columns
        // with the span_1 icon.
        if (ColorConstant.COLOR_SELECT_LIST_TYPE_0 == type) {
            mType.setImageResource(R.drawable.span_3);
            mGridLayoutManager.setSpanCount(1);
        } else {

            mType.setImageResource(R.drawable.span_1);
            mGridLayoutManager.setSpanCount(3);
        }
        // Rebinds every item so each view is laid out again for the new span count.
        mItemAdapter.notifyItemRangeChanged(0, mItemAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type:
                int t = 0;
                // Toggles between the two list types, e.g. a stored 0 becomes 1.
                if (getColorConfig().mySelectType == ColorConstant.COLOR_SELECT_LIST_TYPE_0) {
                    t = ColorConstant.COLOR_SELECT_LIST_TYPE_1;
                } else {
                    t = ColorConstant.COLOR_SELECT_LIST_TYPE_0;
                }
                getColorConfig().setMySelectType(t);
                if (t == ColorConstant.COLOR_SELECT_LIST_TYPE_0) {
                    // LitePal's update skips fields holding their default value, so a return to 0
                    // must be marked explicitly or it would not be stored.
                    getColorConfig().setToDefault("mySelectType");
                }
                getColorConfig().update(getColorConfig().id);
                switchIcon(getColorConfig().mySelectType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the deletion result is handled; other results leave the list as it is.
        if (resultCode == ColorConstant.ACTIVITY_REQUEST_DELETE_RECORD) {
            Item item = data.getParcelableExtra(ColorConstant.DEL_RECORD);
            Iterator<Item> iterator = mItems.iterator();
            while (iterator.hasNext()) {
                Item it = iterator.next();
                // Items are matched by database id, because the returned item is a parcelled copy
                // rather than the same object.
                if (item != null && item.getId() == it.getId()) {
                    iterator.remove();
                }
            }
            // Shows the empty hint once the last item has been removed.
            if (mItems == null || mItems.size() == 0) {
                mEmptyTips.setVisibility(View.VISIBLE);
            }
            mItemAdapter.notifyDataSetChanged();
        }
    }

}
