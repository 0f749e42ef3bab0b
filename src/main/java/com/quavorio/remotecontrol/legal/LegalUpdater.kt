/*
 * Keeps an in-memory list of legal documents, a licence agreement and a privacy policy, seeded
 * with bundled defaults and refreshed from a remote XML release list. On the first call,
 * readLegalData starts a worker thread that seeds the defaults and parses the XML into LegalData
 * entries. For each known name, applyUpdates compares the server version with the one stored in
 * Prefs. When the server version is newer, it clears the persist flag, records the version,
 * downloads the text into the app's files directory and points the entry at that local copy. The
 * listener then receives the shared list, and later calls hand it back without any network access.
 */
package com.quavorio.remotecontrol.legal

import android.content.Context
import com.quavorio.remotecontrolcore.protocol.Prefs
import com.quavorio.remotecontrolcore.util.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.StringTokenizer
import kotlin.concurrent.thread
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParser.TEXT
import org.xmlpull.v1.XmlPullParserFactory

object LegalUpdater {
    private val TAG = LegalUpdater::class.java.simpleName
    /**
     * Shared result list; once it holds entries, readLegalData returns it directly instead of
     * fetching again.
     */
    private val listData = mutableListOf<LegalData>()

    /**
     * On the first run the listener is called on the worker thread, otherwise on the caller's
     * thread. If parsing fails, the listener still gets the two seeded defaults.
     */
    fun readLegalData(context: Context, url: String, listener: LegalListener?) {
        if (listData.isEmpty()) {
            thread {
                initListData()
                val list = parseXml(url)
                if (list != null){
                    applyUpdates(context, list)
                }
                listener?.onLegalDataReceived(listData)
            }
        } else {
            listener?.onLegalDataReceived(listData)
        }
    }

    /**
     * Defaults carry version 1.0.0 and an empty url, and name the bundled text file for each
     * document.
     */
    private fun initListData(){
        listData.clear()
        listData.add(LegalData("EULA_MusicLife", "1.0.0", "", "EULA_MusicLife_Android.txt"))
        listData.add(LegalData("PrivacyPolicy", "1.0.0", "", "PrivacyPolicy.txt"))
    }

