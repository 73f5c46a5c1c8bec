/*
 * Enumerates the app's named pages, each paired with a title string. The enum carries only this
 * name-to-title pairing; nothing else in it reads or changes the titles. Every title repeats its
 * constant's name, with one exception noted below.
 */
package com.dralavia.periodcalendar.newui.ui

enum class NavHostEnum(val title: String) {
    TodayPage("TodayPage"),
    CalendarPage("CalendarPage"),
    SelfCarePage("SelfCarePage"),
    AnalysisPage("AnalysisPage"),
    MainPage("MainPage"),
    BodyStage("BodyStage"),
    MenstrualCrampsRelief("MenstrualCrampsRelief"),
    WorkOutPage("WorkOutPage"),
    WorkoutDonePage("WorkoutDonePage"),
    MyCyclesPage("MyCyclesPage"),
    PeriodHistoryEditPage("PeriodHistoryEditPage"),
    PregnancyHistoryEditPage("PregnancyHistoryEditPage"),

    TemperaturePage("TemperaturePage"),
    WeightPage("WeightPage"),
    KegelPage("KegelPage"),
    KegelListPage("KegelListPage"),
    WaterChartPage("WaterChartPage"),
    SymptomTopPage("SymptomTopPage"),
    SymptomAnalysisPage("SymptomAnalysisPage"),
    FertilityReportPage("FertilityReportPage"),
    OTestReportPage("OTestReportPage"),
    BreastReportPage("BreastReportPage"),
    PeriodLengthSetting("PeriodLengthSetting"),
    PrivacyPolicy("PrivacyPolicy"),
    HelpTranslate("HelpTranslate"),
    HelpCorrect("HelpCorrect"),
    FaqListScreen("FaqListScreen"),
    FaqDetailScreen("FaqDetailScreen"),
    LegendList("LegendList"),

    ThemePrePage("ThemePrePage"),

    ThemeAndPetOldPage("ThemeAndPetOldPage"),

    ShowHideThemePetOldPage("ShowHideThemePetOldPage"),
    /**
     * The title here is "OldThemeRefactorAndPetPage", not the constant's name, so anything that
     * matches on title must use that string.
     */
    OldThemeRefactorPage("OldThemeRefactorAndPetPage"),
    OldThemeRefactorPrePage("OldThemeRefactorPrePage"),
    OldThemeRefactorShowHidePage("OldThemeRefactorShowHidePage"),
}
