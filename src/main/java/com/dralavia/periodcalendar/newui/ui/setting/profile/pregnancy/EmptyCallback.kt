/*
 * Implements PageCallback with an empty body, so it adds no behaviour.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

import callbacks.PageCallback

class EmptyCallback : PageCallback
