/*
 * Carries the theme package name and three flags recording whether theme navigation began from the
 * theme dialog, from a change made in that dialog, or from the main dialog. The no-argument
 * constructor fills an empty package name and false flags, so an instance can be built without
 * arguments. toString lists all four fields.
 */
package com.dralavia.periodcalendar.oldtheme.theme.domain.navigation

/**
 * 主题预配置
 */
data class NavThemePreConfig(
    @JvmField val packageName: String,
    @JvmField val fromThemeDialog: Boolean,
    @JvmField val fromThemeDialogChange: Boolean,
    @JvmField val fromMainDialog: Boolean,
) : INavThemeConfig {

    /**
     * 空参构造，所有字段取默认值
     */
    @Suppress("unused")
    constructor() : this(
        packageName = "",
        fromThemeDialog = false,
        fromThemeDialogChange = false,
        fromMainDialog = false,
    )

    override fun toString(): String {
        return "NavThemePreConfig(packageName=$packageName, fromThemeDialog=$fromThemeDialog," +
                " fromThemeDialogChange=$fromThemeDialogChange, fromMainDialog=$fromMainDialog)"
    }

    companion object {
        /**
         * Fixed version id; changing it breaks reading instances serialized under the previous id.
         */
        private const val serialVersionUID = 7881850477681503772L
    }
}
