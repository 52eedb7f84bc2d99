/*
 * Role picker grouped by user group. The constructor flattens the groups into one row list, each
 * group followed by its roles, so a position is a plain index. Group rows are headers with no
 * click action. Role rows tick and report to an optional listener.
 */
package com.seldevel.eqf.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldevel.eqf.R;
import com.seldevel.eqf.task.bean.RoleBean;
import com.seldevel.eqf.task.bean.UserGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each user group as a header row, followed by its roles as tickable rows.
 */
public class TaskUserGroupAdapter extends TaskRowAdapter {
    /**
     * Mixed UserGroupBean and RoleBean rows built once in the constructor. Later changes to a
     * group's roles list do not show, though isSelect changes on the shared role objects do.
     */
    private final List<Object> rows = new ArrayList<>();
    private OnItemOnClickListener onItemOnClickListener;

    public interface OnItemOnClickListener {
        void onItemClick(RoleBean roleBean);
    }

    public TaskUserGroupAdapter(Context context, List<UserGroupBean> list) {
        super(context);
        for (UserGroupBean group : list) {
            // Example: group A with roles r1 and r2, then group B with r3, gives rows A, r1, r2,
            // B, r3.
            rows.add(group);
            // A null roles list throws NullPointerException here; an empty one adds only the
            // header.
            rows.addAll(group.roles);
        }
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.onItemOnClickListener = onItemOnClickListener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a RoleBean uses the header layout.
        return rows.get(position) instanceof RoleBean ? R.layout.item_task_person : R.layout.item_task_text;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof UserGroupBean) {
            // A null listener clears any click action a recycled role row left behind.
            bindText(holder, ((UserGroupBean) row).name, null);
            return;
        }
        // Every row that is not a group header is a RoleBean, since the constructor adds only
        // these two types.
        final RoleBean roleBean = (RoleBean) row;
        bindTick(holder, roleBean.name, roleBean.isSelect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model to match the CheckBox, which has already toggled itself.
                roleBean.isSelect = !roleBean.isSelect;
                if (onItemOnClickListener != null) {
                    onItemOnClickListener.onItemClick(roleBean);
                }
            }
        });
    }
}
