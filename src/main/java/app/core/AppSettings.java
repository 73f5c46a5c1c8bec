/*
 * Holds the app's shared state in one lazily created object: sync and backup flags, references to
 * open screens, language tables, translator credits and display preferences with their defaults.
 * Callers get the shared object from getInstance and read or write its public fields directly;
 * only getInstance is synchronized, so field access has no locking of its own. reset drops the
 * shared object, and the next getInstance builds a fresh one with every field back at the defaults
 * declared here.
 */
package app.core;

import com.dralavia.periodcalendar.CalendarActivity;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.SettingActivity222;
import com.dralavia.periodcalendar.subnote.NotePillActivity;

import java.util.List;
import java.util.Random;

public class AppSettings {
    /**
     * Null before the first getInstance call and again after reset; getInstance fills it on
     * demand.
     */
    private static AppSettings instance;
    public long lastSyncTime;
    /** Network time found when the phone clock is off by more than 50 hours; 0 when not checked. */
    public long correctedTime = 0;
    /** Set once the user rated the app; notifications then open the main screen directly instead of the start screen. */
    public boolean hasBeenRated = false;
    public boolean inited = false;
    public int selectedIndex = -1;
    public int pendingId = -1;
    /**
     * Final and false, so any check of this flag always sees false.
     */
    public final boolean disabled = false;
    public boolean dismissed = false;
    public boolean syncing = false;
    /**
     * Starts null rather than empty, so code that reads it must check for null before iterating.
     */
    public List<com.dropbox.core.v2.files.FileMetadata> backupFiles = null;
    public boolean inProgress = false;
    public boolean needsRefresh = false;
    public boolean loaded = false;
    public String currentLanguage = "";
    public boolean dirty = false;
    /**
     * Each of the four screen references starts null; a caller that uses one must handle the case
     * where that screen has not been stored here.
     */
    public MainActivity mainActivity = null;
    public SettingActivity222 settingActivity = null;
    public CalendarActivity calendarActivity = null;
    public NotePillActivity notePillActivity = null;
    /** Where the last period input came from ("日历" for the calendar), for the period logs. */
    public String inputSource = "";
    public boolean passcodeSet = false;
    public boolean randomFlag = false;
    public boolean locked = false;
    public boolean notifyEnabled = false;
    public long startTime = 0;
    public boolean showWelcome = true;
    public long lastBackupTime = 0;
    public boolean reminderShown = false;
    public String lastMessage = "";
    /**
     * Starts at -1, unlike the other time fields, which start at 0.
     */
    public long lastOpenedTime = -1;
    public boolean cloudSync = false;

    /**
     * Thirty-nine display names whose order matches languageLabels index for index. A language is
     * picked by its position in the list, and selectedIndex starts at -1, a position that matches
     * no entry.
     */
    public String[] languageNames = new String[]{
        "English",
        "Français",
        "Italiano",
        "Deutsch",
        "Español",
        "한국어",
        "日本語",
        "ภาษาไทย",
        "繁體中文",
        "简体中文",
        "العربية",
        "Русский",
        "Indonesia",
        "Türkçe",
        "Português (Brasil)",
        "Português (Portugal)",
        "Ελληνικά",
        "Српски",
        "Български",
        "Українська",
        "فارسی",
        "Nederlands",
        "Polski",
        "Slovenský",
        "Dansk",
        "Magyar",
        "Română",
        "Melayu",
        "Shqiptar",
        "Tiếng Việt",
        "Македонски",
        "Hrvatski",
        "हिंदी",
        "עברית",
        "اردو",
        "Svenska",
        "Čeština",
        "Norsk",
        "Suomi"
    };

