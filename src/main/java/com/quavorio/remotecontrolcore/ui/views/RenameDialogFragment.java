/*
 * Shows the same rules-and-confirm layout as a framework DialogFragment, so each step follows the
 * fragment lifecycle. onCreateView inflates the layout, onViewCreated binds the views, onStart
 * sizes the window and onResume writes the rules text. Because the text is applied on every
 * resume, setRulesText can be called after the fragment is created and takes effect at the next
 * resume.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

public class RenameDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "c";

    private TextView confirmView;
    private TextView rulesView;
    private ConfirmListener listener;
    private int rulesTextRes = -1;

    public interface ConfirmListener {
        void onConfirm();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The transparent window background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(LayoutResources.connection_exception, container, false);
    }

    @Override
    public void onStart() {

        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog window exists by onStart. Screens narrower than 310 dp get their full
            // width, and wider ones get DeviceUtils.dpToPx of 310 dp.
            int width = DeviceUtils.getScreenWidthDp(AppInfo.getAppContext()) < 310 ?
                    DeviceUtils.getScreenWidth(AppInfo.getAppContext()) : DeviceUtils.dpToPx(AppInfo.getAppContext(), 310f);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // rulesView is bound in onViewCreated, which comes before onResume, and rulesTextRes must
        // hold a valid string id by then.
        rulesView.setText(rulesTextRes);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {

        confirmView = (TextView) view.findViewById(IdResources.friendly_name_confirm);
        rulesView = (TextView) view.findViewById(IdResources.rename_dialog_rules);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == IdResources.friendly_name_confirm) {
            // Dismissal comes before the callback, so the listener runs while the fragment is
            // being removed.
            dismiss();
            if (listener != null)
                listener.onConfirm();
        }
    }

    public void setListener(ConfirmListener listener) {

        this.listener = listener;
    }

    public void setRulesText(int res) {

        this.rulesTextRes = res;
    }
}
