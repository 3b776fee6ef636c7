/*
 * Answers the Dart side's method calls by name: each branch reads its arguments from the
 * MethodCall, acts on the platform (sharing, opening or scanning files, notifications, the
 * download service, YouTube cookies, permissions, tool setup) and replies through the
 * MethodResult. Most branches reply before returning. signOutYouTube, signInYouTube and
 * setupVideoTools hand the result to a callback or task to answer later, and requestPermissions
 * may park it in AppState.pendingResult. Shared state lives in AppState (contexts, pending result,
 * executor, shared items) and in DownloadService's static fields, which updateProgress and
 * stopProgress keep in step with the service.
 */
package app.bridge;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import reply.MethodResult;

import me.veltelor.downdroh.app.DownloadService;
import me.veltelor.downdroh.app.MainActivity;
import me.veltelor.downdroh.app.YouTubeLoginActivity;

import handler.MethodCallHandler;

import plugin.MethodCall;
import plugin.Strings;

import kotlin.text.StringsKt;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import util.AppUtils;

import kotlin.collections.CollectionsKt;

import kotlin.collections.builders.ListBuilder;

public final class BridgeCallHandler implements MethodCallHandler {
    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        // Defaults to the application context; branches that start activities use
        // AppState.mainActivity instead when one is set.
        Context context = AppState.appContext;
        String str = call.method;
        // A call with no method name is answered as not implemented, the same as an unknown name.
        if (str == null) {
            result.notImplemented();
            return;
        }
        // Stays -1 unless updateProgress receives a progress argument.
        int progress = -1;
        // Shared boolean reply for the branches that report success or failure; it starts false,
        // so failure paths need not set it.
        boolean z = false;
        // Dispatch is by String hash, and each case then confirms with equals; a different name
        // that happens to share a hash breaks out of the switch and ends at notImplemented.
        switch (str.hashCode()) {
            case -1582452229:
                if (!str.equals("shareFile")) break;
                Activity activity = AppState.mainActivity;
                if (activity != null) context = activity;
                String path = (String) call.argument("path");
                // A missing path becomes empty, which is not a file, so the call answers false
                // without touching FileProvider.
                if (path == null) path = "";
                File file = new File(path);
                if (file.isFile()) {
                    // The authority is the package name plus ".files"; FileProvider throws
                    // IllegalArgumentException if the file is not under one of that provider's
                    // configured paths.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
                    Intent share = new Intent("android.intent.action.SEND");
                    // getLastIndex is length minus one, so the search for '.' starts at the last
                    // character. For "/x/clip.MP4" this gives "MP4", lowered to "mp4" with
                    // Locale.ROOT so the device language cannot change it, and then mapped to a
                    // MIME type.
                    int dot = StringsKt.getLastIndex(path);
                    int extIdx = path.lastIndexOf('.', dot);
                    String ext = extIdx == -1 ? "" : path.substring(extIdx + 1, path.length());
                    String ext2 = ext.toLowerCase(Locale.ROOT);
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext2);
                    // When MimeTypeMap knows no type for the extension, the wildcard type is sent
                    // so any receiving app may be offered.
                    share.setType(mime == null ? "*/*" : mime)
                        .putExtra("android.intent.extra.STREAM", uri)
                        .addFlags(1);
                    String title = file.getName();
                    context.startActivity(
                        Intent.createChooser(
                            share, title
                            ).addFlags(268435456));
                    // True only when a chooser was started; a path that is not a regular file
                    // answers false.
                    z = true;
                }
                result.success(z);
                return;
                
            case -1557915341:
                if (!str.equals("moveToBack")) break;
                Activity main = AppState.mainActivity;
                // Answers null whether or not an activity was there to move.
                if (main != null) main.moveTaskToBack(true);
                result.success(null);
                return;
                
            case -1211164955:
                if (!str.equals("downloadDir")) break;
                // Only builds the path of a DownDroh folder under the public Downloads directory;
                // the folder is not created here.
                File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                result.success(new File(downloads, "DownDroh").getAbsolutePath());
                return;
                