    /**
     * Same languages in the same order as languageNames, each followed by a short code in
     * parentheses; index 8 is "繁體中文" in one list and "繁體中文(tw)" in the other. Both Portuguese
     * entries carry "(pt)", so the code alone cannot tell positions 14 and 15 apart; only the
     * index can.
     */
    public String[] languageLabels = new String[]{
        "English(en)",
        "Français(fr)",
        "Italiano(it)",
        "Deutsch(de)",
        "Español(es)",
        "한국어(ko)",
        "日本語(ja)",
        "ภาษาไทย(th)",
        "繁體中文(tw)",
        "简体中文(cn)",
        "العربية(ar)",
        "Русский(ru)",
        "Indonesia(in)",
        "Türkçe(tr)",
        "Português (Brasil)(pt)",
        "Português (Portugal)(pt)",
        "Ελληνικά(el)",
        "Српски(sr)",
        "Български(bg)",
        "Українська(uk)",
        "فارسی(fa)",
        "Nederlands(nl)",
        "Polski(pl)",
        "Slovenský(sk)",
        "Dansk(da)",
        "Magyar(hu)",
        "Român(ro)",
        "Melayu(ms)",
        "Shqiptar(sq)",
        "Tiếng Việt(vi)",
        "Македонски(mk)",
        "Hrvatski(hr)",
        "हिंदी(hi)",
        "עברית(iw)",
        "اردو(ur)",
        "Svenska(sv)",
        "Čeština(cs)",
        "Norsk(nb)",
        "Suomi(fi)"
    };

    /**
     * Each entry is a language, a tab-separated dash and a name. Splitting on the tab character
     * gives three parts with surrounding spaces, so the parts need trimming before use.
     */
    public String[] translatorCredits = new String[]{
        "Český \t -\t Ivo Lanner",
        "Việt \t -\t Lê Bảo Ngọc",
        "Greece \t -\t Δάφνη Σταρίδου",
        "Czech \t -\t Ivo Lanner",
        "Malaysia \t -\t Aisyah Kamarul",
        "Persian \t -\t parisa sohrabi",
        "Persian \t -\tKaveh M.T",
        "Romanian \t -\t Ilinca Voinea",
        "Indonesian \t -\t Dewi Sekar Lestari",
        "Hungarian \t -\t Fodor Zsófia",
        "Spanish \t -\t MarLu Ibarra",
        "Turkish \t -\t Derya Yalçıner",
        "Malaysia \t -\t Aisyah Kamarul",
        "Romanian \t -\t Ioana Dragan",
        "Romanian \t -\t Ilinca Voinea",
        "Romanian \t -\t Radu Petrea",
        "Czech \t -\t Jana Kovářová",
        "Russian \t -\t Yelena Morozkina",
        "Arabic \t -\t ليلى حسان",
        "Spanish \t -\t jordi",
        "German \t -\t Miriam Vogtland",
        "Russian \t -\t Korneva Polina",
        "German \t -\t Greta W.",
        "Czech \t -\t Lukáš Brezina",
        "Czech \t -\t Zuzana",
        "Swedish \t -\t Ebba Strand",
        "Italiano \t -\t Giulia Ferrantini",
        "Polish \t -\t Ola K",
        "English \t -\t Arjun Mehtani",
        "Italiano \t -\t Paola Sartori",
        "Russian \t -\t Ильдар Хабибуллин",
        "Russian \t -\t Irina Sokolenko",
        "Indonesian \t -\t MayLa Moonstone",
        "Serbia \t -\t Jelena Petković",
        "Romanian \t -\t Sorina Balan",
        "Korean \t -\t EUN",
        "Dutch \t -\t Fleur Janssens",
        "Bulgaria \t -\t desislava Petkova",
        "Bulgaria \t -\t Radostina Koleva",
        "Russian \t -\t Дмитрий Ковалевский",
        "German \t -\t SunnyLovesJune",
        "Russian \t -\t Светлана Лисовая",
        "Greece \t -\t ELENI NIKA",
        "Chinese \t -\t Zhou xiaomei",
        "Chinese \t -\t 王晓雯",
        "Russian \t -\t Лена Бурова",
        "Spanish \t -\t Luna Brillante",
        "Japanese \t -\t Yuki Hoshi",
        "Italiano \t -\t Giulia Ferrantini",
        "Spanish \t -\t Inés Quiroga",
        "Turkish \t -\t Derya Yalçıner",
        "Hungarian \t -\t Ildikó Varga",
        "Japanese \t -\t Haruka Tanabe",
        "Spanish \t -\t NoVa",
        "Italiano \t -\t EffeGi Studio",
        "Turkish \t -\t Ayla Kocabaş",
        "Hungarian \t -\t Réka Szalai",
        "Ukraine \t -\t Тарас Гнатюк",
        "Russian \t -\t Kseniya Zvezdochka",
        "Russian \t -\t Вероника Рей",
        "Russian \t -\t Игорь Савченко",
        "Japanese \t -\t Brianna Whitfield",
        "Arabic \t -\t ليلى حسان",
        "Slovakian \t -\t Katarína",
        "Spanish \t -\t yuliana rendon",
        "Russian \t -\t Fatima Karimova",
        "Macedonian \t -\t gjorgji petrovski",
        "Serbia \t -\t Mila Đorđević",
        "Portuguese \t -\t Tiago Ferreirinha",
        "Croatian \t -\t Petra Kovačić",
        "Croatian \t -\t zora",
        "Macedonian \t -\t Biljana Trajkova",
        "Albanian \t -\t Arta Kelmendi",
        "Vietnamese \t -\t Mai Pham",
        "Malaysia \t -\t Nurul Hana Ong",
        "Serbia \t -\t Mila Đorđević",
        "Dutch \t -\t Sanne Verhoef",
        "Indonesian \t -\t Ratna Wulandari",
        "Russian \t -\t Галина Сорокина",
        "Russian \t -\t Volkov Dmitri",
        "Serbia \t -\t Vesna Ristic",
        "Arabic \t -\t Reem Saleh",
        "Romanian \t -\t Dobre Bianca",
        "Denmark \t -\t Freja Holmgaard",
        "Slovakian \t -\t Zuzka",
        "Korean \t -\t Minji Seo",
        "Dutch \t -\t Femke de Wit",
        "Persian \t -\t R. Omid Tavakoli",
        "Persian \t -\t Hossein Babak BABAK",
        "Persian \t -\t Shirin Kazemi",
        "Polish \t -\t kasia.zielak",
        "Dutch \t -\t Ilse de Groot",
        "Greece \t -\t Despina Vlachou",
        "Persian \t -\t arash kiani",
        "Ukraine \t -\t Oksana",
        "Bulgaria \t -\t Teodora T. Dimova",
        "Greece \t -\t Ρένα Μαυρίδου ",
        "Serbia \t -\t Dragan Lukic",
        "Italiano \t -\t Vittorio Bellandi",
        "German \t -\t Heike Brandauer",
        "German \t -\t Jonas Weidner",
        "Turkish \t -\t Kemal AKSOY",
        "Portuguese \t -\t Luana Prado Costa",
        "Indonesian \t -\t Rafi AlHakim",
        "Arabic \t -\t KHALED",
        "Spanish \t -\t Lucía Marquina",
        "Russian \t -\t Nathan",
        "Italiano \t -\t Marta",
        "Italiano \t -\t Giada",
        "Italiano \t -\t Serena Pozzi"
    };

