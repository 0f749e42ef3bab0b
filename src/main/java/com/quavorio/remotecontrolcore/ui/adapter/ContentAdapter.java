/*
 * Shows a list of NamedValue entries as title rows or detail rows in a RecyclerView. Each entry's
 * value is an enum whose ordinal is used as the view type, and onCreateViewHolder inflates the
 * title layout only for the ordinal of ViewType.Title. Both row kinds display the entry's name;
 * only the layout differs.
 */
package com.quavorio.remotecontrolcore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.model.NamedValue;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NamedValue> items;
    private LayoutInflater inflater;
    private Context context;
    private List<NamedValue> contents = new ArrayList<>();

    public ContentAdapter(Context context, List<NamedValue> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than Title's ordinal, including Content, gets the detail layout.
        if (viewType == ViewType.Title.ordinal())
            return new TitleViewHolder(inflater.inflate(LayoutResources.content_text_title_item, parent, false));
        return new DetailViewHolder(inflater.inflate(LayoutResources.content_text_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Both holder types show the name; the value only decides which layout was inflated.
        final NamedValue item = items.get(position);
        if (h instanceof TitleViewHolder) {
            ((TitleViewHolder) h).textView.setText(item.getName());
        } else {
            ((DetailViewHolder) h).textView.setText(item.getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value's enum ordinal becomes the view type, so it must line up with the ViewType
        // ordinals: 0 for a title, anything else for a detail row.
        return items.get(position).getValue().ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until items are supplied.
        return items == null ? 0 : items.size();
    }

    public enum ViewType {
        Title, Content
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdResources.content_text_title_tv);
        }
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdResources.content_text_detail_tv);
        }
    }
}
