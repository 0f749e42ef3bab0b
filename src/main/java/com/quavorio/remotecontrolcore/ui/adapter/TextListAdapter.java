/*
 * Shows a list of strings in a RecyclerView, one text row per entry, with an optional divider
 * under each row. onCreateViewHolder and onBindViewHolder delegate to the public createTextHolder
 * and bindTextHolder, which inflate the shared action list layout and fill it. A tap on a row's
 * text reports its position and string to an OnItemClickListener if one is set. Changing the items
 * or the divider flag rebinds the whole list.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter {
    public static final String TAG = "TextListAdapter";
    private List<String> items;
    private boolean showDivider;

    public TextListAdapter() {
    }

    public TextListAdapter(List<String> items) {
        this.items = items;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setShowDivider(boolean show) {
        this.showDivider = show;
        notifyDataSetChanged();
    }

    /**
     * Holders come from the parent's own context, so this adapter needs no Context of its own;
     * viewType is ignored because every row looks the same.
     */
    public TextViewHolder createTextHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TextViewHolder(inflater.inflate(LayoutResources.action_list_item_layout, parent, false));
    }

    public void bindTextHolder(final TextViewHolder holder, final int position) {
        // A position past the end of the list is logged and skipped, leaving that holder's old
        // content in place.
        if (position >= items.size()) {
            Logger.warn(TAG, "array index out of bounds on onBindViewHolder position = " + position + " listData size = " + items.size());
            return;
        }
        final String item = items.get(position);
        // The divider flag applies to every row at bind time, so setShowDivider takes effect
        // through its full rebind.
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        holder.textView.setText(item);
        // Only the text view is clickable, not the whole row, and the click reports the position
        // and string captured at bind time.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTextHolder((TextViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindTextHolder is never reached before items are set.
        return items == null ? 0 : items.size();
    }

    private OnItemClickListener listener;


    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, String item);
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View divider;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdResources.airable_music_service_action_item_text);
            divider = itemView.findViewById(IdResources.action_bottom_dialog_line);
        }
    }
}
