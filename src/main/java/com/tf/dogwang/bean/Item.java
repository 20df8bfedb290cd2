package com.tf.dogwang.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * LitePal-persisted picture row, passed between screens as a Parcelable. oriPath is the original
 * picture with its "file://" scheme, newPath the plain path of the last saved version (null until
 * saved), type FROM_TYPE_COLOR or FROM_TYPE_MY. The parcel carries id, so a received Item still
 * names its row.
 */
public class Item extends DataSupport implements Parcelable {
    public int id;
    public String oriPath;
    public String newPath;
    public int type;
    public long modifyTime;

    public Item() {
    }

    private Item(Parcel in) {
        id = in.readInt();
        oriPath = in.readString();
        newPath = in.readString();
        type = in.readInt();
        modifyTime = in.readLong();
    }

    public int getId() {
        return id;
    }

    public String getOriPath() {
        return oriPath;
    }

    public void setOriPath(String oriPath) {
        this.oriPath = oriPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(oriPath);
        dest.writeString(newPath);
        dest.writeInt(type);
        dest.writeLong(modifyTime);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