            case -1129182260:
                if (!str.equals("takeShared")) break;
                ArrayList items = AppState.sharedItems;
                List snapshot;
                // Copy and clear happen under the list's own lock, so an item added by a thread
                // that also locks the list is returned exactly once, either in this snapshot or in
                // a later one.
                synchronized (items) {
                    snapshot = CollectionsKt.toList(items);
                    items.clear();
                }
                result.success(snapshot);
                return;
                
            case -1121729102:
                if (!str.equals("signOutYouTube")) break;
                // No reply here: CookieFlushCallback runs once cookie removal completes, flushes
                // the store and then invokes SignOutCallback, which holds the result.
                SignOutCallback cb = new SignOutCallback(result);
                CookieFlushCallback vc = new CookieFlushCallback(cb);
                CookieManager.getInstance().removeAllCookies(vc);
                return;
                
            case -907001515:
                if (!str.equals("sdkInt")) break;
                result.success(Build.VERSION.SDK_INT);
                return;
                
            case -890918503:
                if (!str.equals("scanFile")) break;
                
                // A missing path skips the scan but the call still answers null.
                String p = (String) call.argument("path");
                if (p != null) {
                    Context scanCtx = AppState.appContext;
                    String[] paths = new String[] { p };
                    // Same extension-to-MIME steps as shareFile, so "/x/song.Mp3" gives "mp3"; the
                    // scanner gets a one-element path array, a matching one-element type array and
                    // no completion listener.
                    int dotIdx = p.lastIndexOf('.', StringsKt.getLastIndex(p));
                    String ext3 = dotIdx == -1 ? "" : p.substring(dotIdx + 1, p.length());
                    String scanExt = ext3.toLowerCase(Locale.ROOT);
                    String mime3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(scanExt);
                    String[] mimes = new String[] { mime3 == null ? "*/*" : mime3 };
                    MediaScannerConnection.scanFile(scanCtx, paths, mimes, null);
                }
                result.success(null);
                return;
                
            case -505062682:
                if (!str.equals("openFile")) break;
                Context openCtx = AppState.mainActivity;
                if (openCtx == null) openCtx = AppState.appContext;
                String fpath = (String) call.argument("path");
                if (fpath == null) fpath = "";
                // A null intent from AppUtils.fileIntent answers false and starts nothing.
                Intent f = AppUtils.fileIntent(openCtx, fpath);
                z = f != null;
                if (z) openCtx.startActivity(f);
                result.success(z);
                return;
                
            case -130906602:
                if (!str.equals("updateProgress")) break;
                Context svcCtx = AppState.appContext;
                String svcTitle = (String) call.argument("title");
                // Absent arguments default to the title "DownDroh", empty text and progress -1.
                if (svcTitle == null) svcTitle = "DownDroh";
                String svcText = (String) call.argument("text");
                if (svcText == null) svcText = "";
                Integer prog = (Integer) call.argument("progress");
                if (prog != null) progress = prog;
                // Written before either branch, so the values are stored whether the service is
                // already running or is being started now.
                DownloadService.title = svcTitle;
                DownloadService.text = svcText;
                DownloadService.progressValue = progress;
                // Running: notification id 1 is reposted with the new values. A SecurityException
                // from notify, as when notification permission is missing, is swallowed and the
                // call still answers true.
                if (DownloadService.running) {
                    try {
                        NotificationManagerCompat progressManager = NotificationManagerCompat.from(svcCtx);
                        Notification notification = AppUtils.progressNotification(svcCtx, svcTitle, svcText, progress);
                        progressManager.notify(1, notification);
                    } catch (SecurityException ignored) { 
                    }
                    z = true;
                } else {
                    // Not running: the service is started, as a foreground service from Android O
                    // on. The running flag and the true answer are set only after the start call
                    // returns; any exception leaves the flag false and answers false.
                    try {
                        Intent f2 = new Intent(svcCtx, DownloadService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(svcCtx, f2);
                        } else {
                            svcCtx.startService(f2);
                        }
                        DownloadService.running = true;
                        z = true;
                    } catch (Exception e) {
                    }
                }
                result.success(z);
                return;
                
