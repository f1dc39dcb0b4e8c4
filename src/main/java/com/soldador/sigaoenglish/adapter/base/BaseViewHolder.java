/*
 * Base holder for the adapters. It keeps the item's context, its position and the list size, and
 * leaves view lookup to initView and data binding to setValues.
 */
package com.soldador.sigaoenglish.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected  final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Set through setPos and setSize; subclasses read pos and size to pick margins, backgrounds
     * and the selected row.
     */
    protected  int pos;
    protected int size;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
    }

    public void setPos(int pos){
        this.pos=pos;
    }
    public void  setSize(int size){
        this.size=size;
    }

    public abstract void initView();

    public abstract void setValues(T t);
}
