/*
 * Lists the ShowFile entries passed in the intent's "list" extra and lets the user pick one to
 * restore. The adapter's type field is the shared state. In mode 0, a tap records the position as
 * selectId and switches to mode 1. In mode 1, a tap opens a replace-warning confirmation. Close
 * and back return from mode 1 to mode 0, or finish the screen.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.os.Bundle
import android.widget.AdapterView
import unnamed.BaseActivity2 as BaseActivity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.sync.googledrive.ShowFile
import em.RestoreConfirmListener
import gi.DriveFileListBinding
import unnamed.DialogHelper
import com.dralavia.periodcalendar.analytics.ErrorReporter
import vh.DriveFileAdapter

class DriveFileListActivity : BaseActivity() {

    var fileList: ArrayList<ShowFile> = ArrayList()
    lateinit var adapter: DriveFileAdapter
    lateinit var binding: DriveFileListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findView must run before initData, because initData sets the adapter on binding.lvList
        // and the lateinit binding would otherwise be unset.
        findView()
        initData()
        initView()
    }

    override fun findView() {
        binding = DriveFileListBinding.inflate(layoutInflater)
        setContentViewCustom(binding.root, true)
    }

    override fun setTAG() {
        TAG = "DriveFileListActivity"
    }

    override fun initData() {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        fileList = (intent.getSerializableExtra("list") as ArrayList<ShowFile>?) ?: ArrayList()
        adapter = DriveFileAdapter(
            this,
            fileList,
            if (fileList.size == 1) {
                1
            } else {
                0
            }
        )
        binding.lvList.adapter = this.adapter
    }

    override fun initView() {
        binding.ivClose.setOnClickListener {
            // Taps are ignored while mOnButtonClicked is set.
            if (mOnButtonClicked) {
                return@setOnClickListener
            }
            enableBtn()
            handleBack()
        }

        binding.lvList.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, i, _ ->
                when (adapter.type) {
                    0 -> {
                        // Change View Type
                        adapter.type = 1
                        adapter.selectId = i
                        adapter.notifyDataSetChanged()
                    }
                    1 -> {
                        // selectId is the position chosen in mode 0, and i is the position tapped
                        // now; the listener receives both.
                        val selectId = adapter.selectId
                        try {
                            DialogHelper.showConfirmDialog(
                            this@DriveFileListActivity,
                            R.string.transition_option_gd,
                            R.string.warning_replace_from_file,
                            R.string.ok,
                            RestoreConfirmListener(this@DriveFileListActivity, selectId, i)
                        )
                        } catch (e: Exception) {
                            // A failure while showing the dialog is reported instead of crashing
                            // the activity.
                            ErrorReporter.getInstance()!!.reportException(this@DriveFileListActivity, e)
                        }
                    }
                }
            }
    }

    override fun handleBack() {
        when (adapter.type) {
            0 -> finish()
            // A single-file list never had a mode 0 to return to, so back finishes the screen.
            1 -> if (fileList.size == 1) {
                finish()
            } else {
                adapter.type = 0
                adapter.notifyDataSetChanged()
            }
        }
    }

}
