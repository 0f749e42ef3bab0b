/*
 * Shows a notice dialog with a rules message and a confirm button on a transparent window
 * background. The layout is inflated in onCreate, which runs when the dialog is first shown.
 * setRulesText must be called before that, because bindViews reads the text then. Confirm
 * dismisses the dialog first and then notifies the ConfirmListener, if one is set.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.util.DeviceUtils;

public class RenameDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "b";

    private TextView confirmView;
    private TextView rulesView;
    private ConfirmListener listener;
    /**
     * Holds a string resource id. It is -1 until setRulesText is called and is read only once, in
     * bindViews.
     */
    private int rulesTextRes = -1;

    public interface ConfirmListener {
        void onConfirm();
    }

    public RenameDialog(@NonNull Context context) {

        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The transparent window background lets the layout's own shape show instead of the
        // default window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = View.inflate(getContext(), LayoutResources.connection_exception, null);
        setContentView(view);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screens narrower than 310 dp get their full width in pixels. Wider screens get the value
        // DeviceUtils.dpToPx returns for 310 dp.
        int width = DeviceUtils.getScreenWidthDp(AppInfo.getAppContext()) < 310 ?
                DeviceUtils.getScreenWidth(AppInfo.getAppContext()) : DeviceUtils.dpToPx(AppInfo.getAppContext(), 310f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews(view);

    }

    private void bindViews(View view) {

        confirmView = (TextView) view.findViewById(IdResources.friendly_name_confirm);
        rulesView = (TextView) view.findViewById(IdResources.rename_dialog_rules);
        rulesView.setText(rulesTextRes);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == IdResources.friendly_name_confirm) {
            // Dismissal comes before the callback, so the listener runs with the dialog already
            // closing.
            dismiss();
            if (listener != null)
                listener.onConfirm();
        }
    }

    public void setListener(ConfirmListener listener) {

        this.listener = listener;
    }

    public void setRulesText(int res) {

        // Stored only; it has an effect only if set before onCreate runs.
        this.rulesTextRes = res;
    }
}
