/*
 * Provides a RecyclerView adapter base for lists with one item layout, leaving subclasses to fill
 * each row in bindItem. setItems replaces the list and refreshes the whole view.
 * onCreateViewHolder records the parent context, inflates the layout and attaches debounced click
 * and long-click handlers that look up the holder's position when the event fires and route it
 * through onItemClick and onItemLongClick to the registered lambdas. Handlers are attached only
 * when a holder is created, so listeners have to be registered before the list is first laid out.
 */
package app.backup2

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * 単一レイアウトの要素を表示する RecyclerView 用の基底 Adapter
 *
 * @param layoutResId 各ViewのレイアウトXMLのID
 */
abstract class BaseItemAdapter<T>(
    @param:LayoutRes @field:LayoutRes private val layoutResId: Int
) : RecyclerView.Adapter<BaseViewHolder?>() {

    /**
     * Assigned from the parent context in onCreateViewHolder; since it is lateinit, reading it
     * before the first holder is created throws.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * 現在の Context
     * (onCreateViewHolder の parent.getContext())
     */
    var context: Context? = null
        private set

    /** onCreateViewHolder 時点の要素数 */
    private var lastItemCount = 0

    /** データ */
    var items: List<T> = emptyList()
        private set

    /**
     * 一覧の要素をクリックしたときのリスナ
     */
    private var onItemClickListener: ((BaseItemAdapter<T>, View, Int) -> Unit)? = null

    /**
     * 一覧の要素を長押ししたときのリスナ
     */
    private var onItemLongClickListener: ((BaseItemAdapter<T>, View, Int) -> Boolean)? = null

    /**
     * Item内の子Viewの onClickListener の呼び出し先
     * (子ViewのIDごと)
     */
    private val childClickListeners =
        SparseArray<((BaseItemAdapter<T>, View, Int) -> Unit)>(3)

    /**
     * Item内の子Viewの onLongClickListener の呼び出し先
     * (子ViewのIDごと)
     */
    private val childLongClickListeners =
        SparseArray<((BaseItemAdapter<T>, View, Int) -> Boolean)>(3)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Rows whose element is null are left unbound, so a recycled holder keeps its previous
        // content for them.
        items[position]?.let {
            bindItem(holder, it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        lastItemCount = items.size
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        // The parent's context must be a LifecycleOwner, otherwise this cast throws
        // ClassCastException.
        lifecycleOwner = parent.context as LifecycleOwner
        val holder = BaseViewHolder(view)
        // Listeners are bound once per holder here, not in onBindViewHolder, so a reused holder
        // keeps the handlers it was created with.
        bindClickListeners(holder)
        return holder
    }

    /**
     * Item自体と子Viewにクリック/長押しのリスナをセットする
     *
     * @param holder 対象の ViewHolder
     */
    protected open fun bindClickListeners(holder: BaseViewHolder) {
        // Item自体へのClickListener
        if (onItemClickListener != null) {
            // The position is read from the holder when the click arrives rather than captured
            // here, because the same holder is rebound to other rows; NO_POSITION, reported while
            // the item is being removed or layout is pending, is ignored.
            holder.itemView
                .setDebouncedClickListener(click = { view: View ->
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return@setDebouncedClickListener
                    }
                    onItemClick(view, position)
                })
        }

        // Item自体へのLongClickListener
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener { view ->
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long press unconsumed when the holder has no
                    // position.
                    return@setOnLongClickListener false
                }
                onItemLongClick(view, position)
            }
        }

        // Item内の子Viewへの ClickListener
        val childClickLen = childClickListeners.size()
        for (i in 0 until childClickLen) {
            val key = childClickListeners.keyAt(i)
            // Each registered child id is looked up in the item; ids missing from this layout give
            // null and are skipped, and a child click is reported through onItemClick with the row
            // position.
            val childView = holder.itemView.findViewById<View?>(key)
            childView?.setDebouncedClickListener(click = { view: View ->
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setDebouncedClickListener
                }
                onItemClick(view, position)
            })
        }

        // Item内の子Viewへの LongClickListener
        val childLongClickLen = childLongClickListeners.size()
        for (i in 0 until childLongClickLen) {
            val key = childClickListeners.keyAt(i)
            val childView = holder.itemView.findViewById<View?>(key)
            childView?.setOnLongClickListener { view ->
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnLongClickListener false
                }
                onItemLongClick(view, position)
            }
        }
    }

    /**
     * 各要素にデータを入れる
     * 通常は [BaseViewHolder.setText]
     *
     * @param holder   各ViewへのHolder
     * @param item     表示するデータ
     * @param position 要素番号
     */
    abstract fun bindItem(holder: BaseViewHolder, item: T, position: Int)

    /**
     * 一覧の要素をクリックしたときの処理
     *
     * @param v        クリックされた [View]
     * @param position 要素番号
     */
    protected open fun onItemClick(v: View, position: Int) {
        onItemClickListener?.invoke(this@BaseItemAdapter, v, position)
    }

    /**
     * 一覧の要素を長押ししたときの処理
     *
     * @param v        長押しされた [View]
     * @param position 要素番号
     * @see .onItemClick
     */
    protected open fun onItemLongClick(v: View, position: Int): Boolean {
        // With no long-click listener set the result is false, so the press is treated as not
        // handled.
        if (onItemLongClickListener != null) {
            return onItemLongClickListener!!.invoke(this@BaseItemAdapter, v, position)
        }
        return false
    }

    /**
     * データを更新
     *
     * @param itemList 新しいデータ
     */
    @SuppressLint("NotifyDataSetChanged")
    open fun setItems(itemList: List<T>?) {
        // No need to update the data if the adapter is already using the same data
        if (items === itemList) {
            // The check is by identity: passing the same list instance again, even after changing
            // its contents, does not refresh the view.
            return
        }
        // A null list is stored as an empty list, and notifyDataSetChanged rebinds every visible
        // row.
        this.items = itemList ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * 一覧の要素をクリックしたときのリスナをセット
     *
     * @param listener リスナ
     */
    fun setOnItemClickListener(listener: ((BaseItemAdapter<T>, View, Int) -> Unit)?): BaseItemAdapter<T> {
        this.onItemClickListener = listener
        // Returns the adapter itself so calls can be chained.
        return this
    }
}
