/*
 * Base for the task picker lists. View types are layout ids, so onCreateViewHolder inflates the
 * type directly, and subclasses fill rows through bindTick and bindText.
 */
package com.seldevel.eqf.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldevel.eqf.R;

/**
 * The picker's lists: each row is a tickable person or role (view type item_task_person) or a
 * line of text (item_task_text).
 */
abstract class TaskRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Context context;

    TaskRowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare anonymous holder is enough because binding reads only itemView, and since the
        // view type is the layout id, a new row type needs no mapping.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false)) {
        };
    }

    /**
     * A tap on the row ticks or unticks it, then runs onTick.
     */
    static void bindTick(RecyclerView.ViewHolder holder, String name, boolean isSelect, View.OnClickListener onTick) {
        // The cast requires the item_task_person layout's root to be a CheckBox.
        CheckBox checkBox = (CheckBox) holder.itemView;
        checkBox.setText(name);
        checkBox.setChecked(isSelect);
        // CheckBox toggles its own checked state before calling onTick, so the listener only needs
        // to update the model to match.
        checkBox.setOnClickListener(onTick);
    }

    static void bindText(RecyclerView.ViewHolder holder, String text, View.OnClickListener onClick) {
        ((TextView) holder.itemView).setText(text);
        // A null onClick removes any listener left by a recycled row.
        holder.itemView.setOnClickListener(onClick);
    }

    String loadMore() {
        return context.getString(R.string.load_more);
    }
}
