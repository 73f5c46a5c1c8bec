// SharedPreferences of the self-care pages (the app's settings file), with its own editor type.
package prefs

import android.content.SharedPreferences

class PreferenceStore(private val prefs: SharedPreferences) : SharedPreferences by prefs {

    override fun edit(): EditorImpl = EditorImpl(prefs.edit())

    class EditorImpl(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor by editor {
        override fun putBoolean(key: String?, value: Boolean): EditorImpl {
            editor.putBoolean(key, value)
            return this
        }

        override fun putInt(key: String?, value: Int): EditorImpl {
            editor.putInt(key, value)
            return this
        }
    }
}
