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
