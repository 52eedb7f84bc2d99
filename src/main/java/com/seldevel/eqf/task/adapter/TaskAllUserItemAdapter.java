package com.seldevel.eqf.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldevel.eqf.R;
import com.seldevel.eqf.task.bean.TaskPersonBean;

import java.util.List;

/**
 * All staff, one tickable row each, then a "load more" row while more exist.
 */
public class TaskAllUserItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<TaskPersonBean> list;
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
        this.context = context;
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
        return list.size() + (moreDate ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? R.layout.item_task_person : R.layout.item_task_text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < list.size()) {
            final TaskPersonBean bean = list.get(position);
            CheckBox checkBox = (CheckBox) holder.itemView;
            checkBox.setText(bean.realname);
            checkBox.setChecked(bean.isSelect);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.isSelect = !bean.isSelect;
                    if (onItemOnClickListener != null) {
                        onItemOnClickListener.onItemClick(bean);
                    }
                }
            });
        } else {
            ((TextView) holder.itemView).setText(R.string.load_more);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLoadMoreDate != null) {
                        onLoadMoreDate.loadMore();
                    }
                }
            });
        }
    }
}
