package com.quavorio.remotecontrol.legal

/**
 * One legal document: its name, version, where it is read from (a downloaded file or the server
 * address) and the name of the bundled copy. Entries are equal when their names are, so a newer
 * release replaces the entry of the same document.
 */
class LegalData(var name: String, var version: String, var url: String, var fileName: String) {

    override fun equals(other: Any?): Boolean = other is LegalData && other.name == name

    override fun hashCode(): Int = name.hashCode()
}
