/*
 * Builds a bottom-anchored action sheet with a title, an optional subtitle, a vertical list of
 * text actions and a bottom cancel area. All of it lives in a separate inner Dialog that this
 * class creates and controls, not in this instance. Each constructor runs initViews, which
 * inflates the layout, wires the list adapter and the cancel click, and sizes the inner window.
 * Callers fill the sheet through setTitleText, setSubTitleText and setActionList, register an
 * ActionSheetListener, then call showDialog. List taps report their position through
 * onActionClick, and the bottom container reports onCancel.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.remotecontrolcore.ResourceIds.IdResources;
import com.quavorio.remotecontrolcore.ResourceIds.LayoutResources;
import com.quavorio.remotecontrolcore.ResourceIds.StyleResources;
import com.quavorio.remotecontrolcore.ui.adapter.TextListAdapter;
import com.quavorio.remotecontrolcore.util.Logger;

import java.util.List;

public class ActionSheetDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "a";

    /**
     * The window that is actually displayed: showDialog and hideDialog act on this inner dialog,
     * not on this ActionSheetDialog.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView subtitleView;
    private View bottomContainer;
    private RecyclerView recyclerView;
    private TextListAdapter adapter;

    public ActionSheetDialog(@NonNull Context context) {

        super(context);
        initViews();
    }

    public ActionSheetDialog(@NonNull Context context, @StyleRes int themeResId) {

        super(context, themeResId);
        initViews();
    }

    protected ActionSheetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {

        super(context, cancelable, cancelListener);
        initViews();
    }

    private void initViews() {

        // The inner dialog uses the bottom dialog style, and the inflated layout becomes its
        // content further down.
        dialog = new Dialog(getContext(), StyleResources.HarmanBottomDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(
                LayoutResources.layout_ui_alert_controller, null);
        // 初始化界面控件
        titleView = (TextView) view.findViewById(IdResources.ui_alert_controller_title_tv);
        subtitleView = (TextView) view.findViewById(IdResources.ui_alert_controller_subtitle_tv);
        bottomContainer = view.findViewById(IdResources.ui_alert_controller_bottom_container);
        // The bottom container serves as the cancel button; onClick routes its taps to the
        // listener.
        bottomContainer.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(IdResources.ui_alert_controller_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new TextListAdapter();
        // Item taps read the listener field at click time, so setListener can be called after
        // construction.
        adapter.setOnItemClickListener(new TextListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, String content) {

                if (listener != null) {
                    listener.onActionClick(position);
                } else {
                    Logger.error(TAG, "mEventListener null when " + position + "action button clicked");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, lp.y moves the sheet 20 px up from the screen's bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 95% of the display width in pixels, truncated; a 1080 px display gives 1026 px.
        lp.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        lp.y = 20; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
    }

    public void showDividers() {

        // Only sets the adapter flag. setActionList calls it on its own for more than one item,
        // and nothing in this class turns it off again.
        adapter.setShowDivider(true);
    }

    public void showDialog() {

        if (dialog == null) {
            Logger.error(TAG, "mDialog == null on showDialog");
            return;
        }
        dialog.show();
    }

    public void hideDialog() {

        if (dialog == null) {
            Logger.error(TAG, "mDialog == null on hideDialog");
            return;
        }
        // hide keeps the inner dialog and its content, so showDialog can show it again unchanged.
        dialog.hide();
    }

    public void setActionList(List<String> list) {

        if (adapter == null) {
            Logger.error(TAG, "mAdapter null when setActionListData");
            return;
        }
        // The list must be non-null because size() is read first. A single item gets no dividers,
        // and two or more turn them on.
        if (list.size() > 1) {
            showDividers();
        }
        adapter.setItems(list);
    }

    public void setTitleText(String title) {

        if (titleView == null) {
            Logger.error(TAG, "mTitleTv null when setTitleString");
            return;
        }
        titleView.setText(title);
        // Setting the text also makes the title visible again, which undoes an earlier hideTitle.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setSubTitleText(String title) {

        if (subtitleView == null) {
            Logger.error(TAG, "mSubTitleTv null when setSubTitleString");
            return;
        }
        subtitleView.setText(title);
        // Like setTitleText, this makes the subtitle visible again, which undoes an earlier
        // hideSubTitle.
        subtitleView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {

        if (titleView == null) {
            Logger.error(TAG, "mTitleTv null when hideTitle");
            return;
        }
        titleView.setVisibility(View.GONE);
    }

    public void hideSubTitle() {

        if (subtitleView == null) {
            Logger.error(TAG, "mSubTitleTv null when hideTitle");
            return;
        }
        subtitleView.setVisibility(View.GONE);
    }

    // 监听器设置
    private ActionSheetListener listener;

    @Override
    public void onClick(View v) {

        // In this class only the bottom container registers this click listener, and the id check
        // keeps onCancel tied to that view.
        if (v.getId() == IdResources.ui_alert_controller_bottom_container) {
            if (listener != null) {
                listener.onCancel();
            } else {
                Logger.error(TAG, "mEventListener null when cancel button clicked");
            }
        }
    }

    /**
     * onActionClick receives the adapter position of the tapped item, and onCancel fires on a tap
     * on the bottom container. Neither callback hides the sheet by itself.
     */
    public interface ActionSheetListener {
        void onActionClick(int index);

        void onCancel();
    }

    public void setListener(ActionSheetListener listener) {

        this.listener = listener;
    }
}
