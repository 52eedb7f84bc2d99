/*
 * Organization-tree picker. Its rows are the node's child organizations, then its users, then one
 * load-more row while fewer users are loaded than u.listCount. Tapping an organization calls
 * getOrganizetree on the hosting context, which must therefore be a TaskTransactorAcitivity. Ticks
 * and load-more taps go to optional listeners.
 */
package com.seldevel.eqf.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldevel.eqf.R;
import com.seldevel.eqf.task.TaskTransactorAcitivity;
import com.seldevel.eqf.task.bean.OrganizetreeBean;

/**
 * One node of the organization tree: its child organizations (a tap drills into one), its users
 * (tickable), then a "load more" row while more users exist.
 */
public class TaskOrganizeAdapter extends TaskRowAdapter {
    /**
     * Held by reference, so appending to u.list and then notifying the adapter adds user rows.
     */
    private final OrganizetreeBean organizetreeBean;
    private OnItemOnClickListener onItemOnClickListener;
    private OnLoadMoreDate onLoadMoreDate;

    public interface OnItemOnClickListener {
        void onItemClick(OrganizetreeBean.UBean.UserBean userBean);
    }

    public interface OnLoadMoreDate {
        void loadMore(int type);
    }

    public TaskOrganizeAdapter(Context context, OrganizetreeBean organizetreeBean) {
        super(context);
        this.organizetreeBean = organizetreeBean;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    public void setOnLoadMoreDate(OnLoadMoreDate onLoadMoreDate) {
        this.onLoadMoreDate = onLoadMoreDate;
    }

    private int organizeCount() {
        return organizetreeBean.organize.size();
    }

    private int userCount() {
        return organizetreeBean.u.list.size();
    }

    @Override
    public int getItemCount() {
        // Example: 3 organizations and 20 of 45 users loaded gives 3 + 20 + 1 = 24 rows; with all
        // 45 loaded, 48 rows and no load-more row.
        return organizeCount() + userCount() + (userCount() < organizetreeBean.u.listCount ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // user is the offset from the first user row. A negative value is an organization row,
        // which shares the text layout with the load-more row.
        int user = position - organizeCount();
        return user >= 0 && user < userCount() ? R.layout.item_task_person : R.layout.item_task_text;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int user = position - organizeCount();
        if (user < 0) {
            // position indexes organize directly because organization rows come first.
            final OrganizetreeBean.OrganizeBean organizeBean = organizetreeBean.organize.get(position);
            // A tap casts context to TaskTransactorAcitivity and asks it to load the node with
            // this organization's _id; any other host throws ClassCastException.
            bindText(holder, organizeBean.name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TaskTransactorAcitivity) context).getOrganizetree(organizeBean._id);
                }
            });
        } else if (user < userCount()) {
            // user indexes u.list: with 3 organizations, position 5 picks list.get(2).
            final OrganizetreeBean.UBean.UserBean userBean = organizetreeBean.u.list.get(user);
            bindTick(holder, userBean.realname, userBean.isSelect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the model in step with the CheckBox, which toggled itself before this
                    // listener runs.
                    userBean.isSelect = !userBean.isSelect;
                    if (onItemOnClickListener != null) {
                        onItemOnClickListener.onItemClick(userBean);
                    }
                }
            });
        } else {
            // The single row past the users, present only while userCount is below listCount.
            bindText(holder, loadMore(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLoadMoreDate != null) {
                        // Always passes 1 as the type argument.
                        onLoadMoreDate.loadMore(1);
                    }
                }
            });
        }
    }
}
