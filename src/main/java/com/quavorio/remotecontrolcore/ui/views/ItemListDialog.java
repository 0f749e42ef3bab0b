/*
 * An action sheet that lists the names of a NameIdPair array and reports the chosen pair, not just
 * its position. setItems registers this dialog as its own sheet listener and fills the sheet with
 * each item's name, in array order. It then turns sheet callbacks into ItemListener calls. reset
 * clears both the items and the listener so the dialog can be used again.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.model.NameIdPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作选择对话框
 */
public class ItemListDialog extends ActionSheetDialog implements ActionSheetDialog.ActionSheetListener
{
    private ItemListener itemListener;

    private NameIdPair[] items;

    public ItemListDialog(@NonNull Context context)
    {
        super(context);
    }

    public ItemListDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);
    }

    public ItemListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public void setItems(NameIdPair[] items)
    {
        // This resolves to the inherited ActionSheetListener overload, because this class
        // implements ActionSheetListener and not ItemListener.
        setListener(this);
        this.items = items;

        List<String> actionList = new ArrayList<>();
        for (NameIdPair item : items)
        {
            actionList.add(item.name);
        }

        setActionList(actionList);
    }

    @Override
    public void onCancel()
    {
        // When no item listener is set, the sheet is neither hidden nor reported.
        if (itemListener == null)
        {
            return;
        }

        hideDialog();
        itemListener.onCancel();
    }

    @Override
    public void onActionClick(int index)
    {
        // index is a position in the name list, which matches the items array. An index beyond the
        // array, or missing items or listener, is ignored and the sheet stays open.
        if (itemListener == null || items == null || items.length <= index)
            return;

        hideDialog();
        itemListener.onItemSelected(items[index]);
    }

    public void setListener(ItemListener listener)
    {
        this.itemListener = listener;
    }

    public void reset()
    {
        // Drops the previous row's items and listener; the caller sets new ones.
        this.itemListener = null;
        this.items = null;
    }

    public interface ItemListener
    {
        void onCancel();

        void onItemSelected(NameIdPair item);
    }
}
