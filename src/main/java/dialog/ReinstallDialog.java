/*
 * Chooses a localized title, message, storage hint and two button labels from the activity's
 * locale when the object is built, and keeps them in fields that showDialog reads later.
 * showDialog reports and logs why it was called, then builds an alert that cannot be cancelled.
 * The alert body carries an error code that depends on whether the app is installed on external
 * storage. The positive button opens the app's Google Play page and closes the activity. The
 * negative button sets two settings flags and closes the activity. If building or showing the
 * alert throws an Exception, the message is shown as a toast instead.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.Toast;

import app.core.AppSettings;
import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.backup2.AppUtil;
import app.backup2.EventReporter;
import app.backup2.IntentFactory;

import java.util.Locale;

/**
 * Localized dialog asking the user to reinstall the app from Google Play.
 */
public class ReinstallDialog {
	/**
	 * Supplies the configuration locale, the dialog and toast context, and the target of
	 * startActivity and finish. It is held for the whole life of this object.
	 */
	private Activity activity;
	/**
	 * Filled once by loadStrings. Every branch, including the final else, assigns all five, so
	 * none of them is null by the time showDialog reads them.
	 */
	private String title, message, memoryHint, positiveLabel, negativeLabel;

	/**
	 * activity must be non-null, because loadStrings dereferences it at once. The texts are fixed
	 * here, so a locale change after construction is not seen by this instance; create a new one
	 * to pick up new texts.
	 */
	public ReinstallDialog(Activity activity) {
		this.activity = activity;
		loadStrings();
	}

