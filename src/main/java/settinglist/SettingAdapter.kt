// Rows of the new-UI settings list. Each row is a map keyed by "type": 0 setting row ("icon", "bg", "title", "value", "detail", "img", "checked", "listener"), 1 section title, 2 account and sync card, 3 automatic backup choice, 4 delete all data, 6 purchase card, 7 feature card, 99 spacer.
package settinglist

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class SettingAdapter(val activity: SettingActivity, var items: ArrayList<HashMap<String, Any>>) :
    RecyclerView.Adapter<SettingAdapter.Holder>() {

    interface BackupOptionListener {
        fun onBackupTypeSelected(type: Int)
        fun onHeaderResized()
    }

    var listener: BackupOptionListener? = null
    var backupOptionHandler: BackupOptionHandler? = null

    /** Automatic backup options: 0 daily, 1 weekly, 2 monthly, 3 off. */
    val backupOptions = intArrayOf(0, 1, 2, 3)

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val space: View = v.findViewById(R.id.v_main_space)!!
        val header: TextView = v.findViewById(R.id.tv_main_header)!!
        val row: RelativeLayout = v.findViewById(R.id.rl_main_row)!!
        val icon: ImageView = v.findViewById(R.id.iv_main_icon)!!
        val title: TextView = v.findViewById(R.id.tv_main_title)!!
        val detail: TextView = v.findViewById(R.id.tv_main_detail)!!
        val value: TextView = v.findViewById(R.id.tv_main_value)!!
        val image: ImageView = v.findViewById(R.id.iv_main_img)!!
        val toggle: SwitchCompat = v.findViewById(R.id.sw_main)!!
        val account: LinearLayout = v.findViewById(R.id.ll_main_account)!!
        val avatar: ImageView = v.findViewById(R.id.iv_main_avatar)!!
        val accountName: TextView = v.findViewById(R.id.tv_main_account_name)!!
        val accountEmail: TextView = v.findViewById(R.id.tv_main_account_email)!!
        val accountDetail: TextView = v.findViewById(R.id.tv_main_account_detail)!!
        val loginType: ImageView = v.findViewById(R.id.iv_main_login_type)!!
        val syncButton: Button = v.findViewById(R.id.bt_main_sync)!!
        val partnerButton: Button = v.findViewById(R.id.bt_main_partner)!!
        val inviteButton: Button = v.findViewById(R.id.bt_main_invite)!!
        val backup: RadioGroup = v.findViewById(R.id.rg_main_backup)!!
        val delete: TextView = v.findViewById(R.id.tv_main_delete)!!
        val card: LinearLayout = v.findViewById(R.id.ll_main_card)!!
        val cardButton: Button = v.findViewById(R.id.bt_main_card)!!
        var layoutListener: View.OnLayoutChangeListener? = null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_setting_main, parent, false))

    override fun onBindViewHolder(h: Holder, position: Int) {
        val item = items[position]
        for (v in listOf(h.space, h.header, h.row, h.account, h.backup, h.delete, h.card)) v.visibility = View.GONE
        h.row.setOnClickListener(null)
        when (item["type"] as? Int ?: 99) {
            0, 7 -> bindRow(h, item)
            1 -> {
                h.header.visibility = View.VISIBLE
                h.header.text = item["title"]?.toString() ?: ""
            }
            2 -> bindAccount(h, item)
            3 -> bindBackup(h)
            4 -> {
                h.delete.visibility = View.VISIBLE
                h.delete.setOnClickListener(item["listener"] as? View.OnClickListener)
            }
            6 -> {
                h.card.visibility = View.VISIBLE
                h.cardButton.setOnClickListener(item["listener"] as? View.OnClickListener)
            }
            else -> h.space.visibility = View.VISIBLE
        }
    }

    private fun bindRow(h: Holder, item: HashMap<String, Any>) {
        h.row.visibility = View.VISIBLE
        (item["bg"] as? Int)?.let { h.row.setBackgroundResource(it) }
        (item["icon"] as? Int)?.let { h.icon.setImageResource(it) }
        h.title.text = item["title"]?.toString() ?: ""
        val value = item["value"]?.toString() ?: ""
        val detail = item["detail"]?.toString() ?: ""
        h.value.text = value
        h.value.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
        h.detail.text = detail
        h.detail.visibility = if (detail.isEmpty()) View.GONE else View.VISIBLE
        when (val img = item["img"]) {
            is Int -> {
                h.image.visibility = View.VISIBLE
                h.image.setImageResource(img)
            }
            is String -> {
                h.image.visibility = View.VISIBLE
                h.image.setImageBitmap(BitmapFactory.decodeFile(img))
            }
            else -> h.image.visibility = View.GONE
        }
        val checked = item["checked"]
        h.toggle.visibility = if (checked is Boolean) View.VISIBLE else View.GONE
        if (checked is Boolean) {
            h.toggle.isChecked = checked
            h.toggle.isClickable = false
        }
        h.row.setOnClickListener(item["listener"] as? View.OnClickListener)
    }

    private fun bindAccount(h: Holder, item: HashMap<String, Any>) {
        h.account.visibility = View.VISIBLE
        h.accountName.text = item["title"]?.toString() ?: ""
        h.accountName.maxLines = item["textMaxLine"] as? Int ?: 1
        val email = item["email"]?.toString() ?: ""
        h.accountEmail.text = email
        h.accountEmail.visibility = if (email.isEmpty()) View.GONE else View.VISIBLE
        val detail = item["detail"]?.toString() ?: ""
        h.accountDetail.text = detail
        h.accountDetail.visibility = if (detail.isEmpty()) View.GONE else View.VISIBLE
        val avatar = item["avatar"] as? Bitmap
        if (avatar != null) h.avatar.setImageBitmap(avatar) else h.avatar.setImageResource(R.drawable.ic_check)
        val loginType = item["login_type"] as? Int
        h.loginType.visibility = if (loginType != null) View.VISIBLE else View.GONE
        loginType?.let { h.loginType.setImageResource(it) }
        h.account.setOnClickListener(item["listener"] as? View.OnClickListener)
        h.syncButton.setOnClickListener(item["btn_listener"] as? View.OnClickListener)
        h.partnerButton.setOnClickListener(item["partner_btn_listener"] as? View.OnClickListener)
        h.inviteButton.setOnClickListener(item["invite_partner_btn_listener"] as? View.OnClickListener)
        if (h.layoutListener == null) {
            h.layoutListener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                if (bottom - top != oldBottom - oldTop) listener?.onHeaderResized()
            }.also { h.account.addOnLayoutChangeListener(it) }
        }
    }

    private fun bindBackup(h: Holder) {
        h.backup.visibility = View.VISIBLE
        h.backup.setOnCheckedChangeListener(null)
        val ids = intArrayOf(R.id.rb_backup_daily, R.id.rb_backup_weekly, R.id.rb_backup_monthly, R.id.rb_backup_off)
        val current = config.UserPrefs.getBackupType(activity)
        h.backup.findViewById<RadioButton>(ids[current.coerceIn(0, 3)])!!.isChecked = true
        h.backup.setOnCheckedChangeListener { _, checkedId ->
            val type = ids.indexOf(checkedId)
            if (type >= 0 && type != config.UserPrefs.getBackupType(activity)) backupOptionHandler?.select(backupOptions[type])
        }
    }
}