    /**
     * Returns null on any connection or parse error, so no partial list ever reaches applyUpdates.
     */
    private fun parseXml(url: String): List<LegalData>? {
        val list = mutableListOf<LegalData>()
        try {
            val mURL = URL(url)
            Logger.log(TAG, "URL:$mURL")
            val conn = mURL.openConnection() as HttpURLConnection
            conn.connectTimeout = 10 * 1000 // set time out 10s
            conn.connect()
            try {
                val factory = XmlPullParserFactory.newInstance()
                val mParser = factory.newPullParser()
                // A null encoding lets the pull parser detect the document's encoding itself.
                mParser.setInput(conn.inputStream, null)
                var eventType = mParser.eventType
                val builder = StringBuilder()
                // Placeholder so dat is never null before the first Release tag replaces it.
                var dat = LegalData("", "", "", "")
                while (eventType != END_DOCUMENT) {
                    when (eventType) {
                        START_TAG -> {
                            if (mParser.name.equals("Release", true)) {
                                dat = LegalData("", "", "", "")
                                // Attributes are read by position, not by name: the first must be
                                // the name and the second the version, e.g. <Release
                                // name="PrivacyPolicy" version="1.1.0"> with the download address
                                // as its text.
                                val name = mParser.getAttributeValue(0)
                                dat.name = name
                                val version = mParser.getAttributeValue(1)
                                dat.version = version
                                Logger.log(TAG, "START_TAG: name:${dat.name}, version:${dat.version}")

                            }
                            // Cleared at every start tag, so a Release entry's url is the text
                            // gathered after the last start tag before its end tag.
                            builder.setLength(0)
                        }
                        END_TAG -> {
                            if (mParser.name == "Release") {
                                dat.url = builder.toString()
                                list.add(dat)
                                Logger.log(TAG, "END_TAG:${builder.toString()}")
                            }
                        }
                        TEXT -> {
                            val text = mParser.text
                            // Trimming every char up to a space removes newlines and indentation
                            // around the address. Split text events are concatenated.
                            builder.append(text!!.trim { it <= ' ' })
                            Logger.log(TAG, "TEXT:" + builder.toString())
                        }
                    }
                    eventType = mParser.next()
                }

                return list

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log(TAG, "Parse xml exception: " + e.message)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.log(TAG, "Parse xml IO exception: " + e.message)
        }
        return null
    }

    /**
     * Only the two names seeded by initListData are handled; any other name in the XML is ignored.
     */
    private fun applyUpdates(context: Context, list: List<LegalData>?) {
        if (list == null) {
            Logger.log(TAG, "versionCompare list is null ")
            return
        }
        for (dat in list) {
            val name = dat.name
            when(name){
                "EULA_MusicLife" -> {
                    //check EULA version
                    var curver = Prefs.getString("EULA_MusicLife") ?: "1.0.0"
                    // Example: server "1.2.0" against stored "1.1.9" gives true, so the new file
                    // is downloaded. A missing stored value counts as "1.0.0", matching the seeded
                    // default.
                    val changed = isVerChanged(dat.version, curver)
                    Logger.log(TAG, "eula version changed =$changed")

                    if (changed) {
                        // Remove the "legal persist flag"
                        Prefs.saveBoolean("LEGAL_PERSIST", false)

                        //save the new eula version in prefs
                        Prefs.saveString("EULA_MusicLife", dat.version)
                        Logger.log(TAG, "saving new version ${dat.version} EULA file")
                        saveFile(dat.url, "${context.filesDir.path}${File.separator}EULA_MusicLife_Android.txt")
                        // From now on the entry points at the local copy. When the version is
                        // unchanged, url keeps the remote address parsed from the XML.
                        dat.url = "${context.filesDir.path}${File.separator}EULA_MusicLife_Android.txt"
                    }
                    dat.fileName = "EULA_MusicLife_Android.txt"
                    // An equal entry already present is removed and this one is appended, so the
                    // parsed entry ends up last.
                    if (!listData.contains(dat)) {
                        listData.add(dat)
                    }else{
                        listData.remove(dat)
                        listData.add(dat)
                    }
                }
                "PrivacyPolicy" -> {
                    //check policy version
                    var curver = Prefs.getString("PrivacyPolicy") ?: "1.0.0"
                    val changed = isVerChanged(dat.version, curver)
                    Logger.log(TAG, "privacy policy version changed =$changed")
                    if (changed) {
                        // Remove the "legal persist flag"
                        Prefs.saveBoolean("LEGAL_PERSIST", false)

                        //save the new policy version in prefs
                        Prefs.saveString("PrivacyPolicy", dat.version)
                        Logger.log(TAG, "saving new version ${dat.version} policy file")
                        saveFile(dat.url, "${context.filesDir.path}${File.separator}PrivacyPolicy.txt")
                        dat.url = "${context.filesDir.path}${File.separator}PrivacyPolicy.txt"
                    }
                    dat.fileName = "PrivacyPolicy.txt"

                    if (!listData.contains(dat)) {
                        listData.add(dat)
                    }else{
                        listData.remove(dat)
                        listData.add(dat)
                    }
                }
            }
        }
    }

    /**
     * True only when liveVersion is strictly newer, comparing major, then minor, then patch as
     * integers. Example: "1.10.0" vs "1.9.5" has equal majors and 10 > 9, so it returns true. A
     * non-numeric or empty part that is evaluated throws inside the try and yields false.
     */
    private fun isVerChanged(liveVersion : String, currentVersion : String) : Boolean {
        val serverVersion = Array(3) { "" }
        val curVersion = Array(3) { "" }
        var i = 0
        val strSrv = StringTokenizer(liveVersion, ".")
        while (strSrv.hasMoreTokens()) {
            serverVersion[i] = strSrv.nextToken()
            i++
        }
        i = 0
        val strCurr = StringTokenizer(currentVersion, ".")
        while (strCurr.hasMoreTokens()) {
            curVersion[i] = strCurr.nextToken()
            i++
        }
        try {
            return serverVersion[0].toInt() > curVersion[0].toInt() //  major version
                    || (serverVersion[0].toInt() == curVersion[0].toInt() && serverVersion[1].toInt() > curVersion[1].toInt()) // minor version
                    || (serverVersion[0].toInt() == curVersion[0].toInt() && serverVersion[1].toInt() == curVersion[1].toInt() && serverVersion[2].toInt() > curVersion[2].toInt()) // release sub-version
        } catch (ex: Exception) {
            Logger.log(TAG, "Version compare Exception " + ex.message)
        }

        return false
    }

    private fun saveFile(surl: String, strFile: String) {
        Logger.log("saveFile =", "$surl, $strFile")
        var conn: HttpURLConnection? = null
        val loadedFile = File(strFile)
        try {
            val url = URL(surl)
            conn = url.openConnection() as HttpURLConnection
            // Reading responseCode already sends the request, so the connect() below has no
            // further effect. Any other status leaves the existing file untouched.
            if (200 == conn.responseCode) {// only download the file when the server answers 200 OK
                conn.connect()
                val inputStreamReader = conn.inputStream
                val fileOut = FileOutputStream(loadedFile)
                // Copies one byte at a time until read() returns -1 at end of stream, overwriting
                // any previous file.
                var b = inputStreamReader.read()

                while (b != -1) {
                    fileOut.write(b)
                    b = inputStreamReader.read()
                }
                inputStreamReader.close()
                fileOut.close()
                Logger.log(TAG, "saveFile success")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.log(TAG, "save file IO Exception " + e.message)
        } finally {
            // Runs after success and failure alike, releasing the connection opened above.
            conn?.disconnect()
        }
    }

}
