/*
 * Staff picker list. It shows the given list in order, appends one load-more row after
 * setMoreDate(true), and reports ticks and load-more taps to listeners the caller sets. The list
 * is held by reference, so the caller appends a fetched page to it, updates moreDate, and then
 * notifies the adapter.
 */
package com.seldevel.eqf.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldevel.eqf.R;
import com.seldevel.eqf.task.bean.TaskPersonBean;

import java.util.List;

/**
 * All staff, one tickable row each, then a "load more" row while more exist.
 */
public class TaskAllUserItemAdapter extends TaskRowAdapter {
    private final List<TaskPersonBean> list;
    /**
     * False until set, so by default there is no load-more row.
     */
    private boolean moreDate;
    private OnItemOnClickListener onItemOnClickListener;
    private OnLoadMoreDate onLoadMoreDate;

    public interface OnItemOnClickListener {
        void onItemClick(TaskPersonBean taskPersonBean);
    }

    public interface OnLoadMoreDate {
        void loadMore();
    }

    public TaskAllUserItemAdapter(Context context, List<TaskPersonBean> list) {
        super(context);
        this.list = list;
    }

    public void setMoreDate(boolean moreDate) {
        this.moreDate = moreDate;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    public void setOnLoadMoreDate(OnLoadMoreDate onLoadMoreDate) {
        this.onLoadMoreDate = onLoadMoreDate;
    }

    @Override
    public int getItemCount() {
        // Example: 20 staff with more pending gives 21 rows, the load-more row sitting at position
        // 20.
        return list.size() + (moreDate ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past list.size() is the load-more row.
        return position < list.size() ? R.layout.item_task_person : R.layout.item_task_text;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < list.size()) {
            final TaskPersonBean bean = list.get(position);
            bindTick(holder, bean.realname, bean.isSelect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself, so flipping the model keeps both in
                    // step and a recycled row rebinds to the right state.
                    bean.isSelect = !bean.isSelect;
                    // The listener is optional; without one, only the model flag changes.
                    if (onItemOnClickListener != null) {
                        onItemOnClickListener.onItemClick(bean);
                    }
                }
            });
        } else {
            bindText(holder, loadMore(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no load-more listener the row does nothing when tapped.
                    if (onLoadMoreDate != null) {
                        onLoadMoreDate.loadMore();
                    }
                }
            });
        }
    }
}
