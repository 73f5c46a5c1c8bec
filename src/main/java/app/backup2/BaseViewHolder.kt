package app.backup2

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 取得した子Viewをキャッシュする ViewHolder
 *
 * @param view 各要素のView
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * View キャッシュ
     */
    private val viewCache by lazy { SparseArray<View>() }

    /**
     * View をキャッシュしながら取得する
     *
     * @param id ID
     * @return Id に対応するView
     */
    fun <T : View> getCachedView(@IdRes id: Int): T {
        // Lookups are cached per holder. An id that finds nothing is searched again on every call,
        // because a stored null reads back as null.
        var view = viewCache[id]
        if (view == null) {
            view = itemView.findViewById(id)
            viewCache.put(id, view)
        }
        // Unchecked cast, so a wrong T fails where the caller uses the result, not here.
        return view as T
    }

    /**
     * Textを入れる
     *
     * @param id   TextView のID
     * @param text 値
     * @return 自分オブジェクト
     */
    fun setText(@IdRes id: Int, text: String): BaseViewHolder {
        val textView = getCachedView<TextView>(id)
        textView?.text = text
        return this
    }

    /**
     * Viewの表示/非表示を切り替える
     *
     * @param id   View のID
     * @param gone true なら GONE、false なら VISIBLE
     * @return 自分オブジェクト
     */
    fun setVisible(@IdRes id: Int, gone: Boolean): BaseViewHolder {
        // When gone is true the view is hidden with GONE and takes no space; otherwise it is made
        // VISIBLE.
        return if (gone) {
            val textView = getCachedView<View>(id)
            textView?.visibility = View.GONE
            this
        } else {
            val textView = getCachedView<View>(id)
            textView?.visibility = View.VISIBLE
            this
        }
    }
}
