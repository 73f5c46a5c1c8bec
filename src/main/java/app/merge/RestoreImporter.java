/*
 * Reads a backup that arrives as a content Uri. Each Uri-taking method copies the stream into
 * temp.zip in the "restore" cache directory, unzips it there and keeps the entries with one file
 * suffix. It then turns each file's text into JSON through BackupUtils2 and parses the array into
 * model objects. readPeriods, readPills, readPillRecords, readUsers and cleanup all clear that
 * directory, so files from listNoteFiles must go through readNotes before any of those runs. Bad
 * files and bad array elements are skipped after their stack trace is printed, so results can be
 * partial.
 */
package app.merge;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import app.backup2.BackupUtils2;
import archive.IoUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.sync.merge.MergeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateUtils;

public class RestoreImporter {
   /**
    * Cache subdirectory name shared by every BackupUtils2 call here, so extracting, unzipping and
    * clearing all act on the same place.
    */
   String tempDirName = "restore";
   long lastRestoreTime = -1L;

   /**
    * Returns the unzipped files whose names end with suffix. It returns null when the Uri cannot
    * be opened or the unzip fails.
    */
   private File[] extractMatchingFiles(Context context, Uri uri, final String suffix) throws IOException {
      ContentResolver cr = context.getContentResolver();

      InputStream inputStream;
      try {
         inputStream = cr.openInputStream(uri);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         // A missing source gives null instead of an exception; the read methods then return an
         // empty list.
         return null;
      }

      ObjectInputStream in = null;
      FileOutputStream out = null;
      try {
         // header: an int, the format version, another int; the zip data follows
         in = new ObjectInputStream(inputStream);
         in.readInt();
         int version = in.readInt();
         // Only format versions up to 1 are accepted; a newer backup stops with a MergeException
         // before anything is written to the cache.
         if (version > 1) {
            in.close();
            inputStream.close();
            throw new MergeException("restore", "need update app");
         } else {
            in.readInt();
            // Clearing first keeps entries left from an earlier extraction from matching the
            // suffix filter.
            BackupUtils2.clearBackupCache(context, this.tempDirName);
            String dirPath = BackupUtils2.getBackupCacheDir(context, this.tempDirName);
            String zipPath = dirPath + "/temp.zip";
            File zipFile = new File(zipPath);
            if (!zipFile.exists()) {
               zipFile.createNewFile();
            }

            out = new FileOutputStream(zipFile);
            byte[] tempBuf = new byte[8192];

            int i;
            // Everything after the three header ints is copied unchanged into temp.zip.
            while((i = in.read(tempBuf)) != -1) {
               out.write(tempBuf, 0, i);
            }

            // The streams are closed here so temp.zip is complete before unzipping; the quiet
            // closes in finally matter only when an exception skips these lines.
            out.flush();
            out.close();
            in.close();
            inputStream.close();
            if (!BackupUtils2.unzipBackupCache(context, this.tempDirName)) {
               return null;
            } else {
               File dir = new File(dirPath);
               // Matching is by name ending only: a .pill_record name does not end with .pill, so
               // the two pill kinds stay apart.
               return dir.listFiles(new FilenameFilter() {
                  public boolean accept(File dir, String name) {
                     return name.endsWith(suffix);
                  }
               });
            }
         }
      } finally {
         IoUtils.closeQuietly(out);
         IoUtils.closeQuietly(in);
         IoUtils.closeQuietly(inputStream);
      }
   }

