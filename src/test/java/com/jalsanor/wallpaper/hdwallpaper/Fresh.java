package com.jalsanor.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Test helper: a fresh process state, the launcher's start, and reads of preferences and database. */
final class Fresh {
    private static final Map<Field, Object> initial = new HashMap<>();

    static {
        // Robolectric keeps static fields between tests: remember them as at process start.
        for (Class<?> type : new Class<?>[] {AdHelper.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        initial.put(field, field.get(null));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    private Fresh() {
    }

    /** Puts AdHelper, the ad stand-ins and the database back as at process start. */
    static void reset() throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : initial.entrySet()) {
            Object value = entry.getKey().get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (!Modifier.isFinal(entry.getKey().getModifiers())) {
                entry.getKey().set(null, entry.getValue());
            }
        }
        // The wallpaper decode of LoadBitmapTask runs at once; its result still goes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A device with Play services and the app's normal permissions. */
    static Application device() {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(application.getPackageManager()).installPackage(playServices);
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.SET_WALLPAPER);
        return application;
    }

    /** A fresh process on that device, started from the launcher. */
    static symmetric start() throws IllegalAccessException {
        reset();
        device();
        return launch().get();
    }

    /** Starts the launcher activity as a launcher does. */
    static ActivityController<symmetric> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<symmetric> controller = Robolectric.buildActivity(symmetric.class, intent).setup();
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last, with that intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("advises", Context.MODE_PRIVATE);
    }

    static String setting(String key) {
        return prefs().getString(key, "");
    }

    /** The database path of the remote config. */
    static String remotePath() {
        return setting("fight") + setting("regulation");
    }

    /** Reads a database path through the app's database client. */
    static <T> T remote(String path, Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        idle();
        return type.cast(value[0]);
    }
}
