/*
 * Gives both item-click callbacks of OnRecyclerItemClickListener empty bodies, so a subclass
 * overrides only the click or long click it needs.
 */
package com.netease.publisher.base;

import android.support.v7.widget.RecyclerView;

import com.netease.publisher.views.OnRecyclerItemClickListener;

public class BaseOnRecyclerItemClickListener extends OnRecyclerItemClickListener{
    public BaseOnRecyclerItemClickListener(RecyclerView rv) {
        super(rv);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
    }
}
