package com.tf.dogwang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tf.dogwang.bean.ColorConfig;
import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;
import com.tf.dogwang.firework.utility.FireWorkActivity;
import com.tf.dogwang.jjss1.LoadActivity;
import com.tf.dogwang.widget.RecyclerItemClickListener;
import com.tf.dogwang.widget.item.ItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: lists the colouring pictures (FROM_TYPE_COLOR). Tapping one opens ColorActivity.
 * The grid toggles between 1 and 3 columns, and the choice is kept in the colour config. The
 * buttons open my works, the puzzle, the fireworks and the about screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private List<Item> mItems;
    private GridLayoutManager mGridLayoutManager;
    private ItemAdapter mItemAdapter;
    private ItemManager mItemManager;
    private ImageView mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initItemsData();
        // The layout starts with one column; switchIcon then sets the stored span.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mItemAdapter = new ItemAdapter(mItems, mGridLayoutManager);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mRecyclerView.setAdapter(mItemAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this, ColorActivity.class);
                intent.putExtra(ColorConstant.COLOR_INTENT_SELECTED, mItems.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        mType = (ImageView) findViewById(R.id.type);
        mType.setOnClickListener(this);
        findViewById(R.id.btn_my).setOnClickListener(this);
        findViewById(R.id.btn_puzzle).setOnClickListener(this);
        findViewById(R.id.btn_firework).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        switchIcon(getColorConfig().colorSelectType);
    }

    /**
     * The list itself is filled in onResume. On the first start (no colouring rows yet) the
     * default pictures are copied and stored first.
     */
    private void initItemsData() {
        mItemManager = new ItemManager(this);
        mItems = new ArrayList<Item>();
        if (mItemManager.getItemList(ColorConstant.FROM_TYPE_COLOR).isEmpty()) {
            copyDefaultItems();
        }
    }

    /**
     * Copies every file of the assets colour folder into the colour root folder and stores one
     * FROM_TYPE_COLOR Item per file, its oriPath carrying the "file://" scheme. A failed copy is
     * only printed; the files copied before it are still stored.
     */
    private void copyDefaultItems() {
        File root = getColorRootFile();
        List<Item> items = new ArrayList<Item>();
        try {
            for (String name : getAssets().list(ColorConstant.ASSETS_COLOR_DEFAULT_DIR)) {
                File file = new File(root, name);
                InputStream in = getAssets().open(ColorConstant.ASSETS_COLOR_DEFAULT_DIR + "/" + name);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                Item item = new Item();
                item.setOriPath(ColorConstant.FILE_SCHEME + file.getAbsolutePath());
                item.setType(ColorConstant.FROM_TYPE_COLOR);
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mItemManager.saveAll(items);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, into the same list the adapter holds.
        mItems.clear();
        mItems.addAll(mItemManager.getItemList(ColorConstant.FROM_TYPE_COLOR));
        mItemAdapter.notifyDataSetChanged();
    }

    private void switchIcon(int type) {
        if (ColorConstant.COLOR_SELECT_LIST_TYPE_0 == type) {
            mType.setImageResource(R.drawable.span_3);
            mGridLayoutManager.setSpanCount(1);
        } else {

            mType.setImageResource(R.drawable.span_1);
            mGridLayoutManager.setSpanCount(3);
        }
        // Rebinds every current item so it takes the new span.
        mItemAdapter.notifyItemRangeChanged(0, mItemAdapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type:
                int t = 0;
                if (getColorConfig().colorSelectType == ColorConstant.COLOR_SELECT_LIST_TYPE_0) {
                    t = ColorConstant.COLOR_SELECT_LIST_TYPE_1;
                } else {
                    t = ColorConstant.COLOR_SELECT_LIST_TYPE_0;
                }
                getColorConfig().setColorSelectType(t);
                // The row is updated through a fresh config holding only this choice: the cached
                // one may carry a stale mySelectType that would undo my works' choice. LitePal's
                // update() skips fields holding their default value (0 here), so 0 has to be
                // written through setToDefault.
                ColorConfig choice = new ColorConfig();
                choice.setColorSelectType(t);
                if (t == ColorConstant.COLOR_SELECT_LIST_TYPE_0) {
                    choice.setToDefault("colorSelectType");
                }
                choice.update(getColorConfig().id);
                switchIcon(getColorConfig().colorSelectType);
                break;
            case R.id.btn_my:
                startActivity(new Intent(this, ColorMyActivity.class));
                break;
            case R.id.btn_puzzle:
                startActivity(new Intent(this, LoadActivity.class));
                break;
            case R.id.btn_firework:
                startActivity(new Intent(this, FireWorkActivity.class));
                break;
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Back closes every open screen of the app.
     */
    @Override
    public void onBackPressed() {
        ColorApplication.getInstance().clearAllActivity();
    }
}
