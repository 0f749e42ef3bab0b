/*
 * Full-screen legal consent dialog that keeps its accept control dimmed and unclickable until both
 * the EULA and privacy checkboxes are ticked. Each checkbox listener reads the other box and
 * stores the combined result in bothChecked, which the accept handler checks again before acting.
 * Tapping a row toggles its checkbox, and tapping a link span opens the EULA or privacy text
 * through LegalLinks. On accept, after a 300 ms delay, two Prefs flags are saved, the dialog is
 * dismissed and the optional callback gets 0. The back key is swallowed, and if the first-shown
 * flag is already set the title and subtitle switch to the "updated" strings.
 */
package com.quavorio.remotecontrol.legal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavorio.remotecontrol.R;
import com.quavorio.remotecontrol.RemoteControlApplication;
import com.quavorio.remotecontrolcore.protocol.Prefs;

public class EulaDialog extends androidx.fragment.app.DialogFragment
{
    public static final String TAG = "f";
    private EulaCallback         callback;
    private CheckBox eulaCheckBox = null;
    private CheckBox privacyCheckBox = null;
    private LinearLayout eulaCheckLayout = null;
    private LinearLayout privacyCheckLayout = null;
    private TextView eulaLinkView;
    private TextView privacyLinkView;
    private TextView acceptButton;
    /**
     * True only when both checkboxes are checked, as last computed by either checkbox listener;
     * the accept handler reads it rather than the boxes.
     */
    private boolean bothChecked = false;

    public EulaDialog()
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    // Underlined, colored link that forwards clicks to the given listener
    class LinkSpan extends ClickableSpan
    {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget)
        {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The link color is resolved from the application context on every draw, so the span
            // does not need an attached fragment to style itself.
            ds.setColor(androidx.core.content.ContextCompat.getColor(RemoteControlApplication.getAppContext(), R.color.colorMusicLifeBlue));
            ds.setUnderlineText(true);
        }
    }


    /**
     * Optional; if it is never set, acceptance still saves the flags and dismisses but reports
     * nothing. The field is not saved in any Bundle, so a recreated instance starts with a null
     * callback.
     */
    public void setCallback(EulaCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.legal_landing_dialog, container, false);
        // 204 of 255 leaves the layout's background about 80% opaque.
        rootView.getBackground().setAlpha(204);
        // This flag is saved on acceptance, so every showing after the first accepted one uses the
        // "updated" wording.
        if(Prefs.getBoolean("Has_Legal_First_Showed")){
            TextView title = (TextView) rootView.findViewById(R.id.legal_landing_title_tv);
            TextView subTitle = (TextView) rootView.findViewById(R.id.legal_landing_subtitle_tv);
            title.setText(getString(R.string.legal_updated_title));
            subTitle.setText(getString(R.string.legal_updated_assistant));
        }
        eulaCheckBox = (CheckBox) rootView.findViewById(R.id.checkboxEula);
        eulaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Combines the other box's current state with this box's new state; for example,
                // with privacy already ticked, ticking EULA enables accept, and unticking either
                // one disables it again.
                if(privacyCheckBox.isChecked() && isChecked) {
                    bothChecked = true;
                    enableAccept();
                }else{
                    bothChecked = false;
                    disableAccept();
                }
            }
        });
        eulaCheckLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_eula);
        eulaCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the listener above, so toggling through the row keeps
                // bothChecked and the accept control in step.
                if(!eulaCheckBox.isChecked()){
                    eulaCheckBox.setChecked(true);
                }else{
                    eulaCheckBox.setChecked(false);
                }
            }
        });
        privacyCheckBox = (CheckBox) rootView.findViewById(R.id.checkboxPrivacy);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(eulaCheckBox.isChecked() && isChecked) {
                    bothChecked = true;
                    enableAccept();
                }else{
                    bothChecked = false;
                    disableAccept();
                }
            }
        });
        privacyCheckLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_privacy);
        privacyCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!privacyCheckBox.isChecked()){
                    privacyCheckBox.setChecked(true);
                }else{
                    privacyCheckBox.setChecked(false);
                }
            }
        });
        eulaLinkView = (TextView) rootView.findViewById(R.id.textEulaLink);
        // The link span starts at index 4, so the first four characters stay plain text; setSpan
        // throws IndexOutOfBoundsException if the string is shorter than 4 characters.
        Spannable eulaString = new SpannableString(getString(R.string.kEULAConfirm_Str));
        eulaString.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegalLinks.INSTANCE.showEula(getActivity());
            }
        }), 4, eulaString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the tint a tapped span would otherwise get.
        eulaLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        eulaLinkView.setHighlightColor(Color.TRANSPARENT);
        eulaLinkView.setText(eulaString);

        privacyLinkView = (TextView) rootView.findViewById(R.id.textPrivacyLink);
        // Same layout as the EULA link: plain text up to index 4, a link after that.
        Spannable privacyString = new SpannableString(getString(R.string.kPrivacyConfirm_Str));
        privacyString.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegalLinks.INSTANCE.showPrivacyPolicy(getActivity());
            }
        }), 4, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyLinkView.setHighlightColor(Color.TRANSPARENT);
        privacyLinkView.setText(privacyString);
        acceptButton = (TextView) rootView.findViewById(R.id.txtEulaButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the gate that setClickable already applies, so a click that still
                // arrives while either box is unticked does nothing.
                if(bothChecked) {
                    // The Handler is bound to the current thread's looper, which here is the UI
                    // thread, so dismiss runs on it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // RemoteControlDeviceListActivity checks this key to decide whether to
                            // show the dialog at all.
                            Prefs.saveBoolean("LEGAL_PERSIST", true);
                            Prefs.saveBoolean("Has_Legal_First_Showed", true);
                            // close the dialog
                            dismiss();
                            if (callback != null) {
                                callback.onResult(0);
                            }
                        }
                    }, 300);
                }
            }
        });
        // The DialogFragment has already built the dialog in onCreateDialog by the time the view
        // is created, so getDialog() is available here. Returning true for KEYCODE_BACK consumes
        // both its down and up events.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Consumed
                }
                return false; // Not Consumed
            }
        });
        // The listeners only react to changes, so the initial state is set here explicitly, before
        // any box has been touched.
        disableAccept();
        return rootView;
    }

    private void enableAccept(){
        acceptButton.setAlpha(1.0f);
        acceptButton.setClickable(true);
    }

    /**
     * Half alpha is the only visual cue; setClickable(false) is what actually blocks clicks.
     */
    private void disableAccept(){
        acceptButton.setAlpha(0.5f);
        acceptButton.setClickable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The window is made to fill the screen (MATCH_PARENT in both directions) with a black
        // background and the EULA enter/exit animation style.
        Dialog d = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        ColorDrawable backgroundDrawable = new ColorDrawable(getResources().getColor(R.color.colorBlack));
        d.getWindow().setBackgroundDrawable(backgroundDrawable);
        d.getWindow().getAttributes().windowAnimations = R.style.EULADialogStyle;
        WindowManager.LayoutParams wlp = d.getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.CENTER | Gravity.CENTER;
        wlp.windowAnimations = R.style.EULADialogStyle;
        d.setCanceledOnTouchOutside(true);
        return d;
    }
}
