/*
 * Device list screen for this app, built on the shared DeviceListActivity. It turns off the
 * startup screen before the base class runs and shows the legal dialog unless it has already been
 * accepted. It also turns on the app info rows in the device adapter. Each support action calls
 * the base method first and then does this app's own work: a support email, the EULA, the privacy
 * policy or the acknowledgements fragment. hideVersion is overridden so that it shows the version
 * label, filled with the version name and code.
 */
package com.quavorio.remotecontrol.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.quavorio.remotecontrol.R;
import com.quavorio.remotecontrol.legal.EulaCallback;
import com.quavorio.remotecontrol.legal.LegalLinks;
import com.quavorio.remotecontrolcore.AppInfo;
import com.quavorio.remotecontrolcore.RemoteControlConstants;
import com.quavorio.remotecontrolcore.protocol.Prefs;
import com.quavorio.remotecontrolcore.ui.activity.DeviceListActivity;
import com.quavorio.remotecontrolcore.ui.fragments.AcknowledgementsFragment;
import com.quavorio.remotecontrolcore.util.ActivityUtils;

public class RemoteControlDeviceListActivity extends DeviceListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any code run there already sees showStartupScreen as false.
        RemoteControlConstants.showStartupScreen = false;
        super.onCreate(savedInstanceState);
        // Runs before the support rows are shown, so the legal dialog is requested first.
        saveCurrentDevice();
        deviceAdapter.setShowAppInfo(true);
    }

    // Shows the legal dialog until it has been accepted once
    private void saveCurrentDevice() {
        // EulaDialog saves this key once both boxes are ticked and accept is tapped, so after that
        // the dialog never opens again.
        if (Prefs.getBoolean(this, "LEGAL_PERSIST")) {
            return;
        }

        LegalLinks INSTANCE = LegalLinks.INSTANCE;
        // Left empty because the dialog saves its own acceptance flags; the activity has nothing
        // further to do with the result.
        EulaCallback eulaCallback = new EulaCallback() {
            @Override
            public void onResult(int result) {

            }
        };
        INSTANCE.showLegalDialog(this, eulaCallback);
    }

    @Override
    protected void onEmailSupport() {
        super.onEmailSupport();
        ActivityUtils.sendSupportEmail(this);
    }

    @Override
    protected void onLicenseAgreement() {
        super.onLicenseAgreement();
        LegalLinks.INSTANCE.showEula(this);
    }

    @Override
    protected void onPrivacyPolicy() {
        super.onPrivacyPolicy();
        LegalLinks.INSTANCE.showPrivacyPolicy(this);
    }

    @Override
    protected void onAcknowledgements() {
        super.onAcknowledgements();
        new AcknowledgementsFragment().show(getSupportFragmentManager(), AcknowledgementsFragment.TAG);
    }

    @Override
    protected void hideVersion() {
        // Despite the method name, this makes the version label visible; with name "2.1" and code
        // 45 the format string receives "2.1" and "45".
        versionView.setVisibility(View.VISIBLE);
        versionView.setText(getString(R.string.dashboard_version_str, AppInfo.getVersionName(), AppInfo.getVersionCode() + ""));
    }
}
