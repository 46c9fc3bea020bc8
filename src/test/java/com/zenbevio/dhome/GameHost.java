/*
 * Drives the game under Robolectric from launcher lines, each a JSON array whose first element
 * picks a host (server, store, googleId, facebook, fcm, notification, activity, notifications,
 * dialog, or a class in CLASSES) and whose second names the action or method. line parses a line
 * and dispatches it through play(JsonArray). Then settle runs the main looper until quiet, and
 * report moves Unity messages from the "Unity" log tag into received and unity, prints toasts and
 * dialogs, and delivers started UnityPlayerActivity intents back to the player. start must run
 * before lines that use the activity. state mirrors the last lifecycle step and decides what tasks
 * reports and whether a started intent relaunches the player.
 */
package com.zenbevio.dhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.gamecenter.android.third.MyFirebaseMessagingService;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zenbevio.dhome.sdk.FrameworkHelper;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * Plays Unity (and the other hosts) one launcher line at a time and keeps what the game receives;
 * the launcher (UnityHost) prints it, tests read it. See the README for the line format.
 */
public class GameHost {
    /**
     * Marker for no value: returned for void calls and for lines that yield nothing, and by value
     * and convert when an argument cannot fill a parameter, so it stays distinct from a real null
     * return or a JSON null.
     */
    private static final Object NONE = new Object();
    /**
     * Classes the default branch can call by name; a trailing "#" on the host (for example
     * "AudioCenter#") forces an instance call.
     */
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();
    /**
     * Short store actions mapped to PlayStore method names; an action missing here is used as the
     * method name itself.
     */
    private static final Map<String, String> STORE = new HashMap<>();

    static {
        CLASSES.put("FrameworkHelper", FrameworkHelper.class);
        CLASSES.put("UnityAndroidHelper", UnityAndroidHelper.class);
        CLASSES.put("AudioCenter", AudioCenter.class);
        STORE.put("product", "addProduct");
        STORE.put("paid", "setNextPurchasePaid");
        STORE.put("owned", "addOwnedPurchase");
        STORE.put("available", "setAvailable");
        STORE.put("consumed", "isConsumed");
        STORE.put("reset", "reset");
    }

    /**
     * Started as the host is built, so every GameHost has its own server, and stop has to be
     * called to end it.
     */
    public final SdkServer server = SdkServer.start();
    private static final String AD_ID_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private final boolean print;
    /**
     * Set only by a googleId line; start reads it, so a googleId line must come before start for
     * the device to offer an advertising id.
     */
    private boolean googleServices;
    private final Map<String, Object> instances = new HashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final List<String> unity = new ArrayList<>();
    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;
    /**
     * "" before start and "resume" after a launch; otherwise the name of the last controller
     * method an activity line ran, such as "pause" or "destroy".
     */
    private String state = "";
    /**
     * unitySeen and toastsSeen count what report already handled, so each round prints only new
     * items.
     */
    private int unitySeen;
    private int toastsSeen;
    /**
     * The dialog already printed, so a dialog stays on screen across rounds without being printed
     * again.
     */
    private Dialog dialogShown;

    public GameHost() {
        this(false);
    }

    GameHost(boolean print) {
        this.print = print;
    }

    /** Robolectric creates AppContext and UnityPlayerActivity; initSdk points the SDK at the stand-in. */
    public void start() {
        if (!googleServices) {
            // a device without Google Play services: binding its advertising-id service fails at once
            instrumentation("declareActionUnbindable", new Class<?>[]{String.class}, AD_ID_ACTION);
        }
        out("> (start) AppContext and UnityPlayerActivity; initSdk points the SDK at " + server.url());
        launch(null);
    }

    public void stop() {
        server.stop();
        // controller is null when start never ran; a destroyed player is not destroyed twice.
        if (controller != null && !state.equals("destroy")) {
            controller.destroy(); // the process ends with its player: the next test in this JVM starts one of its own
        }
    }

    /** Runs one launcher line, then the looper and background work until quiet; returns the call's value. */
    public Object play(String line) {
        Object ret = line(line);
        // line catches and prints anything the call throws, so a failing call also returns null
        // here; a test sees the failure only through its later asserts.
        return ret == NONE ? null : ret;
    }

    public List<JsonObject> received() {
        return received;
    }

    /** Settles again, at most five times, until done (a busy machine can outlast the quiet time). */
    public void await(BooleanSupplier done) {
        // Each round may itself take up to 20 s; after five rounds it returns even if done is
        // still false, without throwing.
        for (int i = 0; i < 5 && !done.getAsBoolean(); i++) {
            settle();
            report();
        }
    }

