/*
 * LitePal record with an id and two integer selection values, each with a plain getter and setter;
 * extending DataSupport lets LitePal save and query it.
 */
package com.tf.dogwang.bean;

import org.litepal.crud.DataSupport;

public class ColorConfig extends DataSupport {
    public int id;
    public int colorSelectType;
    public int mySelectType;

    public int getMySelectType() {
        return mySelectType;
    }

    public void setMySelectType(int mySelectType) {
        this.mySelectType = mySelectType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColorSelectType() {
        return colorSelectType;
    }

    public void setColorSelectType(int colorSelectType) {
        this.colorSelectType = colorSelectType;
    }
}