   /**
    * Builds one PeriodCompat per element. An element that is not a JSON object is skipped, and
    * missing keys fall back to 0 or false.
    */
   private ArrayList<PeriodCompat> parsePeriods(JSONArray array) {
      ArrayList<PeriodCompat> list = new ArrayList<>();

      for(int i = 0; i < array.length(); ++i) {
         try {
            JSONObject object = array.getJSONObject(i);
            PeriodCompat periodCompat = new PeriodCompat();
            String dateStr = object.optString("date_str", "");
            // A non-empty date_str wins over the numeric start, which is passed through adjustTime
            // with 12 instead.
            if (!dateStr.equals("")) {
               periodCompat.setMenses_start(DateUtils.DateHelper.parseDateString(dateStr));
            } else {
               periodCompat.setMenses_start(DateUtils.DateHelper.adjustTime(object.optLong("start"), 12));
            }

            // The JSON key period fills the menses length, and cycle fills the period length.
            periodCompat.setMenses_length(object.optInt("period"));
            periodCompat.setPeriod_length(object.optInt("cycle"));
            periodCompat.setPregnancy(object.optBoolean("pregnancy"));
            // Pregnancy may be stored as a boolean or as a number. optBoolean gives false for a
            // number, so a value of 1 is caught here.
            if (object.optInt("pregnancy") == 1) {
               periodCompat.setPregnancy(true);
            }

            periodCompat.setUid(object.optInt("uid"));
            periodCompat.setPregnancyDate(object.optInt("pregnancy_date"));
            periodCompat.setCreateDate(object.optLong("createDate"));
            list.add(periodCompat);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return list;
   }

   /**
    * Removes the extracted backup; call it once readNotes is done with the files from
    * listNoteFiles.
    */
   public void cleanup(Context context) {
      BackupUtils2.clearBackupCache(context, this.tempDirName);
   }

   /**
    * Parses one extracted note file. Any failure while reading, converting or parsing is printed
    * and yields an empty list instead of an exception.
    */
   public ArrayList<NoteCompat> readNotes(Context context, File file) {
      ArrayList<NoteCompat> list = new ArrayList<>();

      try {
         String strJson = BackupUtils2.readFileText(file);
         StringBuffer jsons = new StringBuffer();
         JSONArray jsonArray;
         int count;
         // long texts are converted in pieces of 12000 characters
         if (strJson.length() > 12000) {
            jsons.append(BackupUtils2.encryptText(context, strJson.substring(0, 12000)));

            for(count = 0; count < strJson.length() / 12000; ++count) {
               if (count == strJson.length() / 12000 - 1) {
                  String next = strJson.substring((count + 1) * 12000);
                  jsons.append(BackupUtils2.encryptText(context, next));
               } else {
                  String next = strJson.substring((count + 1) * 12000, (count + 2) * 12000);
                  jsons.append(BackupUtils2.encryptText(context, next));
               }
            }

            jsonArray = new JSONArray(jsons.toString());
         } else {
            jsonArray = new JSONArray(BackupUtils2.encryptText(context, strJson));
         }

         list.addAll(this.parseNotes(jsonArray));
      } catch (Exception e) {
         e.printStackTrace();
      }

      return list;
   }

   /**
    * Extracts the backup and returns its .note files, or null. It leaves the cache in place
    * because readNotes reads these files afterwards.
    */
   public File[] listNoteFiles(Context context, Uri uri) throws IOException {
      ArrayList formatLocalNotes = new ArrayList();
      return this.extractMatchingFiles(context, uri, ".note");
   }

   /**
    * Extracts the backup, parses every .period file and then clears the cache, even when no file
    * matched. A file that fails to read or parse is skipped while the others still count.
    */
   public ArrayList<PeriodCompat> readPeriods(Context context, Uri uri) throws IOException {
      ArrayList<PeriodCompat> periodCompats = new ArrayList<>();
      File[] files = this.extractMatchingFiles(context, uri, ".period");
      if (files != null) {
         for (File f : files) {
            try {
               String strJson = BackupUtils2.readFileText(f);
               JSONArray jsonArray = new JSONArray(BackupUtils2.encryptText(context, strJson));
               periodCompats.addAll(this.parsePeriods(jsonArray));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      BackupUtils2.clearBackupCache(context, this.tempDirName);
      return periodCompats;
   }

   /**
    * Same flow as readPeriods for .pill files, merging the pills of all files into one list.
    */
   public ArrayList<Pill> readPills(Context context, Uri uri) throws IOException {
      ArrayList<Pill> pills = new ArrayList<>();
      File[] files = this.extractMatchingFiles(context, uri, ".pill");
      if (files != null) {
         for (File f : files) {
            try {
               String strJson = BackupUtils2.readFileText(f);
               JSONArray jsonArray = new JSONArray(BackupUtils2.encryptText(context, strJson));
               pills.addAll(this.parsePills(jsonArray));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      BackupUtils2.clearBackupCache(context, this.tempDirName);
      return pills;
   }

   /**
    * Same flow for .pill_record files; each element goes to the PillRecord JSON constructor.
    */
   public ArrayList<PillRecord> readPillRecords(Context context, Uri uri) throws IOException {
      ArrayList<PillRecord> pillRecords = new ArrayList<>();
      File[] files = this.extractMatchingFiles(context, uri, ".pill_record");
      if (files != null) {
         for (File f : files) {
            try {
               String strJson = BackupUtils2.readFileText(f);
               JSONArray jsonArray = new JSONArray(BackupUtils2.encryptText(context, strJson));
               pillRecords.addAll(this.parsePillRecords(jsonArray));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      BackupUtils2.clearBackupCache(context, this.tempDirName);
      return pillRecords;
   }

   /**
    * Same flow for .user files.
    */
   public ArrayList<UserCompat> readUsers(Context context, Uri uri) throws IOException {
      ArrayList<UserCompat> users = new ArrayList<>();
      File[] files = this.extractMatchingFiles(context, uri, ".user");
      if (files != null) {
         for (File f : files) {
            try {
               String x = BackupUtils2.readFileText(f);
               String tempStr = BackupUtils2.encryptText(context, x);
               JSONArray tempJSON = new JSONArray(tempStr);
               users.addAll(this.parseUsers(tempJSON));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      BackupUtils2.clearBackupCache(context, this.tempDirName);
      return users;
   }

   /**
    * An element that is not an object, or that the NoteCompat constructor rejects with a
    * JSONException, is dropped.
    */
   public ArrayList<NoteCompat> parseNotes(JSONArray tempJSON) {
      ArrayList<NoteCompat> list = new ArrayList<>();

      for(int i = 0; i < tempJSON.length(); ++i) {
         try {
            NoteCompat note = new NoteCompat(tempJSON.getJSONObject(i));
            list.add(note);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return list;
   }

   public ArrayList<Pill> parsePills(JSONArray tempJSON) {
      ArrayList<Pill> list = new ArrayList<>();

      for(int i = 0; i < tempJSON.length(); ++i) {
         try {
            JSONObject object = tempJSON.getJSONObject(i);
            Pill pill = new Pill();
            String dateStr = object.optString("date_str", "");
            // As with periods, a non-empty date_str takes precedence, but only the start date has
            // this choice.
            if (!dateStr.equals("")) {
               pill.setStartDate(DateUtils.DateHelper.parseDateString(dateStr));
            } else {
               pill.setStartDate(DateUtils.DateHelper.adjustTime(object.optLong("start_date", 0L), 12));
            }

            pill.setId(object.optLong("_id", 0L));
            pill.setUid(object.optInt("uid", 0));
            pill.setName(object.optString("name", ""));
            pill.setClassify(object.optInt("classify", 0));
            pill.setDate(object.optLong("date", 0L));
            pill.setMemo(object.optString("memo", ""));
            pill.setExtensionJson(object.optString("pill_extension_json", ""));
            pill.setNotificationSwitch(object.optInt("notification_switch", 0));
            // The end date has no string form and always goes through adjustTime with 12, so a
            // missing end_date is adjusted from 0.
            pill.setEndDate(DateUtils.DateHelper.adjustTime(object.optLong("end_date", 0L), 12));
            pill.setPillType(object.optInt("pill_type", 0));
            pill.setPillTypeJson(object.optString("pill_type_json", ""));
            list.add(pill);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return list;
   }

   public ArrayList<PillRecord> parsePillRecords(JSONArray tempJSON) {
      ArrayList<PillRecord> list = new ArrayList<>();

      for(int i = 0; i < tempJSON.length(); ++i) {
         try {
            JSONObject object = tempJSON.getJSONObject(i);
            PillRecord pillRecord = new PillRecord(object);
            list.add(pillRecord);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return list;
   }

   /**
    * The JSON key name fills the username; missing string keys become empty strings through
    * optString, missing ints become 0.
    */
   public ArrayList<UserCompat> parseUsers(JSONArray tempJSON) {
      ArrayList<UserCompat> list = new ArrayList<>();

      for(int i = 0; i < tempJSON.length(); ++i) {
         try {
            JSONObject object = tempJSON.getJSONObject(i);
            UserCompat user = new UserCompat();
            user.setAnswer(object.optString("answer"));
            user.setEmail(object.optString("email"));
            user.setPassword(object.optString("password"));
            user.setQuestion(object.optString("question"));
            user.setSetting(object.optString("setting"));
            user.setUid(object.optInt("uid"));
            user.setUsername(object.optString("name"));
            user.setPwdType(object.optInt("pwdType"));
            list.add(user);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return list;
   }
}