    /** Every message that reached UnitySendMessage, as "object.method message" (base64 decoded). */
    public List<String> unity() {
        return unity;
    }

    /** The latest message with that cmd, or null. */
    public JsonObject last(String cmd) {
        // Scans from the newest message back, skipping messages that have no cmd field.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).has("cmd") && received.get(i).get("cmd").getAsString().equals(cmd)) {
                return received.get(i);
            }
        }
        return null;
    }

    public Activity activity() {
        return activity;
    }

    public ActivityController<UnityPlayerActivity> controller() {
        return controller;
    }

    private void out(String text) {
        if (print) {
            System.out.println(text);
        }
    }

    static boolean isSetup(String line) {
        line = line.trim();
        // Blank lines, # comments, and lines whose host is googleId, store or server, which only
        // prepare the environment; whitespace after "[" is allowed, so [ "store","reset"] matches
        // while ["facebook","ok"] does not.
        return line.isEmpty() || line.startsWith("#") || line.matches("\\[\\s*\"(googleId|store|server)\".*");
    }

    private void launch(Intent intent) {
        // setup drives the activity through create, start and resume; intent is null on the first
        // start and the started intent when a destroyed player is relaunched.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        activity = controller.get();
        state = "resume";
        JsonObject init = new JsonObject();
        init.addProperty("cmd", "initSdk");
        init.addProperty("loginUrl", server.url());
        init.addProperty("clientId", activity.getString(R.string.ty_clientId));
        init.addProperty("gameId", activity.getString(R.string.ty_gameId));
        init.addProperty("biJsonLogServer", server.url());
        // initSdk is sent the way the game sends it, with the login and log URLs pointing at this
        // host's server and the ids read from resources.
        FrameworkHelper.callSDKFunction(init.toString());
        AloneSdk.getConfigs().setPushServer(server.url());
        // Tasks are published before settle, so the work init starts sees the game on top.
        tasks();
        settle();
        report();
    }

    /**
     * Blank and # lines return NONE without running anything. The looper settles only once an
     * activity exists, so setup lines before start do not run it.
     */
    Object line(String line) {
        line = line.trim();
        if (line.isEmpty()) {
            return NONE;
        }
        out(line.startsWith("#") ? line : "> " + line);
        if (line.startsWith("#")) {
            return NONE;
        }
        Object ret = NONE;
        try {
            ret = play(JsonParser.parseString(line).getAsJsonArray());
        } catch (Throwable t) {
            // Reflective calls wrap what the method threw in InvocationTargetException; unwrapping
            // prints the real cause.
            Throwable c = t instanceof InvocationTargetException ? t.getCause() : t;
            out("  threw: " + c);
        }
        if (activity != null) {
            settle();
            report();
        }
        if (ret != NONE) {
            // Arrays print element by element and a Purchase as its JSON; other values use
            // toString.
            out("  returned: " + (ret instanceof Object[] ? Arrays.toString((Object[]) ret)
                    : ret instanceof Purchase ? ((Purchase) ret).getOriginalJson() : ret));
        }
        return ret;
    }

    private Object play(JsonArray a) throws Exception {
        String host = a.get(0).getAsString();
        // A one-element line gets an empty action, and elements from index 2 on become args; for
        // example ["server","billing","a","b"] gives what "billing" and args ["a","b"].
        String what = a.size() > 1 ? a.get(1).getAsString() : "";
        JsonArray args = new JsonArray();
        for (int i = 2; i < a.size(); i++) {
            args.add(a.get(i));
        }
        switch (host) {
            case "server":
                if (what.equals("billing")) {
                    server.addBillingPoint(args.get(0).getAsString(), args.get(1).getAsString());
                } else if (what.equals("dump")) {
                    out("  server: " + server.dump().replace("\n", "\n  server: "));
                }
                return NONE;
            case "store":
                // Store calls are always static on PlayStore (target null).
                return call(PlayStore.class, null, STORE.containsKey(what) ? STORE.get(what) : what, args);
            case "googleId":
                googleId(what);
                return NONE;
            case "facebook":
                facebook(what, args);
                return NONE;
            case "fcm": {
                // A new service is set up for every fcm line; "token" delivers a new token and any
                // other action delivers the JSON object as a message bundle.
                MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
                if (what.equals("token")) {
                    service.onNewToken(args.get(0).getAsString());
                } else {
                    service.onMessageReceived(new RemoteMessage(bundle(args.get(0).getAsJsonObject())));
                }
                return NONE;
            }
            case "notification":
                notification(what, args.size() > 0 ? args.get(0).getAsJsonObject() : new JsonObject());
                return NONE;
            case "activity":
                if (what.equals("newIntent")) {
                    Intent intent = new Intent(activity, UnityPlayerActivity.class);
                    // Without a JSON object the new intent carries no extras.
                    controller.newIntent(args.size() > 0 ? intent.putExtras(bundle(args.get(0).getAsJsonObject())) : intent);
                } else {
                    // Any other action names a no-argument ActivityController method, such as
                    // "pause", "stop" or "destroy"; it is invoked reflectively, and state records
                    // it for tasks and report.
                    controller.getClass().getMethod(what).invoke(controller);
                    state = what;
                }
                // Republishes the running tasks so the game's position matches the new state.
                tasks();
                return NONE;
            case "notifications":
                shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                        .setNotificationsEnabled(what.equals("on"));
                return NONE;
            case "dialog":
                dialog(what, args);
                return NONE;
            default:
                boolean own = host.endsWith("#");
                Class<?> cls = CLASSES.get(own ? host.substring(0, host.length() - 1) : host);
                if (cls == null) {
                    throw new IllegalArgumentException("unknown host or class " + host);
                }
                // The call is static when any public static method has that name; "#" skips this
                // check and always uses the shared instance.
                boolean isStatic = !own && Arrays.stream(cls.getMethods())
                        .anyMatch(m -> m.getName().equals(what) && Modifier.isStatic(m.getModifiers()));
                return call(cls, isStatic ? null : instance(cls), what, args);
        }
    }

    /** The one AudioCenter and UnityAndroidHelper, made as the game makes them, once the player set currentActivity. */
    private Object instance(Class<?> cls) {
        // Made lazily on the first call, so AudioCenter takes whatever activity exists then; later
        // calls reuse the same object.
        if (!instances.containsKey(cls.getName())) {
            instances.put(cls.getName(), cls == AudioCenter.class ? new AudioCenter(10, activity) : new UnityAndroidHelper());
        }
        return instances.get(cls.getName());
    }

    /** Finds the method by name whose parameters take the arguments; Context/Activity parameters get the activity. */
    private Object call(Class<?> cls, Object target, String name, JsonArray args) throws Exception {
        // The first public method whose name and static-ness fit and whose parameters accept every
        // argument wins; getMethods returns them in no fixed order, so overloads that fit the same
        // arguments may pick either.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && (target == null) == Modifier.isStatic(m.getModifiers())) {
                Object[] values = convert(m.getParameterTypes(), args);
                if (values != null) {
                    Object r = m.invoke(target, values);
                    // Void methods give NONE, so line prints no return value for them.
                    return m.getReturnType() == void.class ? NONE : r;
                }
            }
        }
        throw new NoSuchMethodException(cls.getSimpleName() + "." + name + " taking " + args);
    }

    private Object[] convert(Class<?>[] types, JsonArray args) {
        Object[] values = new Object[types.length];
        int j = 0;
        for (int i = 0; i < types.length; i++) {
            // A parameter the activity fits takes the activity without using up a JSON argument;
            // Object is excluded so that Object parameters take arguments. For example, m(Context,
            // String) with args ["x"] becomes m(activity, "x").
            if (types[i] != Object.class && activity != null && types[i].isInstance(activity)) {
                values[i] = activity;
                continue;
            }
            Object v = j < args.size() ? value(args.get(j++), types[i]) : NONE;
            if (v == NONE) {
                return null;
            }
            values[i] = v;
        }
        // Every argument must be used, so a line with extra arguments rejects the method.
        return j == args.size() ? values : null;
    }

    private static Object value(JsonElement e, Class<?> t) {
        if (e.isJsonNull()) {
            // JSON null fills reference parameters with null but cannot fill a primitive.
            return t.isPrimitive() ? NONE : null;
        }
        if (t == String.class) {
            // A JSON string fills a String parameter as it is, a number or boolean rejects it, and
            // an object or array is passed as its JSON text, for example {"cmd":"login"} for
            // callSDKFunction.
            return e.isJsonPrimitive() ? (e.getAsJsonPrimitive().isString() ? e.getAsString() : NONE) : e.toString();
        }
        if (t == String[].class && e.isJsonArray()) {
            String[] out = new String[e.getAsJsonArray().size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = e.getAsJsonArray().get(i).getAsString();
            }
            return out;
        }
        JsonPrimitive p = e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
        if (p != null && p.isBoolean() && (t == boolean.class || t == Boolean.class)) {
            return p.getAsBoolean();
        }
        // Every type left needs a JSON number.
        if (p == null || !p.isNumber()) {
            return NONE;
        }
        if (t == int.class || t == Integer.class) {
            return p.getAsInt();
        } else if (t == long.class || t == Long.class) {
            return p.getAsLong();
        } else if (t == float.class || t == Float.class) {
            return p.getAsFloat();
        } else if (t == double.class || t == Double.class) {
            return p.getAsDouble();
        }
        // Types with no case above, such as other arrays or objects, never match.
        return NONE;
    }

    private static Bundle bundle(JsonObject o) {
        Bundle b = new Bundle();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            // Every value must be a JSON primitive (getAsJsonPrimitive throws otherwise), and all
            // numbers are stored as ints.
            JsonPrimitive p = e.getValue().getAsJsonPrimitive();
            if (p.isNumber()) {
                b.putInt(e.getKey(), p.getAsInt());
            } else if (p.isBoolean()) {
                b.putBoolean(e.getKey(), p.getAsBoolean());
            } else {
                b.putString(e.getKey(), p.getAsString());
            }
        }
        return b;
    }

    /** Google Play services: an advertising-id service answering transaction 1 with the id. */
    private void googleId(final String id) {
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Only transaction code 1 is answered; any other code returns false.
                if (code != 1) {
                    return false;
                }
                // The reply holds the no-exception header and then the id string.
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
        };
        String gms = "com.google.android.gms";
        // Binding the advertising-id action in the Google Play services package now reaches this
        // binder.
        instrumentation("setComponentNameAndServiceForBindServiceForIntent",
                new Class<?>[]{Intent.class, ComponentName.class, android.os.IBinder.class},
                new Intent(AD_ID_ACTION).setPackage(gms), new ComponentName(gms, gms + ".ads.identifier.service.AdvertisingIdService"), binder);
        // connects at once, as on a device whose main thread is free (Robolectric's is busy building the activity)
        instrumentation("setBindServiceCallsOnServiceConnectedDirectly", new Class<?>[]{boolean.class}, true);
        googleServices = true;
    }

    /** A package-private setting of Robolectric's instrumentation, reachable before the application exists. */
    private static void instrumentation(String name, Class<?>[] types, Object... args) {
        try {
            // getDeclaredMethod and setAccessible reach the package-private method; a reflection
            // failure becomes an IllegalStateException.
            Method m = ShadowInstrumentation.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()), args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Facebook's login activity answers the activity that started it for result. */
    private void facebook(String what, JsonArray args) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = null;
        // Drains every pending request and keeps the last, so the answer goes to the most recent
        // start; the earlier requests are dropped.
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            request = next;
        }
        if (request == null) {
            out("  (no activity is waiting for a result)");
            return;
        }
        Intent data = new Intent();
        if (what.equals("ok")) {
            // "ok" takes the user id and the token as args, "error" takes the message, "cancel"
            // answers RESULT_CANCELED with empty data, and any other action answers RESULT_OK with
            // empty data.
            data.putExtra(LoginManager.EXTRA_USER_ID, args.get(0).getAsString()).putExtra(LoginManager.EXTRA_TOKEN, args.get(1).getAsString());
        } else if (what.equals("error")) {
            data.putExtra(LoginManager.EXTRA_ERROR, args.get(0).getAsString());
        }
        shadow.receiveResult(request.intent, what.equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** The notification's click or delete intent reaches the app's TyNotifyReceiver. */
    private void notification(String what, JsonObject fields) throws Exception {
        PushMessage msg = new PushMessage();
        // The JSON fields are set after this, so a packageName field overrides the app's package.
        msg.packageName = activity.getPackageName();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            // Each key must name a public field of PushMessage; its value is converted to the
            // field's type the same way method arguments are.
            Field f = PushMessage.class.getField(e.getKey());
            f.set(msg, value(e.getValue(), f.getType()));
        }
        // "click" sends the click action, and every other action sends the delete action.
        String action = what.equals("click") ? TYPushManager.NOTIFICATION_ACTION_CLICK : TYPushManager.NOTIFICATION_ACTION_DELETE;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setPackage(activity.getPackageName()).putExtra("msg", msg));
    }

    /** The running tasks Android reports: the game on top while resumed, behind another app until destroyed. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        // Destroyed gives no tasks, resumed gives only the game, and any other state puts the
        // launcher first and the game behind it.
        if (!state.equals("destroy")) {
            if (!state.equals("resume")) {
                tasks.add(task(new ComponentName("com.android.launcher", "com.android.launcher.Launcher")));
            }
            tasks.add(task(activity.getComponentName()));
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static ActivityManager.RunningTaskInfo task(ComponentName top) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = top;
        info.baseActivity = top;
        return info;
    }

    private void dialog(String what, JsonArray args) {
        // Only the latest alert dialog is considered, and it must still be showing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) {
            out("  (no dialog on screen)");
        } else if (what.equals("link")) {
            for (TextView tv : texts(d.getWindow().getDecorView(), new ArrayList<>())) {
                if (tv.getText() instanceof Spanned) {
                    Spanned s = (Spanned) tv.getText();
                    for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                        // Clicks the first clickable span whose text contains the argument,
                        // searching the text views in view-tree order.
                        if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().contains(args.get(0).getAsString())) {
                            span.onClick(tv);
                            return;
                        }
                    }
                }
            }
            out("  (no link " + args.get(0) + " in the dialog)");
        } else {
            // "positive" and "negative" press their buttons, and any other action presses the
            // neutral one.
            int button = what.equals("positive") ? AlertDialog.BUTTON_POSITIVE : what.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            d.getButton(button).performClick();
        }
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        // Collects only visible text views with non-empty text, depth first, so the order is the
        // order they appear in the view tree.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Runs the main looper (its clock kept with real time) until no log line, server request or looper work for 300 ms. */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long quiet = start;
        // -1 can never equal a count, so the first round always counts as activity.
        long mark = -1;
        // Wall-clock cap of 20 s, after which settle gives up and prints a note instead of
        // throwing.
        while (System.currentTimeMillis() - start < 20000) {
            // a running Rx worker (building a request, waiting for the server) is work too
            boolean busy = !looper.isIdle() || Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("Rx") && t.getState() == Thread.State.RUNNABLE);
            // idleFor advances the looper clock by 25 ms and runs what is due, and the real sleep
            // keeps both clocks in step while background threads make progress.
            looper.idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // The log count plus the server request count; any change restarts the 300 ms quiet
            // window.
            long now = ShadowLog.getLogs().size() + server.requestCount();
            if (busy || now != mark) {
                mark = now;
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet >= 300) {
                return;
            }
        }
        out("  (still busy after 20 s)");
    }

    /** Prints what reached Unity, toasts, started activities (delivering our own) and a newly shown dialog. */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; unitySeen < logs.size(); unitySeen++) {
            // Unity log lines look like object|method|message; the split stops at three parts so
            // the message may hold "|", for example "A|B|x|y" gives A, B and "x|y". A line without
            // a message part gets an empty msg.
            String[] m = logs.get(unitySeen).msg.split("\\|", 3);
            String msg = m.length > 2 ? decode(m[2]) : "";
            // Only JSON objects are kept in received; every message still goes into unity.
            if (msg.startsWith("{")) {
                received.add(JsonParser.parseString(msg).getAsJsonObject());
            }
            unity.add(m[0] + "." + m[1] + " " + msg);
            out("  unity: " + unity.get(unity.size() - 1));
        }
        // When several toasts appeared since the last round, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Intent> started = new ArrayList<>();
        // Every started activity is drained before any is delivered, because a delivery can start
        // more, and the recursive report picks those up.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        for (Intent i : started) {
            out("  started: " + i + (i.getExtras() != null ? " " + i.getExtras() : ""));
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UnityPlayerActivity.class.getName())) {
                // A destroyed player is relaunched with the intent (a new controller and initSdk);
                // a living one gets it as a new intent and is resumed if it was not.
                if (state.equals("destroy")) {
                    launch(i);
                } else {
                    controller.newIntent(i);
                    if (!state.equals("resume")) {
                        controller.resume();
                        state = "resume";
                        tasks();
                    }
                    // Settles and reports again for the work the delivered intent triggers.
                    settle();
                    report();
                }
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and it is printed once.
        if (d != null && d.isShowing() && d != dialogShown) {
            dialogShown = d;
            StringBuilder sb = new StringBuilder();
            for (TextView tv : texts(d.getWindow().getDecorView(), new ArrayList<>())) {
                String text = tv.getText().toString().replace('\n', ' ').trim();
                // Button texts are bracketed and all texts are joined with " | ".
                sb.append(sb.length() > 0 ? " | " : "").append(tv instanceof Button ? "[" + text + "]" : text);
            }
            out("  dialog: " + sb);
        }
    }

    private static String decode(String msg) {
        try {
            // The MIME decoder accepts line breaks; the decoded text is kept only when it starts
            // like JSON, and otherwise the message is returned as it arrived.
            String s = new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                return s;
            }
        } catch (IllegalArgumentException e) {
            // not base64: printed as it came
        }
        return msg;
    }
}
