/*
 * Runtime exception for merge or restore failures carrying a short error category, inferred from
 * the IOException message or passed in directly.
 */
package com.dralavia.periodcalendar.sync.merge

import java.io.IOException

class MergeException : RuntimeException {
    var errorType: String = ""
        private set

    constructor(e: IOException) : super("restore:" + e.message) {
        errorType = ""
        val errmsg = "" + e.message
        // Checks run in order, so a message with both read-only and no-space text counts as read
        // only; a null message becomes the text "null" and ends as "Error Unknown".
        if (errmsg.contains("EROFS") ||
                errmsg.contains("Read-only") ||
                errmsg.contains("EACCES") ||
                errmsg.contains("Permission denied")
        ) {
            errorType = "Error Read Only"
        } else if (errmsg.contains("ENOSPC") || errmsg.contains("No space left")) {
            errorType = "Error No Space"
        } else if (errmsg.contains("ENOENT") || errmsg.contains("No such file or directory")) {
            errorType = "Error No Such File"
        } else {
            errorType = "Error Unknown"
        }
    }

    constructor(s: String, e: IOException) : this(e)

    constructor(s: String, er: String) : super(s + ":" + er) {
        errorType = er
    }
}
