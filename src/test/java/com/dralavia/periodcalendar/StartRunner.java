package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProviderClient;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;

import org.junit.Test;
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerPhone;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the program as a phone would (the manifest's Application and launcher
 * activity, then every activity a screen starts) and plays a steps file (-Dsteps=FILE):
 * the steps that the README's "Start" section lists. Not part of the test run.
 */
@RunWith(StartRunner.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = StartRunner.PlayServices.class)
public class StartRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private int picker = -1;
    private ShadowActivity.PermissionsRequest asked;
    private Integer exactAlarmPage;
    private Object answered;
    private final java.util.Map<String, View> widgetViews = new java.util.HashMap<>();

    /**
     * Sets the default uncaught-exception handler before the Application starts, as a phone's runtime does, and
     * has a bindService to a service of the app create it and hand back its own onBind binder (Robolectric's real bound services).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws org.junit.runners.model.InitializationError {
            super(test);
            System.setProperty("robolectric.bindRealServices", "true");
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                System.out.println("  FATAL EXCEPTION in " + t.getName() + " (uncaught: a phone ends the app here; the run goes on): " + e);
            });
        }
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        List<String> lines = steps == null ? new ArrayList<>() : Files.readAllLines(new File(steps).toPath());
        boolean started = false;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // `pref` lines before the first other step set the phone's state before the start.
            if (!started && !line.startsWith("pref ")) {
                started = true;
                if (!line.equals("start")) start();
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                System.out.println("  step failed: " + t);
                t.printStackTrace(System.out);
            }
            settle();
        }
        if (!started) start();
    }

    private void step(String line) throws Exception {
        String cmd = line.split("\\s+", 2)[0];
        String arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
        switch (cmd) {
            case "tap": tap(arg); break;
            case "hold": hold(arg); break;
            case "type": type(arg); break;
            case "back": back(); break;
            case "wait": idleFor(Long.parseLong(arg)); break;
            case "show": show(); break;
            case "shot": shot(arg); break;
            case "start": start(); break;
            case "pref": pref(arg.split("\\s+", 3)); break;
            case "scroll": if (reveal(arg).isEmpty()) System.out.println("  not found: " + arg); break;
            case "touch": { String[] xy = arg.split("\\s+"); touch(top(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break; }
            case "pick": pick(arg.split("\\s+", 2)); break;
            case "date": date(arg.startsWith("@") ? arg.split("\\s+", 2) : new String[] {null, arg}); break;
            case "allow": case "deny": if (arg.equals("exact-alarms")) exactAlarms(cmd.equals("allow")); else answer(cmd.equals("allow")); break;
            case "tapnote": tapnote(arg); break;
            case "notes": notes(); break;
            case "broadcast": broadcast(arg); break;
            case "push": push(arg); break;
            case "wear": wear(arg); break;
            case "widget": widget(arg); break;
            case "link": launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg)).setPackage(RuntimeEnvironment.getApplication().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1); break;
            case "file": file(arg); break;
            case "tapday": tapday(java.time.LocalDate.parse(arg)); break;
            case "partner": partner(arg); break;
            case "account": account(arg); break;
            default: System.out.println("  unknown step: " + cmd);
        }
    }

    /** The phone's Google Play services (their account chooser: stubs/driveserver) with the Google account NAME. */
    public static void account(String name) {
        Context app = RuntimeEnvironment.getApplication();
        android.content.ComponentName chooser = new android.content.ComponentName("com.google.android.gms", driveserver.AccountChooserActivity.class.getName());
        android.content.IntentFilter filter = new android.content.IntentFilter("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account(name, "com.google"));
    }

    /** Google Play services on this phone: available when their package is there (the `account` step). */
    @org.robolectric.annotation.Implements(value = com.google.android.gms.common.GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
    public static class PlayServices {
        @org.robolectric.annotation.Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minVersion) {
            try {
                context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return com.google.android.gms.common.ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return com.google.android.gms.common.ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    private void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The framework's clock starts at 1970 under Robolectric; a phone's shows today.
        if (System.currentTimeMillis() - ShadowSystem.currentTimeMillis() > 86_400_000L) {
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        }
        // The package's signing certificate, as a phone reports it (a fixed local one, src/test/resources).
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (self.signatures == null) {
            self.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(
                    getClass().getResourceAsStream("/signing-cert.der").readAllBytes())};
        }
        // The phone's home screen (launcher), which the app looks up.
        android.content.ComponentName home = new android.content.ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        android.content.IntentFilter homeFilter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        startProviders(app);
        if (!stack.isEmpty()) { // the user goes Home and taps the icon: the launcher brings the app's task to the front
            stack.get(stack.size() - 1).pause().stop();
            idleFor(1000);
            System.out.println("  (the app's task comes to the front)");
            stack.get(stack.size() - 1).restart().resume();
            return;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.startsWith("androidx.test")) continue;
            main.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch(main, -1);
            settle();
            return;
        }
        System.out.println("  no launcher activity in the manifest");
    }

    /** Starts the manifest's content providers (FirebaseInitProvider...) that are not running yet, as a phone does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void startProviders(Context app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) return;
        for (ProviderInfo provider : info.providers) {
            ContentProviderClient running = app.getContentResolver().acquireContentProviderClient(provider.authority);
            if (running != null) {
                running.close();
                continue;
            }
            Robolectric.setupContentProvider((Class) Class.forName(provider.name), provider.authority);
        }
    }

    // ---- activities ----

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Context app = RuntimeEnvironment.getApplication();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return; // the dialog: `allow` / `deny`
        if (android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM.equals(intent.getAction())) {
            exactAlarmPage = requestCode;
            System.out.println("  (the system's exact-alarm page: answer with `allow` or `deny`)");
            return;
        }
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            if (info == null && inner != null && java.util.Arrays.asList(Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_GET_CONTENT,
                    Intent.ACTION_OPEN_DOCUMENT).contains(inner.getAction())) {
                picker = requestCode;
                System.out.println("  (the system's file picker: " + inner.getAction() + "; answer with `file PATH`)");
                return;
            }
            if (info == null) {
                System.out.println("  (intent outside the app, not followed: " + intent + ")");
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("  (activity not in the build: " + intent.getComponent().getClassName() + ")");
            return;
        }
        // A singleTask activity (or one asked for with CLEAR_TOP) already running gets the intent (onNewIntent) and comes to the top.
        android.content.pm.ActivityInfo ai = app.getPackageManager().resolveActivity(intent, 0) == null ? null : app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        for (int i = stack.size() - 1; ai != null && (ai.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) && i >= 0; i--) {
            if (stack.get(i).get().getClass() != cls) continue;
            while (stack.size() > i + 1) {
                requestCodes.remove(requestCodes.size() - 1);
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            System.out.println("  -> " + cls.getName() + " (new intent)");
            stack.get(i).newIntent(intent).restart().resume();
            return;
        }
        Activity parent = top();
        if (parent != null && !parent.isFinishing()) stack.get(stack.size() - 1).pause();
        System.out.println("  -> " + cls.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.create(); // an activity that finishes in onCreate is not started, as on a phone
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (parent != null && !parent.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) if (c.get() == parent) c.stop();
        }
    }

    /** Idles the main looper and follows started and finished activities until nothing changes. */
    private void settle() {
        for (int round = 0; round < 50; round++) {
            idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                if (!bound(service)) runService(service); // Robolectric lists a bindService's intent with the started ones
                continue;
            }
            Activity top = top();
            if (top == null) { // with no page left, a notification's or widget's tap starts the app's first one
                Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (first == null) return;
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                launch(first, -1);
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, next.requestCode);
                continue;
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != this.asked) {
                this.asked = asked;
                System.out.println("  (the system asks for " + String.join(", ", asked.requestedPermissions) + ": answer with `allow` or `deny`)");
            }
            if (top.isFinishing()) {
                finishTop();
                continue;
            }
            return;
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> child = stack.remove(stack.size() - 1);
        int code = requestCodes.remove(requestCodes.size() - 1);
        ShadowActivity shadow = shadowOf(child.get());
        int resultCode = shadow.getResultCode();
        Intent data = shadow.getResultIntent();
        child.pause();
        System.out.println("  <- " + child.get().getClass().getName() + " finished");
        if (stack.isEmpty()) {
            child.stop().destroy();
            System.out.println("  (the app has no activity left)");
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the pages' own starts, followed above
            return;
        }
        ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
        if (!parent.get().isFinishing()) {
            parent.restart();
            if (code >= 0) shadowOf(parent.get()).callOnActivityResult(code, resultCode, data);
            parent.resume();
        }
        child.stop().destroy();
    }

    private void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock as time passes on a phone: runs what is due and fires due alarms. */
    private void idleFor(long ms) {
        android.app.AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        List<Object> fired = new ArrayList<>(); // each alarm fires once a wait, even when the app sets it again in the past
        for (long done = 0; done < ms; ) {
            long step = Math.min(done < 5000 ? 100 : done < 600_000 ? 1000 : ms, ms - done);
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                if (!fired.contains(key(a))) step = Math.max(1, Math.min(step, due(a)));
            }
            // The screen stays on for 10 minutes (the looper runs each tick); after that the clock jumps (to the next alarm at most): what fell due meanwhile runs once, as after a sleep.
            if (done < 600_000) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            else org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(step));
            done += step;
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                if (due(a) > 0 || fired.contains(key(a))) continue;
                fired.add(key(a));
                System.out.println("  alarm fires: " + (a.operation == null ? a.onAlarmListener : shadowOf(a.operation).getSavedIntent()));
                shadowOf(am).fireAlarm(a);
            }
            settle();
        }
    }

    private static Object key(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a) {
        return a.operation == null ? a.onAlarmListener : shadowOf(a.operation).getSavedIntent().toUri(0);
    }

    /** Answers the system's permission dialog (or exact-alarm page) of the top activity, as the user's tap on Allow or Don't allow. */
    private void answer(boolean allow) {
        Activity top = top();
        if (exactAlarmPage != null && top != null) {
            exactAlarms(allow);
            if (exactAlarmPage >= 0) shadowOf(top).callOnActivityResult(exactAlarmPage, Activity.RESULT_CANCELED, null);
            exactAlarmPage = null;
            return;
        }
        ShadowActivity.PermissionsRequest r = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (r == null || r == answered) { System.out.println("  no permission asked"); return; }
        answered = r;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // as the system answers: through the activity, which ends its pending request, so a later one is asked too
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, top, "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, r.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    /** The system's "Alarms & reminders" switch for the app; turned on, the app is told (the state-changed broadcast). */
    private static void exactAlarms(boolean on) {
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(on);
        Context app = RuntimeEnvironment.getApplication();
        if (on) app.sendBroadcast(new Intent(android.app.AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED).setPackage(app.getPackageName()));
    }

    /** Milliseconds until the alarm is due. */
    private static long due(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a) {
        boolean rtc = a.type == android.app.AlarmManager.RTC || a.type == android.app.AlarmManager.RTC_WAKEUP;
        return a.triggerAtTime - (rtc ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime());
    }

    /** Whether the intent is one that a bindService bound (its service made and bound by Robolectric's real bound services). */
    private static boolean bound(Intent intent) {
        Object real = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "realBoundServices");
        for (Object record : ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(real, "records")).values()) {
            if (((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(record, "binders")).containsKey(new Intent.FilterComparison(intent))) return true;
        }
        return false;
    }

    /** Starts (or hands a new start to) a service of the app, as the system does for startService. */
    private void runService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null) return;
            name = info.serviceInfo.name;
        }
        try {
            org.robolectric.android.controller.ServiceController<?> c = services.get(name);
            if (c == null) {
                System.out.println("  service " + name);
                c = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                services.put(name, c);
            }
            c.withIntent(intent).startCommand(0, 1);
        } catch (Throwable t) {
            System.out.println("  service " + name + " failed: " + t);
        }
    }

    /** The running instance of the manifest's service of that kind, created as the system would. */
    private android.app.Service service(Class<?> kind) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<?> cls;
            try {
                cls = Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!kind.isAssignableFrom(cls)) continue;
            if (!services.containsKey(info.name)) services.put(info.name, Robolectric.buildService(cls.asSubclass(android.app.Service.class)).create());
            return (android.app.Service) services.get(info.name).get();
        }
        throw new IllegalStateException("no " + kind.getSimpleName() + " in the manifest");
    }

    private static java.util.Map<String, String> pairs(String[] words, int from) {
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        for (int i = from; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            out.put(words[i].substring(0, Math.max(0, eq)), words[i].substring(eq + 1));
        }
        return out;
    }

    /** A push message with this data, handed to the app's messaging service as Play services does. */
    private void push(String arg) throws Exception {
        push(pairs(arg.split("\\s+"), 0));
    }

    private void push(java.util.Map<String, String> data) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (java.util.Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        // The app's process as the phone reports it: in the foreground while one of its pages is shown, else cached (away).
        Context app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningAppProcessInfo self = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        self.importance = stack.isEmpty() ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.Collections.singletonList(self));
        ((com.google.firebase.messaging.FirebaseMessagingService) service(com.google.firebase.messaging.FirebaseMessagingService.class)).handleIntent(intent);
    }

    /**
     * From the watch to the app's wearable listener service: with key=value pairs a changed data item (numbers as
     * long, true/false, else strings) to onDataChanged, else a message to onMessageReceived.
     */
    private void wear(String arg) throws Exception {
        String[] w = arg.split("\\s+");
        com.google.android.gms.wearable.WearableListenerService service =
                (com.google.android.gms.wearable.WearableListenerService) service(com.google.android.gms.wearable.WearableListenerService.class);
        if (w.length == 1) {
            service.onMessageReceived(new com.google.android.gms.wearable.MessageEvent() {
                public int getRequestId() { return 1; }
                public String getPath() { return w[0]; }
                public byte[] getData() { return new byte[0]; }
                public String getSourceNodeId() { return "watch"; }
            });
            return;
        }
        service.onDataChanged(dataEvents(w[0], pairs(w, 1)));
        Thread.sleep(500); // the mergers run on their own threads
    }

    private static com.google.android.gms.wearable.DataEvent wearEvent;

    /** A buffer of one changed data item at PATH with these values, as Play services hands it to a WearableListenerService. */
    static com.google.android.gms.wearable.DataEventBuffer dataEvents(String path, java.util.Map<String, String> values) throws Exception {
        com.google.android.gms.wearable.PutDataMapRequest put = com.google.android.gms.wearable.PutDataMapRequest.create(path);
        for (java.util.Map.Entry<String, String> e : values.entrySet()) {
            if (e.getValue().matches("-?\\d+")) put.getDataMap().putLong(e.getKey(), Long.parseLong(e.getValue()));
            else if (e.getValue().matches("true|false")) put.getDataMap().putBoolean(e.getKey(), Boolean.parseBoolean(e.getValue()));
            else put.getDataMap().putString(e.getKey(), e.getValue());
        }
        com.google.android.gms.wearable.PutDataRequest req = put.asPutDataRequest();
        com.google.android.gms.wearable.DataItem item = new com.google.android.gms.wearable.DataItem() {
            public android.net.Uri getUri() { return req.getUri(); }
            public byte[] getData() { return req.getData(); }
            public java.util.Map<String, com.google.android.gms.wearable.DataItemAsset> getAssets() { return new java.util.HashMap<>(); }
            public com.google.android.gms.wearable.DataItem setData(byte[] data) { return this; }
            public com.google.android.gms.wearable.DataItem freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        com.google.android.gms.wearable.DataEvent event = new com.google.android.gms.wearable.DataEvent() {
            public int getType() { return com.google.android.gms.wearable.DataEvent.TYPE_CHANGED; }
            public com.google.android.gms.wearable.DataItem getDataItem() { return item; }
            public com.google.android.gms.wearable.DataEvent freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        wearEvent = event;
        // The buffer's constructor needs Play services' data holder, which can't load here: made without it.
        java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return (WearEvents) ((sun.misc.Unsafe) f.get(null)).allocateInstance(WearEvents.class);
    }

    static class WearEvents extends com.google.android.gms.wearable.DataEventBuffer {
        WearEvents() {
            super(null);
        }

        @Override public int getCount() { return 1; }

        @Override public java.util.Iterator<com.google.android.gms.wearable.DataEvent> iterator() { return java.util.Collections.singletonList(wearEvent).iterator(); }
    }

    private void broadcast(String arg) {
        String action = arg.equals("boot") ? Intent.ACTION_BOOT_COMPLETED : arg.equals("timezone") ? Intent.ACTION_TIMEZONE_CHANGED
                : arg.equals("date") ? Intent.ACTION_DATE_CHANGED : arg.equals("time") ? Intent.ACTION_TIME_CHANGED : arg;
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            android.app.AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) if (a.operation != null) am.cancel(a.operation);
            System.out.println("  (the reboot cleared the alarms)");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
    }

    /** Answers the open system file picker with this file of the machine (created for a new document). */
    private void file(String path) throws Exception {
        Activity top = top();
        if (picker < 0 || top == null) { System.out.println("  no file picker is open"); return; }
        File f = new File(path).getAbsoluteFile();
        f.createNewFile();
        shadowOf(top).callOnActivityResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        picker = -1;
    }

    /** Adds a home-screen widget of a manifest provider (its initial layout), shows its texts; `widget CLASS TEXT` taps that class's widget (added first if none). */
    private void widget(String arg) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] a = arg.split("\\s+", 2);
        android.content.pm.ActivityInfo info = null;
        for (android.content.pm.ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
            if (r.name.equals(a[0]) || r.name.endsWith("." + a[0])) info = r;
        }
        View widgetView = widgetViews.get(info.name);
        if (widgetView == null || a.length == 1) {
            Class<?> cls = Class.forName(info.name);
            android.content.res.XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), android.appwidget.AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (xml.getName() == null || !xml.getName().equals("appwidget-provider")) xml.next();
            int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
            int id = widgets.createWidget(cls.asSubclass(android.appwidget.AppWidgetProvider.class), layout);
            settle();
            widgetView = widgets.getViewFor(id);
            widgetViews.put(info.name, widgetView);
        }
        List<View> views = new ArrayList<>(java.util.Collections.singletonList(widgetView));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            if (v.getVisibility() != View.VISIBLE) continue;
            if (a.length > 1 && (matches(text(v), a[1]) || idName(v).equals(a[1])) && click(v)) return;
            if (a.length == 1 && !text(v).isEmpty()) System.out.println("    widget " + idName(v) + " \"" + text(v) + "\"");
        }
        if (a.length > 1) System.out.println("  nothing to tap on the widget: " + a[1]);
    }

    private static List<android.service.notification.StatusBarNotification> posted() {
        android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        return java.util.Arrays.asList(nm.getActiveNotifications());
    }

    private static String title(android.app.Notification n, String key) {
        CharSequence t = n.extras.getCharSequence(key);
        return t == null ? "" : t.toString();
    }

    private void notes() {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            System.out.println("  alarm at " + new java.util.Date(ShadowSystem.currentTimeMillis() + due(a))
                    + ": " + (a.operation == null ? a.onAlarmListener : shadowOf(a.operation).getSavedIntent()));
        }
        for (android.service.notification.StatusBarNotification s : posted()) {
            android.app.Notification n = s.getNotification();
            StringBuilder actions = new StringBuilder();
            if (n.actions != null) for (android.app.Notification.Action a : n.actions) actions.append(" [").append(a.title).append("]");
            System.out.println("  notification " + s.getId() + ": \"" + title(n, android.app.Notification.EXTRA_TITLE) + "\" \""
                    + title(n, android.app.Notification.EXTRA_TEXT) + "\"" + actions);
        }
    }

    /** Taps a posted notification (by id, or a text in its title or text), or one of its action buttons, and follows what it starts. */
    private void tapnote(String arg) throws Exception {
        String[] a = arg.split("\\s+", 2);
        for (android.service.notification.StatusBarNotification s : posted()) {
            android.app.Notification n = s.getNotification();
            if (!a[0].equals(String.valueOf(s.getId())) && !(title(n, android.app.Notification.EXTRA_TITLE) + " " + title(n, android.app.Notification.EXTRA_TEXT))
                    .toLowerCase().contains(a[0].toLowerCase())) continue;
            android.app.PendingIntent pi = n.contentIntent;
            if (a.length > 1) {
                pi = null;
                for (int i = 0; n.actions != null && i < n.actions.length; i++) if (matches(String.valueOf(n.actions[i].title), a[1])) pi = n.actions[i].actionIntent;
            }
            if (pi == null) { System.out.println("  nothing to tap on notification " + s.getId()); return; }
            if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0 && a.length == 1) {
                RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class).cancel(s.getTag(), s.getId());
            }
            pi.send();
            return;
        }
        System.out.println("  no notification " + a[0]);
    }

    // ---- windows and nodes ----

    /** The windows of the top activity: its decor, then its dialogs and popups (those on its window token). */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity top = top();
        if (top == null) return out;
        View decor = top.getWindow().peekDecorView();
        IBinder token = top.getWindow().getAttributes().token;
        if (decor != null && decor.isAttachedToWindow()) out.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root == decor || root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) continue;
            if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            IBinder owner = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (owner != null && (owner == token || decor != null && owner == decor.getWindowToken())) out.add(root);
        }
        return out;
    }

    private static boolean shown(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    private void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        // A zero-sized group may still hold shown views (Compose's AndroidView holders).
        if (shown(v)) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() < 0) return "";
        try {
            return "@" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private static String text(View v) {
        if (v instanceof TextView) return String.valueOf(((TextView) v).getText());
        return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
    }

    private static List<SemanticsNode> nodes(View v) {
        List<SemanticsNode> out = new ArrayList<>();
        if (v instanceof ViewRootForTest) addNodes(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        return out;
    }

    private static void addNodes(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) addNodes(child, out);
    }

    private static <T> T prop(SemanticsNode node, SemanticsPropertyKey<T> key) {
        SemanticsConfiguration config = node.getConfig();
        return config.contains(key) ? config.get(key) : null;
    }

    private static String nodeText(SemanticsNode node) {
        StringBuilder sb = new StringBuilder();
        List<AnnotatedString> texts = prop(node, SemanticsProperties.INSTANCE.getText());
        if (texts != null) for (AnnotatedString s : texts) sb.append(s.getText());
        AnnotatedString edit = prop(node, SemanticsProperties.INSTANCE.getEditableText());
        if (edit != null) sb.append(edit.getText());
        List<String> desc = prop(node, SemanticsProperties.INSTANCE.getContentDescription());
        if (sb.length() == 0 && desc != null) sb.append(String.join(" ", desc));
        return sb.toString();
    }

    private static String nodeTag(SemanticsNode node) {
        String tag = prop(node, SemanticsProperties.INSTANCE.getTestTag());
        return tag == null ? "" : tag;
    }

    private boolean matches(String have, String want) {
        return have != null && have.trim().equalsIgnoreCase(want);
    }

    // ---- steps ----

    /** Draws each window, which lays out what changed (and what Compose hosts), as a frame on a phone does. */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        for (View win : windows()) {
            win.draw(new Canvas(Bitmap.createBitmap(Math.max(1, win.getWidth()), Math.max(1, win.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Views and Compose nodes that match, best first: exact text, then containing text (or the @id / test tag). */
    private List<Object> find(String what) {
        List<Object> hits = new ArrayList<>();
        List<View> wins = windows();
        for (int pass = 0; pass < 2; pass++) {
            for (int w = wins.size() - 1; w >= 0; w--) {
                List<View> views = new ArrayList<>();
                collect(wins.get(w), views);
                for (int i = views.size() - 1; i >= 0; i--) {
                    View v = views.get(i);
                    boolean hit = what.startsWith("@") ? idName(v).equals(what)
                            : pass == 0 ? matches(text(v), what) : text(v).toLowerCase().contains(what.toLowerCase());
                    if (hit) hits.add(v);
                    for (SemanticsNode node : nodes(v)) {
                        boolean nodeHit = what.startsWith("@") ? nodeTag(node).equals(what.substring(1))
                                : pass == 0 ? matches(nodeText(node), what) : nodeText(node).toLowerCase().contains(what.toLowerCase());
                        if (nodeHit) hits.add(node);
                    }
                }
            }
        }
        return hits;
    }

    /** Finds the target, scrolling the page's lists down (then up) as a finger would until it is there, and brings it into view. */
    private List<Object> reveal(String what) {
        layout();
        List<Object> hits = find(what);
        for (int i = 0; i < 60 && hits.isEmpty(); i++) {
            if (!scrollAll(i < 30 ? 1 : -1) && i < 30) i = 29;
            layout();
            hits = find(what);
        }
        for (Object hit : hits) {
            if (hit instanceof View) ((View) hit).requestRectangleOnScreen(new Rect(0, 0, ((View) hit).getWidth(), ((View) hit).getHeight()), true);
            else showNode((SemanticsNode) hit);
        }
        if (!hits.isEmpty()) layout();
        return hits;
    }

    /** Scrolls every scrollable view and Compose list of the page by half its height; false if none moved. */
    private boolean scrollAll(int dir) {
        boolean moved = false;
        for (View win : windows()) {
            List<View> views = new ArrayList<>();
            collect(win, views);
            for (View v : views) {
                if (v.canScrollVertically(dir)) {
                    if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(dir * v.getHeight() / 2);
                    else v.scrollBy(0, dir * v.getHeight() / 2);
                    moved = true;
                }
                for (SemanticsNode node : nodes(v)) {
                    androidx.compose.ui.semantics.ScrollAxisRange range = prop(node, SemanticsProperties.INSTANCE.getVerticalScrollAxisRange());
                    AccessibilityAction<kotlin.jvm.functions.Function2<Float, Float, Boolean>> by = prop(node, SemanticsActions.INSTANCE.getScrollBy());
                    if (range == null || by == null || by.getAction() == null) continue;
                    boolean can = dir > 0 ? range.getValue().invoke() < range.getMaxValue().invoke() : range.getValue().invoke() > 0;
                    if (can) moved |= by.getAction().invoke(0f, dir * node.getBoundsInRoot().getHeight() / 2);
                }
            }
        }
        idle();
        return moved;
    }

    /** Scrolls the Compose lists around a node so that all of it is shown. */
    private void showNode(SemanticsNode node) {
        androidx.compose.ui.geometry.Rect r = node.getBoundsInRoot();
        for (SemanticsNode p = node.getParent(); p != null; p = p.getParent()) {
            AccessibilityAction<kotlin.jvm.functions.Function2<Float, Float, Boolean>> by = prop(p, SemanticsActions.INSTANCE.getScrollBy());
            if (by == null || by.getAction() == null || prop(p, SemanticsProperties.INSTANCE.getVerticalScrollAxisRange()) == null) continue;
            androidx.compose.ui.geometry.Rect box = p.getBoundsInRoot();
            float dy = r.getBottom() > box.getBottom() ? r.getBottom() - box.getBottom() : r.getTop() < box.getTop() ? r.getTop() - box.getTop() : 0;
            if (dy != 0) by.getAction().invoke(0f, dy);
            idle();
            return;
        }
    }

    private void tap(String what) {
        for (Object hit : reveal(what)) {
            if (hit instanceof View ? click((View) hit) : clickNode((SemanticsNode) hit)) return;
        }
        System.out.println("  nothing to tap: " + what);
    }

    /** A long press on the view that shows the text (or id), or on the nearest parent that takes one. */
    private void hold(String what) {
        for (Object hit : reveal(what)) {
            for (View v = hit instanceof View ? (View) hit : null; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isLongClickable() && v.performLongClick()) return;
            }
        }
        System.out.println("  nothing to hold: " + what);
    }

    /** A finger's down and up at screen point (x, y) of the activity's topmost window there. */
    private void touch(Activity top, float x, float y) {
        layout();
        List<View> wins = windows();
        for (int w = wins.size() - 1; w >= 0; w--) {
            View win = wins.get(w);
            int[] at = new int[2];
            win.getLocationOnScreen(at);
            if (x < at[0] || y < at[1] || x >= at[0] + win.getWidth() || y >= at[1] + win.getHeight()) continue;
            long down = SystemClock.uptimeMillis();
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0);
            win.dispatchTouchEvent(e);
            idleFor(60);
            e = android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x - at[0], y - at[1], 0);
            win.dispatchTouchEvent(e);
            idleFor(350);
            return;
        }
        System.out.println("  no window at " + x + "," + y);
    }

    private void touchCenter(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        System.out.println("  touch " + (int) (at[0] + dx) + " " + (int) (at[1] + dy));
        touch(top(), at[0] + dx, at[1] + dy);
    }

    private View findView(String id, Class<?> type) {
        layout();
        for (View win : windows()) {
            List<View> views = new ArrayList<>();
            collect(win, views);
            for (View v : views) if (type.isInstance(v) && (id == null || idName(v).equals(id))) return v;
        }
        return null;
    }

    /** Sets a wheel as a finger's fling would: the value (or its shown text) committed with the change listener told. */
    private void pick(String[] a) throws Exception {
        android.widget.NumberPicker p = (android.widget.NumberPicker) findView(a[0], android.widget.NumberPicker.class);
        if (p == null) { System.out.println("  no wheel " + a[0]); return; }
        String[] shownValues = p.getDisplayedValues();
        int value = -1;
        for (int i = 0; shownValues != null && i < shownValues.length; i++) if (matches(shownValues[i], a[1])) value = p.getMinValue() + i;
        if (value < 0) value = Integer.parseInt(a[1]);
        java.lang.reflect.Method set = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(p, value, true);
        java.lang.reflect.Field f = android.widget.NumberPicker.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        Object l = f.get(p);
        if (l != null) ((android.widget.NumberPicker.OnScrollListener) l).onScrollStateChange(p, android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void date(String[] a) {
        android.widget.DatePicker p = (android.widget.DatePicker) findView(a[0], android.widget.DatePicker.class);
        java.time.LocalDate d = java.time.LocalDate.parse(a[1]);
        if (p == null) System.out.println("  no date picker " + a[0]);
        else p.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    private int partnerDelivered;

    /**
     * `partner NAME key=value ...`: the partner's phone sends that message through the partner server, which pushes
     * what it holds for this phone to it (its title and body, `_` for a space, as the push's notification); `partner NAME` binds.
     */
    private void partner(String arg) throws Exception {
        String[] w = arg.split("\\s+");
        if (w.length == 1) { partnerBinds(w[0]); return; }
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("  partner " + w[0] + " sends: " + PartnerPhone.send(app, new org.json.JSONObject(pairs(w, 1))));
        java.util.List<partnerserver.PartnerServer.Message> all = partnerserver.PartnerServer.messagesFor(ii.DatabaseConfig.getUserId(app));
        for (partnerserver.PartnerServer.Message m : all.subList(partnerDelivered, all.size())) {
            java.util.Map<String, String> push = new java.util.LinkedHashMap<>();
            for (java.util.Iterator<String> k = m.getData().keys(); k.hasNext(); ) { String key = k.next(); push.put(key, m.getData().getString(key)); }
            if (push.containsKey("title")) { push.put("gcm.n.e", "1"); push.put("gcm.n.title", push.remove("title").replace('_', ' ')); push.put("gcm.n.body", push.remove("body").replace('_', ' ')); }
            push(push);
        }
        partnerDelivered = all.size();
    }

    /** `partner NAME`: the partner's phone binds with the invite code this screen shows (newpartner.PartnerPhone). */
    private void partnerBinds(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String prefix = app.getString(R.string.partner_page_invite_code, "");
        for (String t : Ui.texts(top())) {
            if (t.startsWith(prefix)) {
                String code = t.substring(prefix.length());
                System.out.println("  partner " + name + " binds with " + code + ": " + PartnerPhone.bind(app, code, name));
                return;
            }
        }
        System.out.println("  no invite code on the screen");
    }

    /** Touches a drawn day: the calendar tab's month grid (its cellDays) or the period editor's month list (its day cells). */
    private void tapday(java.time.LocalDate d) {
        com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthCalendarView pager =
                (com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthCalendarView) findView(null,
                        com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthCalendarView.class);
        if (pager != null && pager.getCurrentMonthView() != null) {
            com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthView mv = pager.getCurrentMonthView();
            int diff = (d.getYear() - mv.getMonthYear()) * 12 + d.getMonthValue() - 1 - mv.getMonthMonth();
            if (diff != 0) pager.setCurrentItem(pager.getCurrentItem() + diff, false);
            idle();
            layout();
            mv = pager.getCurrentMonthView();
            for (int row = 0; mv != null && mv.cellDays != null && row < 6; row++) {
                for (int col = 0; col < 7; col++) {
                    if (mv.cellDays[row][col] != d.getDayOfMonth() || row == 0 && col < mv.firstWeekOffset - 1) continue;
                    int x = mv.rtl ? 6 - col : col;
                    touchCenter(mv, (x + 0.5f) * mv.cellWidth, (row + 0.5f) * mv.cellHeight);
                    return;
                }
            }
        }
        androidx.recyclerview.widget.RecyclerView list = null;
        for (View win : windows()) {
            List<View> views = new ArrayList<>();
            collect(win, views);
            for (View v : views) {
                if (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter()
                        instanceof com.dralavia.periodcalendar.period.PeriodCalendarAdapter) list = (androidx.recyclerview.widget.RecyclerView) v;
            }
        }
        if (list != null) {
            long time = d.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            int pos = ((com.dralavia.periodcalendar.period.PeriodCalendarAdapter) list.getAdapter()).getMonthPosition(time);
            list.scrollToPosition(pos);
            layout();
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            List<View> cells = new ArrayList<>();
            if (holder != null) collect(holder.itemView, cells);
            for (View v : cells) {
                if (v.getTag() instanceof entity.DayInfo && ((entity.DayInfo) v.getTag()).day == d.getDayOfMonth()) {
                    v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                    layout();
                    touchCenter(v, v.getWidth() / 2f, v.getHeight() / 2f);
                    return;
                }
            }
        }
        System.out.println("  no drawn day " + d);
    }

    /** Sets a SharedPreferences value typed as it looks: true/false, an int, a long (too big for int, or ending in L), else a string. */
    private static void pref(String[] a) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences(a[0], Context.MODE_PRIVATE).edit();
        String v = a.length > 2 ? a[2] : "";
        if (v.equals("true") || v.equals("false")) e.putBoolean(a[1], Boolean.parseBoolean(v));
        else if (v.matches("-?\\d+L")) e.putLong(a[1], Long.parseLong(v.substring(0, v.length() - 1)));
        else if (v.matches("-?\\d{1,18}")) {
            long n = Long.parseLong(v);
            if (n == (int) n) e.putInt(a[1], (int) n); else e.putLong(a[1], n);
        } else e.putString(a[1], v);
        e.commit();
    }

    private boolean click(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            ViewParent p = c.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                if (pos != AdapterView.INVALID_POSITION && list.performItemClick(c, pos, list.getItemIdAtPosition(pos))) return true;
            }
            if (c instanceof EditText && c.isEnabled()) { // a finger's tap focuses the field (and clicks it once focused)
                if (c.isFocused() || !c.requestFocus()) c.performClick();
                return true;
            }
            if (c.isClickable() && c.isEnabled() && (c.performClick() || c instanceof android.widget.CompoundButton)) return true; // a radio button toggles without a click listener
        }
        return false;
    }

    private boolean clickNode(SemanticsNode node) {
        for (SemanticsNode n = node; n != null; n = n.getParent()) {
            AccessibilityAction<Function0<Boolean>> action = prop(n, SemanticsActions.INSTANCE.getOnClick());
            if (action != null && action.getAction() != null) {
                action.getAction().invoke();
                return true;
            }
        }
        return false;
    }

    private void type(String arg) {
        String id = null;
        String value = arg;
        if (arg.startsWith("@")) {
            String[] parts = arg.split("\\s+", 2);
            id = parts[0];
            value = parts.length > 1 ? parts[1] : "";
        }
        for (View win : windows()) {
            List<View> views = new ArrayList<>();
            collect(win, views);
            for (View v : views) {
                if (v instanceof EditText && (id == null ? v.isFocused() || !anyFocusedEdit(views) : idName(v).equals(id))) {
                    v.requestFocus(); // as the finger's tap on the field does
                    ((EditText) v).setText(value);
                    return;
                }
                for (SemanticsNode node : nodes(v)) {
                    AccessibilityAction<Function1<AnnotatedString, Boolean>> set = prop(node, SemanticsActions.INSTANCE.getSetText());
                    if (set == null || set.getAction() == null) continue;
                    Boolean focused = prop(node, SemanticsProperties.INSTANCE.getFocused());
                    if (id == null ? Boolean.TRUE.equals(focused) || !anyFocusedNode(v) : nodeTag(node).equals(id.substring(1))) {
                        AccessibilityAction<Function0<Boolean>> focus = prop(node, SemanticsActions.INSTANCE.getRequestFocus());
                        if (focus != null && focus.getAction() != null) focus.getAction().invoke();
                        set.getAction().invoke(new AnnotatedString(value, new ArrayList<>(), new ArrayList<>()));
                        return;
                    }
                }
            }
        }
        System.out.println("  no field to type into");
    }

    private static boolean anyFocusedEdit(List<View> views) {
        for (View v : views) if (v instanceof EditText && v.isFocused()) return true;
        return false;
    }

    private boolean anyFocusedNode(View v) {
        for (SemanticsNode node : nodes(v)) {
            if (Boolean.TRUE.equals(prop(node, SemanticsProperties.INSTANCE.getFocused()))
                    && prop(node, SemanticsActions.INSTANCE.getSetText()) != null) return true;
        }
        return false;
    }

    /** The back key as the phone sends it: to the top window (a dialog, or the activity: onBackPressed and its dispatcher). */
    private void back() {
        List<View> wins = windows();
        if (wins.isEmpty()) return;
        View upper = wins.get(wins.size() - 1);
        upper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        upper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void show() {
        Activity top = top();
        System.out.println("  screen: " + (top == null ? "(none)" : top.getClass().getName()
                + (top.getTitle() == null ? "" : " \"" + top.getTitle() + "\"")));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  last toast: \"" + toast + "\"");
        notes();
        layout();
        for (View win : windows()) {
            System.out.println("  window " + win.getClass().getSimpleName());
            List<View> views = new ArrayList<>();
            collect(win, views);
            for (View v : views) {
                String t = text(v);
                String id = idName(v);
                StringBuilder state = new StringBuilder();
                if (v instanceof Checkable && ((Checkable) v).isChecked()) state.append(" checked");
                if (!v.isEnabled()) state.append(" disabled");
                if (v.isSelected()) state.append(" selected");
                if (!t.isEmpty() || !id.isEmpty() || state.length() > 0) {
                    System.out.println("    " + v.getClass().getSimpleName() + " " + id
                            + (t.isEmpty() ? "" : " \"" + t.replace('\n', ' ') + "\"") + state);
                }
                for (SemanticsNode node : nodes(v)) {
                    String nt = nodeText(node);
                    if (nt.isEmpty() && nodeTag(node).isEmpty()) continue;
                    boolean clickable = prop(node, SemanticsActions.INSTANCE.getOnClick()) != null;
                    System.out.println("    [compose] " + (nodeTag(node).isEmpty() ? "" : "@" + nodeTag(node) + " ")
                            + "\"" + nt.replace('\n', ' ') + "\"" + (clickable ? " clickable" : ""));
                }
            }
        }
    }

    private void shot(String file) throws Exception {
        List<View> wins = windows();
        if (wins.isEmpty()) return;
        View base = wins.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View win : wins) {
            int[] at = new int[2];
            win.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            win.draw(canvas);
            canvas.restore();
        }
        File out = new File(file);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  saved " + out.getPath());
    }
}
