package com.tf.dogwang.widget.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tf.dogwang.ColorConstant;
import com.tf.dogwang.R;
import com.tf.dogwang.bean.Item;

import java.util.List;

/**
 * One square picture cell per Item. The list is held, not copied, so callers change it in place
 * and notify.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private List<Item> mItems;
    private GridLayoutManager mManager;

    public ItemAdapter(List<Item> items, GridLayoutManager manager) {
        mItems = items;
        mManager = manager;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The side is the list width over the current span count, set on every bind so a span change
     * followed by a rebind resizes the cell. A saved version (newPath, a plain path) wins over
     * oriPath.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Item item = mItems.get(position);
        int side = mManager.getWidth() / mManager.getSpanCount();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = side;
        lp.height = side;
        holder.itemView.setLayoutParams(lp);
        String url = TextUtils.isEmpty(item.getNewPath()) ? item.getOriPath() : ColorConstant.FILE_SCHEME + item.getNewPath();
        ImageLoader.getInstance().displayImage(url, holder.iv);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        ItemViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
