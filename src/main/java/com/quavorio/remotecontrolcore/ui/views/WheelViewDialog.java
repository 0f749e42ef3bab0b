/*
 * A bottom-anchored picker dialog that shows a list of strings on a WheelView. The selected index
 * is kept in a field: the wheel's callbacks update it, and on Done the listener receives that
 * index with its string. Call setItems before the view is created, because bindViews gives the
 * list to the wheel only once. setSelection works at any time: before binding it is stored, and
 * after binding it is also pushed to the wheel. Cancel dismisses without calling the listener.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.ui.fragments.BaseFragment;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.List;

public class WheelViewDialog extends BaseFragment implements View.OnClickListener
{
	public static final String TAG = "j";
	private List<String> items;
	private View cancelButton;
	private View doneButton;
	private WheelView wheelView;
	private ItemSelectListener listener;
	/**
	 * Number of padding rows the wheel shows before the first item. Positions from the wheel are
	 * reduced by this amount.
	 */
	private static final int ITEM_OFFSET = 2;
	/**
	 * Zero-based index into items. It starts at 0 and is changed only by setSelection or by a
	 * valid wheel callback.
	 */
	private int selection;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Same window setup as the counter dialog: a black, full-width window at the bottom, with
		// its height from a dimension resource, a slide animation, and tap-outside-to-close.
		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Black_NoTitleBar);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ResourceIds.ColorResources.colorBlack)));
		dialog.getWindow().getAttributes().windowAnimations = ResourceIds.StyleResources.BottomDialogAnimation; 
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = AppInfo.getAppContext().getResources().getDimensionPixelSize(ResourceIds.DimenResources.volume_bottom_dialog_wheel_view_height);
		params.gravity = Gravity.BOTTOM;
		params.windowAnimations = ResourceIds.StyleResources.BottomDialogAnimation;
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(ResourceIds.LayoutResources.layout_wheelview_dialog, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
	
	public void setItems(List<String> items)
	{
		this.items = items;
	}

    public void setSelection(int selection) {
        this.selection = selection;
        if(wheelView != null)
        {
        	wheelView.setSelection(this.selection);
        }
	}
	
	private void bindViews(View view)
	{
		cancelButton = view.findViewById(ResourceIds.IdResources.wheelview_dialog_cancel);
		doneButton = view.findViewById(ResourceIds.IdResources.wheelview_dialog_done);
		wheelView = (WheelView) view.findViewById(ResourceIds.IdResources.wheel_view_dialog_wheel_view);
		// The offset must be set before the items and the selection so the wheel lays out its
		// padding rows around them.
		wheelView.setOffset(ITEM_OFFSET);
		wheelView.setItems(items);
		wheelView.setSelection(selection);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() 
		{
			@Override
			public void onSelected(int index, String item)
			{
				// the wheel reports positions including the leading offset rows
				index -= ITEM_OFFSET;
				Logger.log(TAG, "[Dialog]" + "index: "+index+", item: "+item);
				// Example: the wheel reports position 5, which becomes index 3. Positions that
				// fall on padding rows (below 0 or past the end) leave the previous selection
				// unchanged.
				if(index < items.size() && index >= 0)
				{
					selection = index;
				}
		
			}
		});
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == ResourceIds.IdResources.wheelview_dialog_cancel)
		{
			dismiss();
		}
		else if(id == ResourceIds.IdResources.wheelview_dialog_done)
		{
			// Dismisses first, then reports the stored index and its string, so the listener runs
			// after the dialog has begun to close.
			dismiss();
			if(listener != null)
			{
				listener.onItemSelected(selection, items.get(selection));
			}
		}
	}

	public void setListener(ItemSelectListener listener)
	{
		this.listener = listener;
	}

	public interface ItemSelectListener
	{
		void onItemSelected(int index, String itemName);
	}
}
