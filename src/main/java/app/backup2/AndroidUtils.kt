/*
 * Gathers standalone Android helpers that share no state: copying a local file into a content URI,
 * copying SharedPreferences entries, turning file and content URIs into file-system paths,
 * estimating how many characters fit a width, applying an app locale, reading a developer setting,
 * parsing ints with a fallback and matching the device country against a European list. Path
 * resolution runs through getPath, which picks a branch by URI scheme, API level and document
 * authority, and for downloads and media documents asks queryDataPath for the MediaStore DATA
 * column of the matching row.
 */
@file:JvmName("AndroidUtils")

package app.backup2

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.LocaleList
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import region.CountryCodes
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

/**
 * Copies the file at [sourceFilePath] into the content [uri].
 */
@Throws(IOException::class)
fun copyFile(context: Context, uri: Uri, sourceFilePath: String) {
    var out: OutputStream? = null
    var `in`: FileInputStream? = null
    try {
        // Mode "wt" opens for writing and truncates, so an existing target is fully replaced
        // rather than partly overwritten by a shorter source.
        out = context.contentResolver.openOutputStream(uri, "wt")
        `in` = FileInputStream(sourceFilePath)
        val buf = ByteArray(1024)
        var len: Int
        // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte source
        // takes three writes of 1024, 1024 and 452 bytes.
        while (`in`.read(buf).also { len = it } > 0) {
            out!!.write(buf, 0, len)
        }
    } finally {
        out?.close()
        `in`?.close()
    }
}

/**
 * Copies all String, Int, Boolean, Float and Long entries of one SharedPreferences file into another.
 */
@SuppressLint("CommitPrefEdits")
fun copyPreferences(context: Context, spFrom: String, spTo: String) {
    val spFrom = context.getSharedPreferences(spFrom, Context.MODE_PRIVATE)
    val spTo = context.getSharedPreferences(spTo, Context.MODE_PRIVATE)
    // Only the five listed value types are copied, so other entries such as string sets are
    // skipped, and keys already in the target but absent from the source stay as they are.
    val map = spFrom.all
    val edit = spTo.edit()

    for ((key, value) in map) {
        if (value is String) edit.putString(key, value)
        else if (value is Int) edit.putInt(key, value)
        else if (value is Boolean) edit.putBoolean(key, value)
        else if (value is Float) edit.putFloat(key, value)
        else if (value is Long) edit.putLong(key, value)
    }
    edit.apply()
}

/**
 * Returns the DATA column of the first row the resolver gives for imageUri, or null when the query
 * yields no cursor or no rows; imageUri must not be null.
 */
private fun queryDataPath(
    context: Context,
    imageUri: Uri?,
    selection: String?,
    selectionArgs: Array<String>?
): String? {
    val columns = arrayOf<String>(MediaStore.Images.Media.DATA)
    var cursor: Cursor? = null
    try {
        cursor = context.contentResolver.query(imageUri!!, columns, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Returns a file-system path for uri, or null when no branch applies: file URIs give their path
 * directly, content URIs before KitKat are queried for the DATA column, and newer content URIs are
 * resolved only when they are document URIs from the external storage, downloads or media
 * providers.
 */
fun getPath(context: Context, uri: Uri): String? {
    if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
    else if (ContentResolver.SCHEME_CONTENT == uri.scheme && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
        var filePath: String? = null
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                if (columnIndex > -1) {
                    filePath = cursor.getString(columnIndex)
                }
            }
            cursor.close()
        }
        return filePath
    } else if (ContentResolver.SCHEME_CONTENT == uri.scheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val type = split[0]
                // Only the primary volume is mapped: a document id such as
                // "primary:Documents/a.txt" becomes the external storage directory plus
                // "/Documents/a.txt", while ids for other volumes fall through to null.
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory()
                        .toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // The document id is parsed as a number, so a non-numeric id yields null.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null
                )
                return queryDataPath(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                // A media document id such as "image:42" selects the images table and queries the
                // row whose _id is 42; any prefix other than image, video or audio returns null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                if (contentUri == null) return null
                return queryDataPath(context, contentUri, "_id=?", arrayOf(split[1]))
            }
        }
        return null
    }
    return null
}

/**
 * This method returns the approximate number of characters of the given text
 * that fit into 'fitWidth' with the passed text-size('fitTextSize').
 *
 * @param text The text which are going to be draw.
 * @param fitTextSize The text-size of the text that will be drawn.
 * @param fitWidth The width of the area on which the text will be drawn.
 *
 * @return NumberOfCharFitsWidth, or 0 for a null or empty text
 */
fun getMaxCharCount(text: String?, fitTextSize: Float, fitWidth: Float): Int {
    if (text == null || "" == text) return 0
    val paint = Paint()
    paint.textSize = fitTextSize

    // The result is an estimate based on average character width: a 4-character text measuring 40
    // px gives 10 px per character, and a fitWidth of 95 px yields 9 after truncation.
    val textWidth = paint.measureText(text)
    val letterWidth = textWidth / text.length

    return (fitWidth / letterWidth).toInt()
}

@Suppress("DEPRECATION")
fun setAppLocale(application: Application, locale: Locale?, locales: LocaleList?) {
    val res = application.resources
    val dm = res.displayMetrics
    val conf = res.configuration

    // From API 24 the whole locale list is applied and older versions take only the single locale,
    // so only the argument matching the running version is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        conf.setLocales(locales)
    } else {
        conf.setLocale(locale)
    }

    res.updateConfiguration(conf, dm)
}

fun isAlwaysFinishActivities(context: Context): Boolean {
    // Reads the developer option that destroys activities once the user leaves them; it lives in
    // Settings.Global from API 17 and in Settings.System before that, and an unset value defaults
    // to 0, which gives false.
    val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        Settings.Global.getInt(context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)
    } else {
        Settings.System.getInt(context.contentResolver, Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)
    }
    return value != 0
}

/**
 * These three checks compare the URI authority with a documents provider name and decide which
 * branch of getPath handles a document URI.
 */
private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

/**
 * Any failure of toInt falls back to default: "12" gives 12, while "12a", an empty string or
 * "3000000000", beyond Int range, give default.
 */
fun String.toIntOrDefault(default: Int): Int {
    try {
        return toInt()
    } catch (e: Exception) {
        return default
    }
}

fun isInEurope(context: Context): Boolean {
    // compare the device's country code against a fixed list of European countries
    val countryCode = CountryCodes.getCountryCode(context)
    // The code is lowercased because the list holds lowercase codes; the list has the EU member
    // states plus gb, is, li and no.
    val countryInEurope = countryCode.lowercase(Locale.getDefault())
    if (countryInEurope in listOf(
            "de",
            "fr",
            "it",
            "nl",
            "be",
            "lu",
            "ie",
            "gb",
            "dk",
            "gr",
            "es",
            "pt",
            "fi",
            "se",
            "at",
            "ee",
            "lv",
            "lt",
            "pl",
            "cz",
            "hu",
            "sk",
            "si",
            "mt",
            "cy",
            "ro",
            "bg",
            "hr",
            "is",
            "li",
            "no",
        )
    ) {
        return true
    }
    return false
}
