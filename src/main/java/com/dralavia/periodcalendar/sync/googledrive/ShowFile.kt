/*
 * Serializable tree node holding a file name, an id and optional child nodes, any of which may be
 * null.
 */
package com.dralavia.periodcalendar.sync.googledrive

import java.io.Serializable

class ShowFile : Serializable {
    var fileName: String? = null
    var fileId: String? = null
    var subFiles: ArrayList<ShowFile>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