	private void loadStrings() {
		// Every branch matches with Locale.equals, which compares language, country and variant
		// together. Language-only locales such as Locale.FRENCH or new Locale("es") are compared
		// with the current language alone, so they match any country. Country locales such as
		// Locale.ITALY or Locale.GERMANY match only that one country. Any other locale gets the
		// English default.
		Locale currentLocale = activity.getResources().getConfiguration().locale;
		// Built from the language code alone, dropping country and variant, for the language-only
		// branches. Example: fr_CA gives "fr", which equals Locale.FRENCH, so the French branch
		// runs. it_CH gives currentLocale it_CH, which is not Locale.ITALY (it_IT), and no later
		// branch tests "it", so it ends in the English default.
		Locale currentLanguage = new Locale(currentLocale.getLanguage());
		// French
		if (currentLanguage.equals(Locale.FRENCH)) {
			// Branches are tested top to bottom and the first match wins. A new language needs a
			// branch before the final else that assigns all five fields, or a field could keep a
			// null value.
			title = "Incliner";
			message = "Fichier corrompu, s'il vous plaît réinstaller l'application à partir de Google Play. Ne vous inquiétez pas, vos données seront automatiquement restaurées après la réinstallation de l'application.";
			memoryHint = "Installation de la mémoire interne est fortement recommandé pour le travail correctement.";
			positiveLabel = "réinstaller";
			negativeLabel = "Annuler";
		}
		// Italian
		else if (currentLocale.equals(Locale.ITALY)) {
			title = "Consiglio";
			message = "File danneggiato, reinstallare l'app da Google Play. Non preoccupatevi, i vostri dati verranno ripristinati automaticamente dopo aver reinstallato l'applicazione.";
			memoryHint = "Installazione di memoria interna è altamente raccomandato per il lavoro correttamente.";
			positiveLabel = "reinstallare";
			negativeLabel = "Cancella";
		}
		// German
		else if (currentLocale.equals(Locale.GERMANY)) {
			// German matches only de_DE as a whole locale. de_AT or de_CH reach no other branch
			// for "de" and get English.
			title = "Tipp";
			message = "Die Datei ist beschädigt.Machen Sie sich keine Sorgen, Ihre Daten werden automatisch wiederhergestellt, nachdem Sie die Anwendung neu installiert haben.";
			memoryHint = "Interner Speicher Installation wird dringend empfohlen für die Arbeit richtig.";
			positiveLabel = "Neuinstallation";
			negativeLabel = "Abbruch";
		}
		// Spanish
		else if (currentLanguage.equals(new Locale("es"))) {
			title = "Consejo";
			message = "Archivo dañado, por favor, vuelva a instalar la aplicación desde Google Play. No te preocupes, los datos se restaurarán automáticamente después de volver a instalar la aplicación.";
			memoryHint = "Instalación de la memoria interna es muy recomendable para el trabajo correctamente.";
			positiveLabel = "reinstalar";
			negativeLabel = "Cancelar";
		}
		// Korea
		else if (currentLocale.equals(Locale.KOREA)) {
			title = "도움말";
			message = "손상된 파일, 구글 플레이에서 응용 프로그램을 다시 설치하십시오. 응용 프로그램을 다시 설치 한 후 걱정하지 마세요, 당신의 데이터가 자동으로 복원됩니다.";
			memoryHint = "내장 메모리 설치는 매우 제대로 작동하는 것이 좋습니다.";
			positiveLabel = "재설치";
			negativeLabel = "취소";
		}
		// Japanese
		else if (currentLocale.equals(Locale.JAPAN)) {
			title = "ヒント";
			message = "破損したファイル、Google Playからアプリケーションを再インストールしてください。アプリケーションを再インストールした後、心配しないで、あなたのデータは自動的に復元されます。";
			memoryHint = "内蔵メモリのインストールは非常に適切に作業することをお勧めします。";
			positiveLabel = "再インストール";
			negativeLabel = "キャンセル";
		}
		// Thai
		else if (currentLocale.equals(new Locale("th", "TH"))) {
			// Thai needs exactly th_TH. A plain "th" locale or any other Thai country falls
			// through to the English default.
			title = "ปลาย";
			message = "แฟ้มที่เสียหายโปรดติดตั้งโปรแกรมจาก Google Play ไม่ต้องกังวลข้อมูลของคุณจะถูกเรียกคืนโดยอัตโนมัติหลังจากที่คุณติดตั้งโปรแกรม";
			memoryHint = "การติดตั้งหน่วยความจำภายในแนะนำเป็นอย่างยิ่งสำหรับการทำงานอย่างถูกต้อง";
			positiveLabel = "ติดตั้งใหม่";
			negativeLabel = "ยกเลิก";
		}
		// Taiwan
		else if (currentLocale.equals(Locale.TAIWAN)) {
			// zh_TW gets the traditional texts and zh_CN the simplified ones below. A locale such
			// as zh_HK or plain "zh" matches neither and gets English.
			title = "提示";
			message = "文件損壞，請從Google Play重新安裝應用程序。不要擔心，重新安裝應用程序後您的數據將被自動恢復。";
			memoryHint = "強烈推薦安裝至手機內存，使得程序能夠正常運行。";
			positiveLabel = "重新安裝";
			negativeLabel = "取消";
		}
		// CHINESE
		else if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			title = "提示";
			message = "文件损坏，请从Google Play重新安装应用程序。不要担心，重新安装应用程序后您的数据将被自动恢复。";
			memoryHint = "强烈推荐安装至手机内存，使得程序能够正常运行。";
			positiveLabel = "重新安装";
			negativeLabel = "取消";
		}
		// Arabic
		else if (currentLanguage.equals(new Locale("ar"))) {
			title = "نصيحه";
			message = "الملف التالف ، يرجى إعادة تثبيت التطبيق من Google Play. لا تقلق، سوف يتم استعادة البيانات الخاصة بك تلقائيا بعد إعادة تثبيت التطبيق.";
			memoryHint = "ينصح تركيب ذاكرة داخلية عالية للعمل بشكل صحيح.";
			positiveLabel = "إعادة تثبيت";
			negativeLabel = "إلغاء";
		}
		// Russian
		else if (currentLanguage.equals(new Locale("ru"))) {
			title = "Совет";
			message = "Файл поврежден, пожалуйста, переустановите приложение из Google Play. Не волнуйтесь, ваши данные будут восстановлены автоматически после переустановки приложения.";
			memoryHint = "Установка Внутренняя память настоятельно рекомендуется для работы должным образом.";
			positiveLabel = "Переустановите";
			negativeLabel = "Отмена";
		}
		// Indonesian
		else if (currentLocale.equals(new Locale("in", "ID"))) {
			// Indonesian is compared as the whole locale with language "in" and country "ID". A
			// locale whose language code differs from "in" does not match this branch.
			title = "Tip";
			message = "Berkas rusak, silahkan menginstal ulang aplikasi dari Google Play. Jangan khawatir, data Anda akan dikembalikan secara otomatis setelah Anda menginstal ulang aplikasi.";
			memoryHint = "Instalasi Memori internal sangat dianjurkan untuk bekerja dengan baik.";
			positiveLabel = "Instal ulang";
			negativeLabel = "Batal";
		}
		// Turkish
		else if (currentLanguage.equals(new Locale("tr"))) {
			title = "İpucu";
			message = "Bozuk dosya, Google Play Uygulama lütfen yeniden yükleyin. Uygulamayı yeniden yükledikten sonra merak etmeyin, veri otomatik olarak geri yüklenir.";
			memoryHint = "Dahili bellek takılması kuvvetle düzgün çalışması için tavsiye edilir.";
			positiveLabel = "yeniden takın";
			negativeLabel = "İptal";
		}
		// Portugal
		else if (currentLanguage.equals(new Locale("pt"))) {
			title = "Dica";
			message = "Arquivo corrompido, reinstale o aplicativo do Google Play. Não se preocupe, seus dados serão restaurados automaticamente depois que você reinstalar o aplicativo.";
			memoryHint = "Instalação de memória interna é altamente recomendado para o trabalho corretamente.";
			positiveLabel = "reinstalar";
			negativeLabel = "Cancelar";
		}
		// Greek
		else if (currentLanguage.equals(new Locale("el"))) {
			title = "Πληροφορία";
			message = "Αλλοιωμένο αρχείο, παρακαλούμε εγκαταστήστε ξανά το εφαρμογών από το Google Play. Μην ανησυχείτε, τα δεδομένα σας θα αποκατασταθεί αυτόματα μετά την επανεγκατάσταση της εφαρμογής.";
			memoryHint = "Εσωτερική εγκατάσταση μνήμη συνιστάται ιδιαίτερα για το έργο σωστά.";
			positiveLabel = "Επανεγκαταστήστε";
			negativeLabel = "Άκυρο";
		}
		// Serbian
		else if (currentLanguage.equals(new Locale("sr"))) {
			title = "Савет";
			message = "Датотека оштећена, молимо вас да вратите апликације са Гоогле Плаи. Не брините, ваши подаци ће бити аутоматски враћена након што инсталирате апликацију.";
			memoryHint = "Инсталација Интерна меморија се препоручује за рад исправно.";
			positiveLabel = "Поново инсталирајте";
			negativeLabel = "Откажи";
		}
		// Bulgarian
		else if (currentLanguage.equals(new Locale("bg"))) {
			title = "Съвет";
			message = "Файл повреден, моля, инсталирайте отново от приложенията Играй Google. Не се притеснявайте, че данните ви ще бъдат възстановени автоматично след преинсталиране на заявлението.";
			memoryHint = "Вътрешна инсталация памет е силно препоръчително за да работи правилно.";
			positiveLabel = "Преинсталиране";
			negativeLabel = "Отмени";
		}
		// Ukrainian
		else if (currentLanguage.equals(new Locale("uk"))) {
			title = "Порада";
			message = "Файл пошкоджений, будь ласка, перевстановіть додаток з Google Play. Не хвилюйтеся, ваші дані будуть відновлені автоматично після Перезавантаження телефону.";
			memoryHint = "Установка Внутрішня пам'ять настійно рекомендується для роботи належним чином.";
			positiveLabel = "перевстановлення";
			negativeLabel = "Відмінити";
		}
		// Persian
		else if (currentLanguage.equals(new Locale("fa"))) {
			title = "راهنمایی";
			message = "فایل خراب شده، لطفا نصب مجدد برنامه از Google Play.نگران نباشید، اطلاعات خود را به صورت خودکار ترمیم بعد از اینکه شما برنامه را نصب مجدد.";
			memoryHint = "نصب و راه اندازی حافظه داخلی است که به شدت برای کار توصیه می شود به درستی.";
			positiveLabel = "نصب مجدد";
			negativeLabel = "لغو";
		}
		// Dutch // Nederlands
		else if (currentLanguage.equals(new Locale("nl"))) {
			title = "Tip";
			message = "Bestand beschadigd, neem dan opnieuw installeren van de applicatie van Google Play. Maak je geen zorgen, worden uw gegevens automatisch worden hersteld nadat u de toepassing opnieuw installeren.";
			memoryHint = "Het interne geheugen van de installatie is een echte aanrader voor het werk naar behoren.";
			positiveLabel = "opnieuw installeren";
			negativeLabel = "Annuleren";

		}
		// Polish // Polski
		else if (currentLanguage.equals(new Locale("pl"))) {
			title = "Porada";
			message = "Plik uszkodzony, należy ponownie zainstalować aplikację z Google Play. Nie martw się, Twoje dane zostaną automatycznie przywrócone po ponownej instalacji aplikacji.";
			memoryHint = "Instalacja wewnętrzna pamięć jest szczególnie polecany do pracy prawidłowo.";
			positiveLabel = "Zainstaluj ponownie";
			negativeLabel = "Anuluj";
		}
		// Slovakia // Slovenský
		else if (currentLanguage.equals(new Locale("sk"))) {
			title = "Tip";
			message = "Súbor poškodený, prosím, nainštalujte aplikáciu z Google Play. Nebojte sa, vaše dáta budú automaticky obnovená po preinštalovaní aplikácie.";
			memoryHint = "Inštalácia Vnútorná pamäť je vysoko odporúčané pre prácu správne.";
			positiveLabel = "preinštalovať";
			negativeLabel = "Zruš";

		}
		// Denmark // Dansk
		else if (currentLanguage.equals(new Locale("da"))) {
			title = "Tip";
			message = "Fil beskadiget, skal du geninstallere App fra Google Play. Må ikke bekymre dig, vil dine data blive gendannet automatisk, når du geninstallere programmet.";
			memoryHint = "Hukommelsesinstallationen Intern er stærkt anbefales til arbejde ordentligt.";
			positiveLabel = "Geninstaller";
			negativeLabel = "Kassér";
		}
		// Hungarian // Magyar
		else if (currentLanguage.equals(new Locale("hu"))) {
			title = "Tipp";
			message = "Fájl sérült, telepítse újra az alkalmazást Google Play. Ne aggódj, az adatok automatikusan helyreáll után újra az alkalmazást.";
			memoryHint = "A belső memória telepítése erősen ajánlott működni.";
			positiveLabel = "újratelepítése";
			negativeLabel = "Mégsem";
		}
		// Romanian // Română
		else if (currentLanguage.equals(new Locale("ro"))) {
			title = "Sfat";
			message = "Fișier deteriorat, vă rugăm să reinstalați App de la Google Play. Nu vă faceți griji, datele vor fi restaurate automat după ce reinstalați aplicația.";
			memoryHint = "Instalare Memoria internă este foarte recomandat pentru munca în mod corespunzător.";
			positiveLabel = "reinstala";
			negativeLabel = "Anulare";
		}
		// Vietnam // Tiếng Việt
		else if (currentLanguage.equals(new Locale("vi"))) {
			title = "me\u0323o";
			message = "Tập tin bị hỏng, xin vui lòng cài đặt lại các ứng dụng từ Google Play. Đừng lo lắng, dữ liệu của bạn sẽ được phục hồi tự động sau khi bạn cài đặt lại ứng dụng.";
			memoryHint = "Cài đặt bộ nhớ trong là rất khuyến khích cho hoạt động đúng.";
			positiveLabel = "cài đặt lại";
			negativeLabel = "Huỷ";
		}
		// Albanian // Shqiptarisht
		else if (currentLanguage.equals(new Locale("sq"))) {
			title = "Këshillë";
			message = "Paraqesë korruptuar, ju lutem riinstaloni app nga Google Luaj. Mos u shqetësoni, të dhënat tuaja do të rivendoset automatikisht pas ju reinstall aplikimin.";
			memoryHint = "Instalimi Kujtesa e brendshme është shumë e rekomanduar për punën si duhet.";
			positiveLabel = "Reinstalo";
			negativeLabel = "Anulloje";
		}
		// Macedonian // Македонски
		else if (currentLanguage.equals(new Locale("mk"))) {
			title = "Совет";
			message = "Поднесе оштетени, ве молиме повторно инсталирајте на App од Google Play. Не грижете се, вашите податоци ќе бидат обновени автоматски откако ќе ја инсталирате апликацијата.";
			memoryHint = "Внатрешна меморија инсталација е високо препорачливо за работа правилно.";
			positiveLabel = "Реинсталирај";
			negativeLabel = "Откажи";
		}
		// Croatian
		else if (currentLanguage.equals(new Locale("hr"))) {
			title = "Savjet";
			message = "Datoteka oštećena, molimo reinstalirati aplikacije s Google Play. Ne brinite, vaši podaci će se automatski vraćaju nakon što ponovno instalirati program.";
			memoryHint = "Instalacija Interna memorija je vrlo preporučljivo za posao ispravno.";
			positiveLabel = "Reinstalirajte";
			negativeLabel = "Prekid";
		}
		// Hindi
		else if (currentLanguage.equals(new Locale("hi"))) {
			title = "युक्ति";
			message = "भ्रष्ट फाइल, गूगल प्ले से अनुप्रयोग को पुन: स्थापित करें. आप आवेदन को पुन: स्थापित करने के बाद चिंता मत करो, अपने डेटा स्वचालित रूप से बहाल कर दिया जाएगा.";
			memoryHint = "आंतरिक स्मृति स्थापना अत्यधिक ठीक से काम के लिए सिफारिश की है.";
			positiveLabel = "पुन: स्थापित करें";
			negativeLabel = "रद्द करें";
		}
		// Malay
		else if (currentLanguage.equals(new Locale("ms"))) {
			title = "Tip";
			message = "Fail rosak, sila memasang semula aplikasi dari Google Play. Jangan bimbang, data anda akan dipulihkan secara automatik selepas anda memasang semula permohonan itu.";
			memoryHint = "Pemasangan memori dalaman amat disyorkan untuk kerja-kerja dengan betul.";
			positiveLabel = "Pasang semula";
			negativeLabel = "Batal";
		}
		// other Language
		else {
			// Reached by every locale that no branch above matched, including country-only misses
			// such as it_CH or ko_KP.
			title = "Tip";
			message = "File corrupted, please reinstall the App from Google Play. Don’t worry, your data will be restored automatically after you reinstall the application.";
			memoryHint = "Internal memory installation is highly recommended for work properly.";
			positiveLabel = "Reinstall";
			negativeLabel = "Cancel";
		}
	}

	/**
	 * content is only passed to the event report and the log; it never appears in the dialog. Call
	 * this on the activity's UI thread, since it builds and shows an AlertDialog and a Toast.
	 */
	public void showDialog(String content) {
		try {
			// The event and the log line are written before any dialog work, so they are recorded
			// even when building or showing the dialog fails and the toast path runs.
			EventReporter.getInstance().reportEvent(activity, "提示重装对话框",
					content, "");
			CrashReportManager.getInstance().writeLog(activity, "提示重装:"+content);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			// Picks the body and the error code together: 101 with the memory hint when the app is
			// on external storage, 100 without it otherwise. The chosen code is also written to
			// the log on its own.
			if (AppUtil.isOnExternalStorage(activity)) {
				// Html.fromHtml interprets the joined text as HTML. The br tag starts a new line
				// and the font tag colours the code red. memoryHint is joined directly after
				// message with no space or break, and any markup in a localized string would be
				// interpreted as well.
				builder.setMessage(Html.fromHtml(message + memoryHint + "<br>ErrorCode : <font color='red'>101</font>"));
				CrashReportManager.getInstance().writeLog(activity, "101");
			} else {
				builder.setMessage(Html.fromHtml(message + "<br>ErrorCode : <font color='red'>100</font>"));
				CrashReportManager.getInstance().writeLog(activity, "100");
			}
			// Back presses and taps outside the dialog do not close it, so the user must press a
			// button. Both buttons finish the activity.
			builder.setCancelable(false);

			// Runs later, when the button is clicked and after showDialog has returned, so the try
			// and catch around this method do not cover this listener.
			builder.setPositiveButton(positiveLabel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Reset before leaving the app, in the same way as the negative
							// button.
							AppSettings.getInstance().hasBeenRated = false;
							// The primary intent for the store URL is tried first. Only
							// ActivityNotFoundException switches to the fallback intent with the
							// same URL, and that exception is then recorded. An exception from the
							// fallback startActivity is not caught here and leaves onClick.
							try {
								// Start Google Play
								activity.startActivity(IntentFactory.createIntent(activity, "https://play.google.com/store/apps/details?id=com.example." + "periodcalendar"));
							} catch (android.content.ActivityNotFoundException anfe) {
								activity.startActivity(IntentFactory.createFallbackIntent(activity, "https://play.google.com/store/apps/details?id=com.example." + "periodcalendar"));
								CrashReporter.getInstance().recordException2(activity, anfe);
							}
							// close app, re-install
							activity.finish();

							// dismiss runs after finish. Any exception from it is recorded instead
							// of thrown, so the click handler ends normally.
							try {
								dialog.dismiss();
							} catch (Exception e) {
								CrashReporter.getInstance().recordException2(activity, e);
							}

						}
					});
			builder.setNegativeButton(negativeLabel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Sets passcodeSet and resets hasBeenRated, then closes the activity
							// without opening the store.
							AppSettings.getInstance().passcodeSet = true;
							AppSettings.getInstance().hasBeenRated = false;
							activity.finish();
						}
					});
			builder.create();
			// AlertDialog.Builder.show creates the dialog from the builder's settings and displays
			// it.
			builder.show();
		} catch (Exception e) {
			// The fallback for any Exception thrown while reporting, logging, building or showing.
			// It displays only the localized message, without the memory hint or error code, and
			// then records the exception.
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			CrashReporter.getInstance().recordException2(activity, e);
		}catch(Error e){
			e.printStackTrace();
		}
	}
}
