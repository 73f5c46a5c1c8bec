/*
 * Chooses the forum language code and its matching forum URL, and caches the choice in a static
 * field for the life of the process. getForumLanguage fills the cache from the saved setting, or
 * else from the device locale. saveLanguageFromUrl updates both the cache and the saved setting
 * when a visited forum URL implies another language. getForumUrl maps the cached code back to a
 * host.
 */
package app.backup2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.core.DateUtils;

public class ForumLocale {

    /**
     * An empty value means the language is not resolved yet, so the next getForumLanguage call
     * does the lookup.
     */
    private static String cachedLanguage = "";

    public static String getForumLanguage(Context context) {
        if (TextUtils.isEmpty(cachedLanguage)) {
            // A saved language wins over the device locale; the locale is consulted only when
            // nothing is saved.
            cachedLanguage = DateUtils.getSavedLanguage(context);
            if (TextUtils.isEmpty(cachedLanguage)) {
                Locale locale = context.getResources().getConfiguration().locale;
                String language = locale.getLanguage().toLowerCase();
                String country = locale.getCountry().toLowerCase();
                // These eight languages map straight to their own code whatever the country, so
                // ja_JP gives "ja".
                if (language.equals("ja") || language.equals("ru") || language.equals("de") || language.equals("fr") || language.equals("it") || language.equals("es") || language.equals("ko") || language.equals("pt")) {
                    cachedLanguage = language;
                } else if (country.equals("cn") || country.equals("tw")) {
                    cachedLanguage = "zh-" + country;
                } else if (country.equals("hk")) {
                    cachedLanguage = "zh-tw";
                } else {
                    cachedLanguage = "en";
                }
            }
        }
        return cachedLanguage;
    }

    /**
     * This checks the raw preference key, so it ignores both the in-memory cache and the locale
     * fallback.
     */
    public static boolean hasForumLanguage(Context context) {
        return DateUtils.getPrefs(context).contains("forum_lang");
    }

    public static void saveLanguageFromUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The value stays empty for an unrecognised host, which makes the method do nothing.
        String forumLanguage = "";
        if (url.startsWith("https://jp")) {
            forumLanguage = "ja";
        } else if (url.startsWith("https://ru")) {
            forumLanguage = "ru";
        } else if (url.startsWith("https://de")) {
            forumLanguage = "de";
        } else if (url.startsWith("https://fr")) {
            forumLanguage = "fr";
        } else if (url.startsWith("https://it")) {
            forumLanguage = "it";
        } else if (url.startsWith("https://zh-cn")) {
            forumLanguage = "zh-cn";
        } else if (url.startsWith("https://zh-tw")) {
            forumLanguage = "zh-tw";
        } else if (url.startsWith("https://kr")) {
            forumLanguage = "ko";
        } else if (url.startsWith("https://pt")) {
            forumLanguage = "pt";
        } else if (url.startsWith("https://es")) {
            forumLanguage = "es";
        } else if (url.startsWith("https://en")) {
            forumLanguage = "en";
        }
        if (!TextUtils.isEmpty(forumLanguage) && !forumLanguage.equals(getForumLanguage(context))) {
            cachedLanguage = forumLanguage;
            DateUtils.saveForumLanguage(context, forumLanguage);
        }
    }

    public static String getForumUrl(Context context) {
        String forumLanguage = getForumLanguage(context);
        if (forumLanguage.equals("ja")) {
            return "https://jp.forum.example";
        }
        if (forumLanguage.equals("ru")) {
            return "https://ru.forum.example";
        }
        if (forumLanguage.equals("de")) {
            return "https://de.forum.example";
        }
        if (forumLanguage.equals("fr")) {
            return "https://fr.forum.example";
        }
        if (forumLanguage.equals("it")) {
            return "https://it.forum.example";
        }
        if (forumLanguage.equals("zh-cn")) {
            return "https://zh-cn.forum.example";
        }
        if (forumLanguage.equals("zh-tw")) {
            return "https://zh-tw.forum.example";
        }
        if (forumLanguage.equals("es")) {
            return "https://es.forum.example";
        }
        if (forumLanguage.equals("ko")) {
            return "https://kr.forum.example";
        }
        if (forumLanguage.equals("pt")) {
            return "https://pt.forum.example";
        }
        // Any code not listed above, including "en", falls back to the English forum.
        return "https://en.forum.example";
    }
}
