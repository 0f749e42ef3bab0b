package com.quavorio.remotecontrol.legal

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.quavorio.remotecontrol.R
import java.io.File

/**
 * Shows the legal consent dialog and the two legal documents. The release list on the legal
 * server may bring newer documents (LegalUpdater); the copy it saved in the files folder is shown
 * in place of the one bundled in assets.
 */
object LegalLinks {

    /** The release list's address: the system property legal.release.url, or the server's. */
    val releaseUrl: String
        get() = System.getProperty("legal.release.url", "https://legal.vendor.example/remotecontrol/release.xml")

    /** Reads the release list and fetches newer documents, off the caller's thread. */
    fun update(context: Context) {
        LegalUpdater.readLegalData(context, releaseUrl, null)
    }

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
        val downloaded = File(context.filesDir, fileName)
        val text = if (downloaded.isFile) {
            downloaded.readText()
        } else {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        }
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
