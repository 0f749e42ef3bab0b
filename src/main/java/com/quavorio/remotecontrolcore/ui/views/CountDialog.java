/*
 * Shows a bottom-anchored counter dialog whose CountView reports each value change as the user
 * adjusts it. Each change updates the value label and is forwarded at once to the listener set
 * through setValueChangedListener, so there is no separate confirm result. Call setValue before
 * the view is created: bindViews copies that starting value into the label and the CountView. Both
 * buttons only dismiss the dialog.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.ui.fragments.BaseFragment;

public class CountDialog extends BaseFragment implements View.OnClickListener
{
	public static final String TAG = "h";
	private View cancelButton;
	private View doneButton;
	private CountView countView;
	private TextView valueText;
	/**
	 * Starting value. It is read only when the view is bound and is not updated as the user
	 * changes the count.
	 */
	private int value = 0;
	private CountView.ValueChangedListener valueChangedListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Builds a black, full-width window pinned to the bottom of the screen, with its height
		// taken from a dimension resource and a slide animation; tapping outside closes it.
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
		return inflater.inflate(ResourceIds.LayoutResources.layout_count_dialog, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
	
	private void bindViews(View view)
	{
		cancelButton = view.findViewById(ResourceIds.IdResources.wheelview_dialog_cancel);
		doneButton = view.findViewById(ResourceIds.IdResources.wheelview_dialog_done);
		countView = (CountView) view.findViewById(ResourceIds.IdResources.wheel_view_dialog_wheel_view);
		valueText = (TextView) view.findViewById(ResourceIds.IdResources.value_view);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		// Reports each change in two places: the on-screen label and the outer listener, if one is
		// set. The parameter hides the field of the same name, so the field keeps its starting
		// value.
		countView.setValueChangedListener(new CountView.ValueChangedListener()
		{

			@Override
			public void onValueChanged(int value)
			{
				if(valueText != null)
				{
					valueText.setText(value + "");
				}

				if(valueChangedListener != null)
				{
					valueChangedListener.onValueChanged(value);
				}
			}
		});
		// Shows the starting value before any change is reported, so the label and the wheel agree
		// when the dialog opens.
		if(valueText != null)
		{
			valueText.setText(value + "");
		}
		if(countView != null)
		{
			countView.setValue(value);
		}
	}

	public CountView.ValueChangedListener getValueChangedListener()
	{
		return valueChangedListener;
	}

	public void setValueChangedListener(CountView.ValueChangedListener valueChangedListener)
	{
		this.valueChangedListener = valueChangedListener;
	}

	/**
	 * Cancel and Done behave the same. The caller has already received every change through the
	 * listener, so neither button sends a result.
	 */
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
			dismiss();
		}
	}

	/**
	 * Only stores the value. Once the view is bound, a new value does not reach the label or the
	 * CountView.
	 */
	public void setValue(int value)
	{
		this.value = value;
	}
}
