/*
 * A rename dialog whose text field accepts only names that pass DeviceFilter.isValidName and fit
 * within a byte limit. A TextWatcher saves the text before each edit. After the edit it either
 * restores the saved text, if the new text is invalid or too long, or refreshes the byte-count
 * label and the state of the confirm button. enableControls fills in the cleaned initial name and
 * shows the keyboard. Confirm sends the current text to the NameListener and Cancel calls
 * onCancel; both then dismiss.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds;
import com.quavorio.remotecontrolcore.ui.fragments.BaseFragment;
import com.quavorio.remotecontrolcore.util.DeviceFilter;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

public class FriendlyNameDialog extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = "k";
    /**
     * The limit is counted in bytes of the platform default encoding (UTF-8 on Android), not in
     * characters. "ABCDEFGHIJ" fits, but a multi-byte character takes up more than one byte of the
     * ten.
     */
    private static final int MAX_NAME_BYTES = 10;

    private NameListener listener;
    /**
     * Snapshot of the text taken just before each edit, used to undo an edit that the watcher
     * rejects.
     */
    private String previousName;
    private String initialName;


    private EditText nameEdit;

    private View cancelButton;
    private TextView confirmButton;
    private TextView rulesText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = ResourceIds.StyleResources.BottomDialogAnimation;
        return inflater.inflate(ResourceIds.LayoutResources.layout_friendly_name_dialog, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Uses the full screen width on screens narrower than 310dp and a fixed 310dp
            // otherwise. A 360dp-wide screen gets 310dp converted to pixels; a 300dp screen gets
            // its whole width.
            int dialogWidth = DeviceUtils.getScreenWidthDp(AppInfo.getAppContext()) < 310.0F ? DeviceUtils
                    .getScreenWidth(AppInfo.getAppContext()) : DeviceUtils.dpToPx(AppInfo.getAppContext(),
                    310.0F);
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void setInitialName(String name)
    {
        if(name == null || TextUtils.isEmpty(name))
        {
            return;
        }
        else
        {
            // Null or empty input keeps any name already set. Otherwise hyphens are removed and
            // letters uppercased, so "ab-cd" becomes "ABCD".
            this.initialName = name.replaceAll("-", "").toUpperCase();
        }
    }

    @Override
    protected void enableControls()
    {
        super.enableControls();
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int byteSize = 0;
        if(initialName != null && initialName.length() > 0)
        {
            // setText passes through the watcher added in bindViews, so the initial name is
            // checked against the same rules as typed text.
            nameEdit.setText(initialName);
            nameEdit.setSelection(nameEdit.getText().length());
            byteSize = nameEdit.getText().toString().getBytes().length;
        }
        // Refreshes the label even when there is no initial name, so it reads as zero bytes out of
        // the limit.
        updateRules(byteSize);
        Editable editable = nameEdit.getText();
        if (editable == null || editable.toString().length() == 0)
        {
            disableConfirm();
        }
        else
        {
            enableConfirm();
        }
    }

    private void bindViews(View view)
    {
        nameEdit = (EditText) view.findViewById(ResourceIds.IdResources.rename_edit_text);
        cancelButton = view.findViewById(ResourceIds.IdResources.friendly_name_cancel);
        confirmButton = (TextView) view.findViewById(ResourceIds.IdResources.friendly_name_confirm);
        rulesText = (TextView) view.findViewById(ResourceIds.IdResources.rename_dialog_rules);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addTextWatcher();
    }

    private void addTextWatcher()
    {
        nameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                previousName = charSequence == null ? "" : charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable == null)
                {
                    return;
                }

                String name = editable.toString();
                int byteSize = name.getBytes().length;
                // Length change from this edit. Subtracting it from the new length gives the old
                // length, which places the cursor at the end of the restored text.
                int diff = name.length() - previousName.length();

                // reject invalid characters or names over the byte limit by restoring the previous text
                if (name.length() > 0 && !DeviceFilter.isValidName(name))
                {
                    nameEdit.setText(previousName);
                    nameEdit.setSelection(name.length() - diff);
                }
                else if (byteSize > MAX_NAME_BYTES)
                {
                    if (previousName == null)
                    {
                        nameEdit.setText("");
                    }
                    else
                    {
                        nameEdit.setText(previousName);
                        nameEdit.setSelection(name.length() - diff);
                    }
                }
                else
                {
                    updateRules(byteSize);
                }
            }
        });
    }

    private void updateRules(int byteSize)
    {
        // Confirm can be tapped only while the name has at least one byte; an empty name cannot be
        // confirmed.
        if (byteSize > 0)
        {
            enableConfirm();
        }
        else
        {
            disableConfirm();
        }

        // The label shows the current byte count and the maximum, filled into the format string in
        // that order.
        rulesText.setText(getString(ResourceIds.StringResources.friendly_name_rules, byteSize + "", MAX_NAME_BYTES + ""));
    }

    private void enableConfirm()
    {
        // Confirm is disabled by making it non-clickable and greying its text, not with
        // setEnabled; the blue and grey colours are the only visible sign of its state.
        confirmButton.setClickable(true);
        confirmButton.setTextColor(ContextCompat.getColor(AppInfo.getAppContext(), ResourceIds.ColorResources.colorDeepBlue));
    }

    private void disableConfirm()
    {
        confirmButton.setClickable(false);
        confirmButton.setTextColor(ContextCompat.getColor(AppInfo.getAppContext(), ResourceIds.ColorResources.colorDeepGray));
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == ResourceIds.IdResources.friendly_name_confirm)
        {
            if (listener != null)
            {
                Editable editable = nameEdit.getText();
                // Sends whatever text is in the field; the watcher has already limited it to valid
                // names within the byte limit.
                listener.onConfirm(editable == null ? null : editable.toString());
            }
            dismiss();
        }
        else if (id == ResourceIds.IdResources.friendly_name_cancel)
        {
            if (listener != null)
            {
                listener.onCancel();
            }
            dismiss();
        }
    }

    public void setListener(NameListener listener)
    {
        this.listener = listener;
    }

    public interface NameListener
    {
        void onConfirm(String name);

        void onCancel();
    }
}
