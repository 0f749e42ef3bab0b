package com.quavorio.remotecontrol.legal

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.quavorio.remotecontrol.R

/**
 * Shows the legal consent dialog and the two legal documents, read from the copies bundled in
 * assets.
 */
object LegalLinks {

    fun showLegalDialog(activity: FragmentActivity, callback: EulaCallback) {
        val dialog = EulaDialog()
        dialog.setCallback(callback)
        dialog.show(activity.supportFragmentManager, EulaDialog.TAG)
    }

    fun showEula(context: Context) {
        showDocument(context, R.string.the_user_license_agreement, "EULA_MusicLife_Android.txt")
    }

    fun showPrivacyPolicy(context: Context) {
        showDocument(context, R.string.the_harman_privacy_statement, "PrivacyPolicy.txt")
    }

    private fun showDocument(context: Context, title: Int, fileName: String) {
        val text = context.assets.open(fileName).bufferedReader().use { it.readText() }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
