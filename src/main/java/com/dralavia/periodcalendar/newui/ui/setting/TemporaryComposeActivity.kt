/*
 * Reads an integer tag from the launching intent and gives it, with this activity, to a composable
 * that becomes the whole screen content.
 */
package com.dralavia.periodcalendar.newui.ui.setting

import android.os.Bundle

import androidx.compose.runtime.currentComposer

import unnamed.ActivityContent
import unnamed.BaseComposeActivity
import unnamed.TemporaryComposeContent

class TemporaryComposeActivity : BaseComposeActivity() {
    companion object {
        const val DEFAULT_TAG = 0

        /** Opens the support page of the tag (4 the user guide, 2 help with translation); index picks an entry, -1 none. */
        @JvmStatic
        fun start(activity: android.app.Activity, tag: Int, index: Int) {
            val intent = android.content.Intent(activity, TemporaryComposeActivity::class.java)
            intent.putExtra("tag", tag)
            intent.putExtra("index", index)
            activity.startActivity(intent)
        }

        /** Opens one FAQ entry. */
        @JvmStatic
        fun start(activity: android.app.Activity, faqItem: com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqItemBean) {
            val intent = android.content.Intent(activity, TemporaryComposeActivity::class.java)
            intent.putExtra("tag", TAG_FAQ_DETAIL)
            intent.putExtra("faq_item", faqItem)
            activity.startActivity(intent)
        }

        const val TAG_FAQ_DETAIL = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without a "tag" extra falls back to DEFAULT_TAG.
        val tag = intent.getIntExtra("tag", DEFAULT_TAG)
        val composable = TemporaryComposeContent(tag, this, 0)

        ActivityContent.setContent(this) {
            composable.invoke(currentComposer, 0)
        }
    }
}
