/*
 * Carries the arguments for opening the theme page: where the navigation came from, the pet source
 * type, the target theme and optional pet index, the entrance, and whether to go on to settings.
 * Only isShowPetDialog and fromMainDialog have defaults, both false, so every other field must be
 * passed. toString is written out by hand and lists every field in declaration order.
 */
package com.dralavia.periodcalendar.oldtheme.theme.domain.navigation

/**
 * 主题页导航配置
 */
data class NavThemeConfig(
    @JvmField val isShowPetDialog: Boolean = false,
    @JvmField val isThemeChanged: Boolean,
    @JvmField val isFromThemeDialog: Boolean,
    @JvmField val from: String,
    @JvmField val petFromType: String,
    @JvmField val targetTheme: String,
    @JvmField val targetPetIndex: Int?,
    @JvmField val needGoSetting: Boolean,
    @JvmField val entrance: String?,
    @JvmField val fromMainDialog: Boolean = false,
) : INavThemeConfig {

    override fun toString(): String {
        return "NavThemeConfig(isShowPetDialog=$isShowPetDialog, isThemeChanged=$isThemeChanged," +
                " isFromThemeDialog=$isFromThemeDialog, from=$from, petFromType=$petFromType," +
                " targetTheme=$targetTheme, targetPetIndex=$targetPetIndex, needGoSetting=$needGoSetting," +
                " entrance=$entrance, fromMainDialog=$fromMainDialog)"
    }

    companion object {
        /**
         * Fixed version id for Java serialization; changing it makes instances serialized under
         * the old id fail to deserialize.
         */
        private const val serialVersionUID = -4607610742297877344L
    }
}
