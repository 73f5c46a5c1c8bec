/*
 * Manages pet images. It downloads a versioned zip of pet PNGs from Firebase Storage, falling back
 * to an HTTP server, unzips it into a cache directory, and swaps that directory in as the pets
 * directory before saving the new pet config. The saved config JSON supplies the version, target
 * and order values the getters read. getPetResources merges bundled drawables for ids 0–13 with
 * downloaded PNGs named by id. getPetOrder maps display positions to ids, and getPetItems builds
 * the displayed list with a state per pet. These results are cached in static fields under the
 * class lock, and reset clears them once new data is applied.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.dralavia.periodcalendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AdPreferences;
import app.item.ValueHolder;
import settings.AppSettings;
import app.remoteconfig.GlobalSettings;
import app.remoteconfig.SettingsUtils;
import app.backup2.EventReporter;
import app.backup2.ZipHelper;

public class PetUtils {

    /**
     * Public, and cleared by reset together with the caches.
     */
    public static ValueHolder selectedPet;
    /**
     * Maps pet id to image: an Integer drawable resource id for bundled pets, or a String absolute
     * path for downloaded PNGs.
     */
    private static Map<Integer, Object> petResources;
    /**
     * Maps display position (0, 1, 2, ...) to pet id, used like a list by getPetItems.
     */
    private static Map<Integer, Integer> petOrder;
    private static ArrayList<ValueHolder> petItems;

    /**
     * Runs on its own thread named pets-download. The archive is unzipped into its own parent
     * directory, which is the cache directory for both download paths. Then the zip is deleted,
     * the old pets directory is cleared, and the cache directory is renamed into its place.
     * petConfig is saved and the caches are reset only if that rename succeeds.
     */
    static void unzipAndApply(final Context context, final File zipFile, final String petConfig, final boolean promote) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("PetsUtils", "doAfterDownload-start");
                try {
                    boolean finish = new ZipHelper().unzip(context, zipFile.getAbsolutePath(), zipFile.getParentFile().getCanonicalPath());
                    Log.e("PetsUtils", "doAfterDownload-decompress-" + finish);
                    if (finish) {
                        // Deleting the zip before the rename keeps it from being moved into the
                        // new pets directory with the PNGs.
                        zipFile.delete();
                        File resourcesDir = getPetsDir(context);
                        // getPetsDir creates the directory if it is missing, so this is normally
                        // true. The files are deleted one by one first because File.delete does
                        // not remove a directory that still holds files.
                        if (resourcesDir.exists()) {
                            File[] files = resourcesDir.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    file.delete();
                                }
                            }
                            resourcesDir.delete();
                        }
                        // getPetsDir recreates an empty pets directory here. A POSIX rename can
                        // replace an empty directory but not a non-empty one, which is why the old
                        // contents were removed first. After the rename, pets_cache no longer
                        // exists until getCacheDir is called again.
                        boolean result = getCacheDir(context).renameTo(getPetsDir(context));
                        Log.e("PetsUtils", "doAfterDownload-renameTo-" + result);
                        if (result) {
                            // The config is saved only after the files are in place, so the
                            // version that checkServerVersion reads matches what is on disk.
                            AppSettings.setPetConfig(context, petConfig);
                            Log.e("PetsUtils", "doAfterDownload-success");
                            // Dropping the caches makes the next getter call rescan the new PNGs
                            // and reread the new order and target.
                            reset();
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only printed, and the saved config is left unchanged.
                    e.printStackTrace();
                }
                Log.e("PetsUtils", "doAfterDownload-finish");
            }
        }, "pets-download").start();
    }

    /**
     * Starts an asynchronous Firebase Storage download of <version>.zip into pets_cache/pet.zip,
     * and FirebaseDownloadListener handles the result. A failed download falls back to HTTP
     * through the listener. Only an exception while setting up the download falls back here.
     */
    private static void downloadFromFirebase(final Context context, final String petConfig, final int version, final boolean promote) {
        try {
            StorageReference reference = FirebaseStorage.getInstance().getReference().child("0000000000_pubic_data/" + version + ".zip");
            String path = getCacheDir(context) + "/pet.zip";
            final File targetFile = new File(path);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载", "开始");
            final FileDownloadTask task = reference.getFile(targetFile);
            Log.e("PetsUtils", "downLoadFromFirebase start");

            task.addOnCompleteListener(new FirebaseDownloadListener(context, targetFile, petConfig, promote, version));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PetsUtils", "downLoadFromFirebase exception");
            EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载", "失败:" + e.getMessage());
            // Runs on a new thread because downloadFromServer blocks on network I/O.
            new Thread() {
                @Override
                public void run() {
                    downloadFromServer(context, petConfig, version, promote);
                }
            }.start();
        }
    }

    /**
     * Performs a blocking HTTP GET of <version>.zip into pets_cache/pet.zip, with 30-second
     * connect and read timeouts, so it must run off the main thread. On status 200 the body is
     * streamed to the file in 8 KB chunks and unzipAndApply takes over. Any other status, or any
     * Exception or Error during the transfer, ends in a server failure event.
     */
    static void downloadFromServer(final Context context, final String petConfig, final int version, final boolean promote) {
        try {
            String path = getCacheDir(context) + "/pet.zip";
            File targetFile = new File(path);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载-server", "开始");

            Log.e("PetsUtils", "downloadDataFromServer start");

            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                String urlLink = "https://cdn.example/pc/pet/" + version + ".zip";
                URL url = new URL(urlLink);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() == 200) {
                    if (!targetFile.exists() || targetFile.length() == 0) {
                        targetFile.createNewFile();
                    }
                    input = connection.getInputStream();
                    output = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[8 * 1024];
                    int len1;
                    while ((len1 = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len1);
                    }
                    output.flush();
                    EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载-server", "成功");
                    Log.e("PetsUtils", "downloadDataFromServer success");
                    // unzipAndApply starts its own thread, so this returns at once, skipping the
                    // failure report below. The finally block still closes the streams and
                    // disconnects.
                    unzipAndApply(context, targetFile, petConfig, promote);
                    return;
                }
            } catch (Error | Exception e) {
                // On a thrown failure the output is closed before the partial zip is deleted, so a
                // half-written archive is never left for a later unzip.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached after a non-200 status or a caught failure.
            Log.e("PetsUtils", "pet downloadDataFromServer start failed");
            EventReporter.getInstance().reportEvent(context, "宠物", "宠物数据下载-server", "失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "version" from the saved pet config. Returns 2 when no config is saved, the key is
     * missing, or the JSON cannot be parsed.
     */
    public static int getServerVersion(Context context) {
        int version = 2;
        String config = AppSettings.getPetConfig(context);
        if (!TextUtils.isEmpty(config)) {
            try {
                version = new JSONObject(config).optInt("version", version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Returns the saved config's "target" id, or 13 when there is no config, no target key, or
     * invalid JSON. Example: target 32 is returned only if pets/32.png exists and is non-empty;
     * otherwise the result is 13 and a failure event is reported.
     */
    public static int getTargetVersion(Context context) {
        int version = 13;
        String config = AppSettings.getPetConfig(context);
        if (!TextUtils.isEmpty(config)) {
            try {
                int target = new JSONObject(config).getInt("target");
                // Targets up to 13 need no file check, because getPetResources maps ids 0–13 to
                // bundled drawables.
                if (target <= version) {
                    version = target;
                } else {
                    File targetFile = new File(PetUtils.getPetsDir(context).getAbsolutePath() + File.separator + target + ".png");
                    if (targetFile.exists() && targetFile.length() > 0) {
                        version = target;
                    } else {
                        EventReporter.getInstance().reportEvent(context, "宠物", "Load Promote", "failed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Built once and cached. Takes the "order" array from the saved config, or the built-in
     * default list, and keeps only ids that getPetResources knows, so positions close up over
     * missing PNGs. Example: order [32,0,1] without 32.png gives {0→0, 1→1}. If parsing fails
     * partway, the ids collected so far are kept.
     */
    public static synchronized Map<Integer, Integer> getPetOrder(Context context) {
        if (petOrder == null) {
            ArrayList<Integer> order = new ArrayList<>();
            try {
                String defaultOrder = "[0,1,2,4,13,11,9,6,5,10,12,7,8,3]";
                String config = AppSettings.getPetConfig(context);
                if (!TextUtils.isEmpty(config)) {
                    defaultOrder = new JSONObject(config).optString("order", defaultOrder);
                }
                JSONArray array = new JSONArray(defaultOrder);
                for (int i = 0; i < array.length(); i++) {
                    int index = array.getInt(i);
                    // getPetResources is synchronized on the same class lock, so this nested call
                    // does not block.
                    if (getPetResources(context).containsKey(index)) {
                        order.add(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Positions are the keys 0..n-1, so getPetItems can look them up by loop index.
            petOrder = new HashMap<>();
            for (int i = 0; i < order.size(); i++) {
                petOrder.put(i, order.get(i));
            }
        }
        return petOrder;
    }

    /**
     * Built once and cached. Ids 0–13 map to bundled drawables, and then each <number>.png in the
     * pets directory adds or replaces an entry with its absolute path. For example, a downloaded
     * 5.png would override the bundled image for id 5. If the directory cannot be listed, or a
     * name is not a number, the scan stops and keeps the entries added so far.
     */
    public static synchronized Map<Integer, Object> getPetResources(Context context) {
        if (petResources == null) {
            petResources = new HashMap<>();
            petResources.put(0, R.drawable.img_pet_0);
            petResources.put(1, R.drawable.img_pet_1);
            petResources.put(2, R.drawable.img_pet_2);
            petResources.put(3, R.drawable.img_pet_3);
            petResources.put(4, R.drawable.img_pet_4);
            petResources.put(5, R.drawable.img_pet_5);
            petResources.put(6, R.drawable.img_pet_6);
            petResources.put(7, R.drawable.img_pet_7);
            petResources.put(8, R.drawable.img_pet_8);
            petResources.put(9, R.drawable.img_pet_9);
            petResources.put(10, R.drawable.img_pet_10);
            petResources.put(11, R.drawable.img_pet_11);
            petResources.put(12, R.drawable.img_pet_12);
            petResources.put(13, R.drawable.img_pet_13);
            try {
                File directory = getPetsDir(context);
                for (File file : directory.listFiles()) {
                    String name = file.getName();
                    if (name.endsWith(".png")) {
                        // The name is cut at the first dot, so "18.png" becomes key 18.
                        name = name.substring(0, name.indexOf("."));
                        petResources.put(Integer.parseInt(name), file.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return petResources;
    }

    /**
     * Rebuilt when the cache is null or empty. Each position up to the smaller map size becomes a
     * ValueHolder: startIndex is the pet id, value is its image, and endIndex is a state code. The
     * code is 3 for the selected pet and 0 for every other pet when ads are removed. Otherwise it
     * is 0 for ids below 5, 2 for ids 5–13, and for ids 14 and up 2 if owned, else 1. Example:
     * unowned id 20 gives 1.
     */
    public static synchronized ArrayList<ValueHolder> getPetItems(Context context) {
        if (petItems == null || petItems.size() <= 0) {
            Map<Integer, Integer> order = PetUtils.getPetOrder(context);
            Map<Integer, Object> resources = PetUtils.getPetResources(context);
            int size = order.size();
            // order holds only ids present in resources, and the loop bound is capped at the
            // smaller size in any case.
            if (order.size() > resources.size()) {
                size = resources.size();
            }
            petItems = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ValueHolder valueHolder = new ValueHolder();
                valueHolder.startIndex = order.get(i);
                valueHolder.value = resources.get(order.get(i));
                int selectedId = SettingsUtils.getSelectedPet(context);
                if (valueHolder.startIndex == selectedId) {
                    // Selected
                    valueHolder.endIndex = 3;
                } else if (GlobalSettings.isRemoveAds(context)) {
                    valueHolder.endIndex = 0;
                } else {
                    if (valueHolder.startIndex < 5) {
                        valueHolder.endIndex = 0;
                    } else if (valueHolder.startIndex < 14) {
                        valueHolder.endIndex = 2;
                    } else {
                        if (!isOwnedPet(context, valueHolder)) {
                            valueHolder.endIndex = 1;
                        } else {
                            valueHolder.endIndex = 2;
                        }
                    }
                }

                petItems.add(valueHolder);
            }
        }
        return petItems;
    }

    /**
     * Returns filesDir/pets_cache, creating it if missing. The second mkdirs retries when the
     * first did not produce a directory.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getFilesDir() + "/pets_cache/");
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * Returns filesDir/pets, which holds the applied PNGs, using the same create-if-missing rule,
     * so callers get an existing directory unless creation fails.
     */
    public static File getPetsDir(Context context) {
        File dir = new File(context.getFilesDir() + "/pets/");
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * True when the JSON array of ids from DateUtils.getOwnedPets contains the holder's
     * startIndex. Empty or malformed data gives false.
     */
    public static boolean isOwnedPet(Context context, ValueHolder valueHolder) {
        String petStr = DateUtils.getOwnedPets(context);
        try {
            if (!TextUtils.isEmpty(petStr)) {
                JSONArray petArray = new JSONArray(petStr);
                for (int i = 0; i < petArray.length(); i++) {
                    int pet = petArray.getInt(i);
                    if (pet == valueHolder.startIndex) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears every cache under the class lock, so the next getter call rebuilds from the current
     * config and files.
     */
    public static synchronized void reset() {
        petResources = null;
        petOrder = null;
        petItems = null;
        selectedPet = null;
    }

    /**
     * True when the saved config's version, which defaults to 2, is above the stored pet version
     * and above 3. Example: config version 18 with stored version 17 gives true.
     */
    public static boolean needsUpdate(Context context) {
        int currentVersion = AppSettings.getPetVersion(context);
        int serverVersion = getServerVersion(context);
        return (serverVersion > currentVersion) && (serverVersion > 3);
    }

    /**
     * Compares installed pet data with the remote config stored under pets_config_pc. The
     * installed version comes from the saved config but counts as 0 when pets/18.png is missing,
     * so lost files force a new download. When no remote config is available, a built-in
     * version-18 config is downloaded over HTTP whenever the installed version is below 18.
     */
    public static void checkServerVersion(final Context context) {
        try {
            int currentVersion = 0;
            String config = AppSettings.getPetConfig(context);
            if (!TextUtils.isEmpty(config)) {
                currentVersion = new JSONObject(config).optInt("version", 0);
                File sampleFile = new File(getPetsDir(context) + File.separator + "18.png");
                if (!sampleFile.exists()) {
                    // NO file, reset
                    Log.e("PetsUtils", currentVersion + " file do not exists, reset currentVersion");
                    currentVersion = 0;
                }
            }
            Log.e("PetsUtils", "currentVersion: " + currentVersion);
            final String serverConfig = AdPreferences.getString(context, "pets_config_pc", "");
            if (!TextUtils.isEmpty(serverConfig)) {
                JSONObject configJson = new JSONObject(serverConfig);
                int serverVersion = configJson.optInt("version", 0);
                Log.e("PetsUtils", "serverVersion: " + serverVersion);
                final boolean promote = configJson.optBoolean("promote", false);
                // Example: installed 0 with remote 20 starts a download. Installed 18 with remote
                // 18 only re-saves the config, picking up a new order or target, and resets.
                // Remote 2 does nothing, because a download needs a version above 2.
                if (((currentVersion == 0) || serverVersion > currentVersion) && serverVersion > 2) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadFromFirebase(context, serverConfig, serverVersion, promote);
                        }
                    }).start();
                } else if (serverVersion == currentVersion) {
                    AppSettings.setPetConfig(context, serverConfig);
                    reset();
                }
            } else {
                final int defaultVersion = 18;
                // Uses the same keys the getters read: version, target and order.
                final String defaultConfig = "{\"version\":18,\"target\":32,\"order\":[32,29,30,28,27,24,25,14,26,23,20,19,21,17,18,13,0,1,2,4,11,9,6,5,10,12,7,8,3,31]}";
                Log.e("PetsUtils", "can not get server config, default server version: " + defaultVersion);
                if (currentVersion < defaultVersion) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadFromServer(context, defaultConfig, defaultVersion, false);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a built-in id 0–13 to a drawable. Id 3 gives img_pet_no rather than img_pet_3, and any
     * other id, including downloaded pets, returns -1.
     */
    public static int getPetDrawable(Context context, int pet) {
        switch (pet) {
            case 0:
                return R.drawable.img_pet_0;
            case 1:
                return R.drawable.img_pet_1;
            case 2:
                return R.drawable.img_pet_2;
            case 3:
                return R.drawable.img_pet_no;
            case 4:
                return R.drawable.img_pet_4;
            case 5:
                return R.drawable.img_pet_5;
            case 6:
                return R.drawable.img_pet_6;
            case 7:
                return R.drawable.img_pet_7;
            case 8:
                return R.drawable.img_pet_8;
            case 9:
                return R.drawable.img_pet_9;
            case 10:
                return R.drawable.img_pet_10;
            case 11:
                return R.drawable.img_pet_11;
            case 12:
                return R.drawable.img_pet_12;
            case 13:
                return R.drawable.img_pet_13;
        }
        return -1;
    }
}