    /**
     * Same format as translatorCredits, but some entries have no space before the first tab.
     * Trimming each part after splitting handles both forms.
     */
    public String[] extraCredits = new String[]{
        "Romanian \t -\t Lavinia Oprea",
        "Russian\t -\t Yelena Morozkina",
        "English\t -\t Harriet Wexley",
        "Croatian\t -\t Krešimir"
    };
    /**
     * The preference fields below begin with the defaults declared here. A fresh object after
     * reset starts from these same values, not from anything stored earlier.
     */
    public boolean firstRun = true;
    public int startPage = 0;
    public int selectedTheme = -1;
    public int fontSize = 0;
    public boolean showNotes = false;
    public boolean showSymptoms = false;
    public boolean showTemperature = true;
    public boolean showMoods = true;
    public boolean showDaysBefore = true;
    public boolean showDayNumbers = false;
    public boolean useMetric = false;
    public boolean alertEnabled = true;
    public boolean useSoundAlert = true;
    public boolean vibrate = false;
    public boolean pinEnabled = false;
    public boolean passwordEnabled = false;
    public boolean weekStartsMonday = true;

    /**
     * The constructor is public, so objects made with it are separate from the shared one and
     * never become what getInstance returns.
     */
    public AppSettings() {
    }

    /**
     * Synchronized so that two threads making the first call cannot both see null and create two
     * objects. randomFlag is drawn only at creation: nextInt(2) returns 0 or 1, so the flag is
     * true with even odds and stays fixed until reset.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
            instance.randomFlag = new Random().nextInt(2) == 1;
        }
        return instance;
    }

    /**
     * Not synchronized, unlike getInstance. References that callers already hold keep pointing to
     * the old object, while later getInstance calls build and return a new one with a freshly
     * drawn randomFlag.
     */
    public static void reset() {
        instance = null;
    }

    /** The language list of debug builds (the same names). */
    public String[] debugLanguageNames = languageNames;
}