            case 671390318:
                if (!str.equals("showDownloads")) break;
                Context dlCtx = AppState.mainActivity;
                if (dlCtx == null) dlCtx = AppState.appContext;
                dlCtx.startActivity(
                    new Intent("android.intent.action.VIEW_DOWNLOADS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
                result.success(null);
                return;
                
            case 671707628:
                if (!str.equals("youtubeCookies")) break;
                CookieManager cm = CookieManager.getInstance();
                // The cookie string is returned only when AppUtils.isLoggedIn accepts it;
                // otherwise the answer is null.
                String cookies = cm.getCookie("https://www.youtube.com");
                result.success(
                    AppUtils.isLoggedIn(
                        cookies
                        ) ? cookies : null
                        );
                return;
                
            case 900412033:
                if (!str.equals("installApk")) break;
                Context apkCtx = AppState.mainActivity;
                if (apkCtx == null) apkCtx = AppState.appContext;
                String apkPath = (String) call.argument("path");
                if (apkPath == null) apkPath = "";
                File apkFile = new File(apkPath);
                boolean ok = false;
                // As in shareFile, a missing path or a non-file answers false; otherwise the APK
                // goes to a VIEW intent with the package-archive MIME type through the same
                // FileProvider authority.
                if (apkFile.isFile()) {
                    Uri apkUri = FileProvider.getUriForFile(apkCtx, apkCtx.getPackageName() + ".files", apkFile);
                    Intent install = new Intent("android.intent.action.VIEW")
                        .setDataAndType(apkUri, "application/vnd.android.package-archive")
                        .addFlags(268435457);
                    apkCtx.startActivity(install);
                    ok = true;
                }
                result.success(ok);
                return;
                
            case 1050504481:
                if (!str.equals("signInYouTube")) break;
                Activity act = AppState.mainActivity;
                if (act != null) {
                    // The login screen reports through this mapper, whose mode 0 posts the string
                    // it receives back to the main thread as the reply. With no activity the call
                    // answers null at once.
                    YouTubeLoginActivity.pendingCallback = new TaggedMapper(result, 0);
                    act.startActivity(new Intent(act, YouTubeLoginActivity.class));
                } else {
                    result.success(null);
                }
                return;
                
            case 1265973373:
                if (!str.equals("setupVideoTools")) break;
                // Runs on AppState.executor, a single background thread, so repeated calls queue
                // one after another; the task posts its reply to the main handler.
                AppState.executor.execute(new YoutubeDlInitTask(result, 0));
                return;
                
            case 1270309595:
                if (!str.equals("notifyFinished")) break;
                Context notifyCtx = AppState.appContext;
                String notifyTitle = (String) call.argument("title");
                if (notifyTitle == null) notifyTitle = "";
                String notifyText = (String) call.argument("text");
                if (notifyText == null) notifyText = "";
                String notifyPath = (String) call.argument("path");
                // With notifications disabled nothing is posted, but the call still answers null.
                if (NotificationManagerCompat.from(notifyCtx).areNotificationsEnabled()) {
                    // A null path marks a failed download: no open-file intent is built and the
                    // error icon is used.
                    Intent openIntent = notifyPath == null ? null : AppUtils.fileIntent(notifyCtx, notifyPath);
                    // The request code is the current AppUtils.notificationId, which is also the
                    // id the notification is posted under before the counter is incremented. With
                    // notificationId 5, request code 5 and notification id 5 are used and the
                    // counter becomes 6, so each finished notification keeps its own intent.
                    PendingIntent pi = openIntent != null 
                    ? PendingIntent.getActivity(notifyCtx, AppUtils.notificationId, openIntent, 201326592) 
                    : null;
                    // Without a file intent, tapping the notification opens MainActivity instead.
                    if (pi == null) {
                        pi = PendingIntent.getActivity(notifyCtx, 0, 
                        new Intent(notifyCtx, MainActivity.class).addFlags(536870912), 
                        201326592);
                    }
                    int icon = notifyPath != null ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error;
                    // Posts to the "done" channel; autoCancel removes the notification once it is
                    // tapped.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(notifyCtx, "done");
                    builder.setSmallIcon(icon);
                    builder.setContentTitle(notifyTitle);
                    builder.setContentText(notifyText);
                    builder.setAutoCancel(true);
                    builder.setContentIntent(pi);
                    Notification finalNotification = builder.build();
                    try {
                        NotificationManagerCompat nm = NotificationManagerCompat.from(notifyCtx);
                        nm.notify(AppUtils.notificationId++, finalNotification);
                    } catch (SecurityException ignored) { }
                }
                result.success(null);
                return;
                
            case 1669188213:
                if (!str.equals("requestPermissions")) break;
                Activity actPerm = AppState.mainActivity;
                // The list depends on API level: 33 and above ask only for POST_NOTIFICATIONS, 29
                // and below only for WRITE_EXTERNAL_STORAGE, and 30 to 32 ask for none, so the
                // denied list is empty and the call answers true.
                ListBuilder perms = new ListBuilder(10);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms.add("android.permission.POST_NOTIFICATIONS");
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    perms.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                ArrayList denied = new ArrayList();
                ListIterator it = perms.build().listIterator(0);
                while (it.hasNext()) {
                    String perm = (String) it.next();
                    Context permCtx = AppState.appContext;
                    String pm = perm;
                    if (pm == null) throw new NullPointerException("permission must be non-null");
                    boolean hasNotifyPermission = TextUtils.equals("android.permission.POST_NOTIFICATIONS", pm);
                    // Before API 33 the notification permission is judged by whether notifications are enabled
                    int grant = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && hasNotifyPermission
                        ? (NotificationManagerCompat.from(permCtx).areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED) 
                        : permCtx.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid());
                    // Any value other than PERMISSION_GRANTED counts as denied.
                    if (grant != PackageManager.PERMISSION_GRANTED) denied.add(perm);
                }
                // Answers at once with true when nothing is denied, or with false when there is no
                // activity or another request is still pending. Only one request can wait at a
                // time, since AppState.pendingResult holds a single result.
                if (denied.isEmpty() || actPerm == null || AppState.pendingResult != null) {
                    result.success(denied.isEmpty());
                    return;
                }
                // From here the result is kept in AppState.pendingResult until the answer to the
                // dialog with request code 7001 comes back.
                AppState.pendingResult = result;
                String[] deniedArray = (String[]) denied.toArray(new String[0]);
                HashSet skipFix = new HashSet();
                int si = 0;
                // Each denied entry must be non-empty; an empty one throws
                // IllegalArgumentException naming the whole array.
                while (si < deniedArray.length) {
                    if (TextUtils.isEmpty(deniedArray[si])) throw new IllegalArgumentException(Strings.concatAll(new StringBuilder("Permission request for permissions "), Arrays.toString(deniedArray), " must not contain null or empty values"));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(deniedArray[si], "android.permission.POST_NOTIFICATIONS")) {
                        skipFix.add(si);
                    }
                    ++si;
                }
                int skipCount = skipFix.size();
                String[] fixedPerms = skipCount > 0 ? new String[deniedArray.length - skipCount] : deniedArray;
                if (skipCount > 0) {
                    if (skipCount == deniedArray.length) return;
                    int fixIdx = 0;
                    int permsIdx = 0;
                    for (; permsIdx < deniedArray.length; permsIdx++) {
                        if (skipFix.contains(permsIdx)) continue;
                        String allowed = deniedArray[permsIdx];
                        fixedPerms[fixIdx++] = allowed;
                    }
                }
                ActivityCompat.requestPermissions(actPerm, deniedArray, 7001);
                return;
                
            case 2120617039:
                if (!str.equals("stopProgress")) break;
                Context dsCtx = AppState.appContext;
                if (DownloadService.running) {
                    // The flag is cleared before stopService, so a later updateProgress starts the
                    // service again instead of reposting its notification. When the flag is
                    // already false nothing is stopped.
                    DownloadService.running = false;
                    dsCtx.stopService(new Intent(dsCtx, DownloadService.class));
                }
                result.success(null);
                return;
                
            default:
                break;
        }
        // Reached for unknown names and for hash matches whose equals check failed.
        result.notImplemented();
    }
}
