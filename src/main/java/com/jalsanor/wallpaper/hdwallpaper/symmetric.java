/*
 * Shows a gallery of bundled wallpaper images, previews the selected one, and lets the user set it
 * as wallpaper, save it to Downloads or share it. On create it loads encoded settings from a raw
 * resource into the "advises" SharedPreferences and reads many string values from them. It then
 * reconciles a JSON ad configuration stored locally with one in Firebase Realtime Database by
 * comparing timestamps, and applyConfig() decides whether AdHelper loads ads. The gallery adapter
 * and onResume re-read that stored configuration later to show interstitials. Preview decoding
 * runs off the main thread in LoadBitmapTask, which writes back into currentBitmap and loadTask.
 */
package com.jalsanor.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own gallery selection listener and as the click listener for the three action
 * buttons; nearly all state is kept in the "advises" preferences and re-read through prefs.
 */
public class symmetric extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    String dbPathPrefix;
    String daityaValue;
    String brandValue;
    private ArrayList<Integer> wallpaperIds;
    String slotKey6;
    private ArrayList<Integer> thumbnailIds;
    String mimeMain;
    String resourceType;
    /**
     * Counts onResume calls; the first one comes straight after onCreate, so onResume only acts
     * from the second call on.
     */
    long resumeCount;
    String specimenValue;
    Long remoteStamp;
    String pathSeparator;
    String namePrefix;
    String spareText;
    String suitsValue;
    DatabaseReference stampRef;
    boolean remoteResponded;
    ConfigEntry spareConfigEntry;
    String slotKey2;
    String chooserTitle;
    String slotKey5;
    String mrigeshValue;
    private LoadBitmapTask loadTask;
    boolean loadBlocked;
    String dateColumnKey;
    private ImageView previewView;
    String adjournedValue;
    String emptyString;
    String cacheFolder;
    SharedPreferences prefs;
    String dataColumnSuffix;
    String selectedResName;
    String slotKey8;
    /**
     * Upper bound for every Random draw in onCreate and the quality argument passed to
     * Bitmap.compress; parsed from the "developer" preference.
     */
    int numericLimit;
    String mimeTypeColumnKey;
    String fileSuffix;
    String cabinsValue;
    AdConfig mLocalConfig;
    Long localStamp;
    /**
     * Timestamp given to the default configuration; a local stamp must be at least this for the
     * local configuration to be applied without a successful remote fetch.
     */
    long defaultStamp;
    String fileExtension;
    AdConfig defaultConfig;
    /**
     * Drawn once per create in the range 1..numericLimit and compared with config.stream in
     * applyConfig to decide whether "discover" is cleared.
     */
    long randomDraw;
    String rentedValue;
    /**
     * Zero until the adapter has triggered its first interstitial check; it picks the threshold
     * getView compares viewCount against.
     */
    long adjustmentCount;
    String beyonceValue;
    private Gallery gallery;
    ConfigEntry localConfigEntry;
    String jyotirdharValue;
    String fileTail;
    String postValue;
    FirebaseDatabase database;
    /**
     * Remembers which button asked for storage permission, 1 for save and 2 for share, so
     * onRequestPermissionsResult can finish that action.
     */
    int permissionAction;
    int permissionRequestCode;
    String numericDefault;
    String slotKey3;
    AdConfig config;
    String slotKey4;
    /**
     * Bitmap shown in the preview; LoadBitmapTask recycles it before replacing it.
     */
    private Bitmap currentBitmap;
    boolean spareFlag;
    String slotKey1;
    String expectedCabins;
    ConfigEntry remoteConfigEntry;
    SharedPreferences.Editor editor;
    long sandwichValue;
    String slotKey7;
    /**
     * Counts getView calls since the adapter last triggered maybeShowInterstitial.
     */
    int viewCount = 0;

    /**
     * Loads settings, seeds per-launch counters, builds the views, then applies the ad
     * configuration either at once from local storage or after a Firebase reply arrives.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        resumeCount = 0L;
        adjustmentCount = 0L;
        // Every read and write in this activity goes through this one preferences file; the editor
        // is recreated by loadEmbeddedSettings before its first use.
        prefs = getSharedPreferences("advises", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the reads below, because the keys they read are written by the embedded
        // settings.
        loadEmbeddedSettings();
        emptyString = "";
        // Fallback for the numeric reads below; each of those preferences must hold decimal text,
        // otherwise Long.parseLong or Integer.parseInt throws and onCreate fails.
        numericDefault = prefs.getString("pesos", emptyString);
        daityaValue = prefs.getString("daitya", emptyString);
        jyotirdharValue = prefs.getString("jyotirdhar", emptyString);
        slotKey1 = prefs.getString("excite", emptyString);
        slotKey2 = prefs.getString("seminar", emptyString);
        specimenValue = prefs.getString("foul", emptyString);
        slotKey3 = prefs.getString("uploaded", emptyString);
        slotKey4 = prefs.getString("thinking", emptyString);
        suitsValue = prefs.getString("suits", emptyString);
        slotKey5 = prefs.getString("hallmark", emptyString);
        slotKey6 = prefs.getString("sixth", emptyString);
        beyonceValue = prefs.getString("beyonce", emptyString);
        slotKey7 = prefs.getString("toyota", emptyString);
        slotKey8 = prefs.getString("melodies", emptyString);
        dbPathPrefix = prefs.getString("fight", emptyString);
        adjournedValue = prefs.getString("adjourned", emptyString);
        rentedValue = prefs.getString("rented", emptyString);
        expectedCabins = prefs.getString("refills", emptyString);
        cabinsValue = prefs.getString("marquette", emptyString);
        postValue = prefs.getString("post", emptyString);
        mimeMain = prefs.getString("expedia", emptyString);
        cacheFolder = prefs.getString("garner", emptyString);
        fileExtension = prefs.getString("anarghya", emptyString);
        namePrefix = prefs.getString("originator", emptyString);
        brandValue = prefs.getString("brand", emptyString);
        pathSeparator = prefs.getString("optimism", emptyString);
        fileSuffix = prefs.getString("brijesh", emptyString);
        fileTail = prefs.getString("flown", emptyString);
        dataColumnSuffix = prefs.getString("padminish", emptyString);
        dateColumnKey = prefs.getString("solomon", emptyString);
        mimeTypeColumnKey = prefs.getString("leakage", emptyString);
        daityaValue = prefs.getString("daitya", emptyString);
        mrigeshValue = prefs.getString("mrigesh", emptyString);
        resourceType = prefs.getString("lancaster", emptyString);
        chooserTitle = prefs.getString("destroying", emptyString);
        // defaultStamp and numericLimit are both parsed from the same "developer" value.
        defaultStamp = Long.parseLong(prefs.getString("developer", numericDefault));
        sandwichValue = Long.parseLong(prefs.getString("sandwich", numericDefault));
        numericLimit = Integer.parseInt(prefs.getString("developer", numericDefault));
        numericLimit = Integer.parseInt(prefs.getString("developer", numericDefault));
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        viewCount = 0;
        AdHelper.init(this);
        // nextInt needs numericLimit above zero; the draw lies in 1..numericLimit, e.g. a limit of
        // 100 gives a value from 1 to 100.
        randomDraw = new Random().nextInt(numericLimit) + 1;
        editor = prefs.edit();
        editor.putString("specimen", specimenValue);
        // "oscommerce" grows by one on every create, while the three counters after it are reset
        // to zero each time.
        editor.putLong("oscommerce", 1L + prefs.getLong("oscommerce", 0L));
        editor.putLong("vidyasagar", 0L);
        editor.putLong("graffiti", 0L);
        editor.putLong("stays", 0L);
        int random1 = new Random().nextInt(numericLimit) + 1;
        // Each ad slot key gets its own draw stored under "asian" plus the key; if two slot keys
        // hold the same text, the later draw overwrites the earlier one.
        editor.putLong("asian" + slotKey1, random1);
        int random2 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey2, random2);
        int random3 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey3, random3);
        int random4 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey4, random4);
        int random5 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey5, random5);
        int random6 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey6, random6);
        int random7 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey7, random7);
        int random8 = new Random().nextInt(numericLimit) + 1;
        editor.putLong("asian" + slotKey8, random8);
        // "discover" starts true on every create and gates every ad load; applyConfig may clear
        // it. "agrees" starts false, which hides the diagnostic toasts until applyConfig sets it.
        editor.putBoolean("discover", true);
        editor.putBoolean("agrees", false);
        editor.putString("contacted", prefs.getString("indo", emptyString));
        editor.apply();
        prefs = getSharedPreferences("advises", MODE_PRIVATE);
        // Builds the gallery before any configuration is applied; the adapter tolerates a missing
        // configuration because Gson returns null for an empty string.
        setUpViews();
        Gson gson = new Gson();
        String storedConfig = prefs.getString("error", emptyString);
        localConfigEntry = new ConfigEntry();
        localStamp = 0L;
        // An empty "error" value means no local configuration exists, so localStamp stays zero.
        if (!storedConfig.equals(emptyString)) {
            localConfigEntry.eaten = gson.fromJson(storedConfig, AdConfig.class);
            localStamp = prefs.getLong("tentative", 0L);
            localConfigEntry.deepankar = localStamp;
        }
        // With no local configuration the defaults are written and localStamp becomes
        // defaultStamp, so the later localStamp >= defaultStamp checks pass.
        if (localStamp.longValue() == 0L) {
            saveDefaultLocalConfig();
            localStamp = defaultStamp;
        }
        if (isNetworkConnected()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteStamp = null;
                    database = FirebaseDatabase.getInstance();
                    stampRef = database.getReference(dbPathPrefix + prefs.getString("regulation", emptyString))
                            .child("deepankar");
                    remoteResponded = false;
                    // Reads only the "deepankar" child of the node named by dbPathPrefix plus the
                    // "regulation" preference; the callback runs later, after onCreate has
                    // returned.
                    database.getReference(dbPathPrefix + prefs.getString("regulation", emptyString)).child("deepankar")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            remoteResponded = true;
                            remoteStamp = snapshot.getValue(Long.class);
                            // No stamp on the server: the default configuration is written there
                            // and its stamp is used for the comparison below.
                            if (remoteStamp == null) {
                                pushDefaultRemoteConfig();
                                remoteStamp = new Long(defaultStamp);
                            }
                            // Equal stamps apply the local copy; a remote stamp of 999 with a
                            // local stamp of at least defaultStamp also applies it; any other
                            // pair, e.g. local 5 and remote 7, fetches and stores the remote
                            // configuration first.
                            if (remoteStamp.equals(localStamp)) {
                                applyConfig();
                            } else if (remoteStamp.longValue() == 999L && localStamp >= defaultStamp) {
                                applyConfig();
                            } else {
                                fetchRemoteConfig();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError e) {
                            // On a failed read the error text is shown only when "agrees" is set,
                            // and the local configuration is applied only if its stamp is at least
                            // defaultStamp.
                            remoteResponded = true;
                            if (getSharedPreferences("advises", MODE_PRIVATE).getBoolean("agrees", false)) {
                                Toast.makeText(symmetric.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (localStamp >= defaultStamp) {
                                applyConfig();
                            }
                        }
                    });
                } else {
                    // Without Google Play services the remote check is skipped and the same
                    // local-stamp rule decides.
                    if (getSharedPreferences("advises", MODE_PRIVATE).getBoolean("agrees", false)) {
                        Toast.makeText(this, "catalyst", Toast.LENGTH_LONG).show();
                    }
                    if (localStamp >= defaultStamp) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                // Any exception while reaching Firebase falls back to the local configuration
                // under the same stamp rule.
                if (getSharedPreferences("advises", MODE_PRIVATE).getBoolean("agrees", false)) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localStamp >= defaultStamp) {
                    applyConfig();
                }
            }
        } else if (localStamp >= defaultStamp) {
            applyConfig();
        }
    }

    /**
     * Asks with permissionRequestCode; the result handler does not check that code and relies on
     * permissionAction instead.
     */
    private void requestStoragePermissions(){
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    /**
     * Fills the defaultConfig field from preferences and returns it; callers read the field. The
     * four numeric preferences must hold decimal text, and all slot strings start empty so AdRule
     * receives "".
     */
    private AdConfig buildDefaultConfig() {
        defaultConfig = new AdConfig();
        defaultConfig.stream = Long.parseLong(prefs.getString("bibtex", emptyString));
        defaultConfig.hurley = 0L;
        defaultConfig.reception = Long.parseLong(prefs.getString("rajendra", emptyString));
        defaultConfig.balakumara = Long.parseLong(prefs.getString("optimal", emptyString));
        defaultConfig.justified = Long.parseLong(prefs.getString("padded", emptyString));
        defaultConfig.splitter = prefs.getString("nikunja", emptyString);
        defaultConfig.regulator = prefs.getString("protecting", emptyString);
        defaultConfig.magnolia = prefs.getString("activex", emptyString);
        defaultConfig.cabins = cabinsValue;
        defaultConfig.autographs11 = emptyString;
        defaultConfig.autographs12 = emptyString;
        defaultConfig.autographs21 = emptyString;
        defaultConfig.autographs22 = emptyString;
        defaultConfig.autographs31 = emptyString;
        defaultConfig.autographs32 = emptyString;
        defaultConfig.autographs41 = emptyString;
        defaultConfig.autographs42 = emptyString;
        return defaultConfig;
    }

    // Writes the default configuration to the remote database when none exists there yet.
    private void pushDefaultRemoteConfig() {
        // setValue replaces the whole node with a fresh stamp and configuration, which is the same
        // shape fetchRemoteConfig later reads back as a ConfigEntry.
        buildDefaultConfig();
        ConfigEntry remoteEntry = new ConfigEntry();
        remoteEntry.deepankar = defaultStamp;
        remoteEntry.eaten = defaultConfig;
        database.getReference(dbPathPrefix + prefs.getString("regulation", emptyString)).setValue(remoteEntry);
    }

    /**
     * Writes the defaults under the same "error" and "tentative" keys that onCreate and
     * applyConfig read.
     */
    private void saveDefaultLocalConfig() {
        buildDefaultConfig();
        String json = new Gson().toJson(defaultConfig);
        editor.putLong("tentative", defaultStamp);
        editor.putString("error", json);
        editor.apply();
        prefs = getSharedPreferences("advises", MODE_PRIVATE);
    }

    /**
     * Reads the whole configuration node, stores its configuration as JSON with its stamp, then
     * applies it; a missing node stores and applies nothing.
     */
    private void fetchRemoteConfig() {
        database.getReference(dbPathPrefix + prefs.getString("regulation", emptyString))
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                remoteConfigEntry = null;
                remoteConfigEntry = snapshot.getValue(ConfigEntry.class);
                if (remoteConfigEntry != null) {
                    editor = prefs.edit();
                    String json = new Gson().toJson(remoteConfigEntry.eaten);
                    editor.putString("error", json);
                    editor.putLong("tentative", remoteConfigEntry.deepankar);
                    editor.apply();
                    prefs = getSharedPreferences("advises", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError e) {
                // A failed fetch only shows a message; no configuration is applied on this path.
                Toast.makeText(symmetric.this, "supp", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Expects "error" to hold configuration JSON; each caller reaches it only after a local or
     * remote configuration was stored.
     */
    private void applyConfig() {
        prefs.getString("error", emptyString);
        config = new Gson().fromJson(prefs.getString("error", emptyString), AdConfig.class);
        // config.stream acts as a threshold out of numericLimit: with stream 30 and a draw of 45,
        // "discover" is cleared and no ad loads this launch.
        if (randomDraw > config.stream) {
            editor.putBoolean("discover", false);
            editor.apply();
            prefs = getSharedPreferences("advises", MODE_PRIVATE);
        }
        // When cabins matches the expected value, "agrees" is set and no ad slot is loaded.
        if (config.cabins.equals(expectedCabins)) {
            editor.putBoolean("agrees", true);
            editor.apply();
            prefs = getSharedPreferences("advises", MODE_PRIVATE);
        } else {
            // Gson leaves absent fields null, so they are replaced with "" before AdRule is built
            // from them.
            if (config.autographs21 == null) {
                config.autographs21 = "";
            }
            // The first slot loads only while its request count is under limitOne, its click count
            // under limitThree, "title" is zero, "discover" is set and AdHelper.shouldShowAd
            // agrees.
            AdRule firstSlot = new AdRule(config.autographs21);
            if (AdHelper.getRequestCount(this, slotKey3) < firstSlot.limitOne
                    && AdHelper.getClickCount(this, slotKey3) < firstSlot.limitThree && prefs.getLong("title", 0L) < 1L
                    && prefs.getBoolean("discover", false)
                    && AdHelper.shouldShowAd(this, slotKey3, firstSlot.start, firstSlot.frequency, firstSlot.max)) {
                AdHelper.setNetwork(firstSlot.network);
                AdHelper.loadAd(firstSlot.unitId, this, firstSlot.preRollMillis, slotKey3);
            }
            if (config.autographs22 == null) {
                config.autographs22 = "";
            }
            // The second slot is preloaded without the shouldShowAd check; maybeShowInterstitial
            // and onResume apply that check or readiness before showing it.
            AdRule secondSlot = new AdRule(config.autographs22);
            if (AdHelper.getRequestCount(this, slotKey4) < secondSlot.limitOne
                    && AdHelper.getClickCount(this, slotKey4) < secondSlot.limitThree && prefs.getLong("title", 0L) < 1L
                    && prefs.getBoolean("discover", false)) {
                AdHelper.setNetwork(secondSlot.network);
                AdHelper.loadAdWithKey(secondSlot.unitId, this, slotKey4);
            }
        }
    }

    /**
     * Only the write permission is checked; the share and save paths treat it as enough.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used by LoadBitmapTask to hand its result back to the activity.
     */
    static void setCurrentBitmap(symmetric activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    static void setLoadTask(symmetric activity, LoadBitmapTask task) {
        activity.loadTask = task;
    }

    /**
     * On success, RESULT_OK is set and onWallpaperSet() starts adesh. If setting the wallpaper
     * fails, only a log entry is written.
     */
    private void setWallpaperAt(int position) {
        try {
            // position is a gallery index into wallpaperIds; if setWallpaper throws, close and
            // onWallpaperSet are skipped.
            InputStream image = getResources().openRawResource(wallpaperIds.get(position).intValue());
            setWallpaper(image);
            image.close();
            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("hoteles", e.getMessage());
        }
    }

    /**
     * Re-parses the stored configuration and shows the second slot only when it is ready and every
     * limit and frequency check for slotKey4 passes.
     */
    private void maybeShowInterstitial() {
        config = new Gson().fromJson(prefs.getString("error", emptyString), AdConfig.class);
        if (config.autographs22 == null) {
            config.autographs22 = "";
        }
        AdRule slot = new AdRule(config.autographs22);
        if (AdHelper.getRequestCount(this, slotKey4) < slot.limitOne
                && AdHelper.getClickCount(this, slotKey4) < slot.limitThree && prefs.getLong("title", 0L) < 1L
                && prefs.getBoolean("discover", false)
                && AdHelper.shouldShowAd(this, slotKey4, slot.start, slot.frequency, slot.max)
                && AdHelper.isAdReady(this)) {
            AdHelper.showAd(this, slot.preRollMillis, slotKey4);
        }
    }

    /**
     * Resolves resource names using resourceType; names that do not resolve return 0 and are
     * skipped, so list positions match the name arrays only when every name resolves.
     */
    private void collectResourceIds(Resources resources, String packageName, int wallpaperArrayId,
            int thumbnailArrayId) {
        String[] wallpaperNames = resources.getStringArray(wallpaperArrayId);
        for (String name : wallpaperNames) {
            int identifier = resources.getIdentifier(name, resourceType, packageName);
            if (identifier != 0) {
                wallpaperIds.add(Integer.valueOf(identifier));
            }
        }
        String[] thumbnailNames = resources.getStringArray(thumbnailArrayId);
        for (String name : thumbnailNames) {
            int identifier = resources.getIdentifier(name, resourceType, packageName);
            if (identifier != 0) {
                thumbnailIds.add(Integer.valueOf(identifier));
            }
        }
    }

    /**
     * thumbnailIds sets the gallery size and wallpaperIds is read at the same positions, so both
     * arrays must resolve to lists of equal length.
     */
    private void loadWallpaperIds() {
        thumbnailIds = new ArrayList<>(24);
        wallpaperIds = new ArrayList<>(24);
        collectResourceIds(getResources(), getApplication().getPackageName(), R.array.pueblo, R.array.thankful);
    }

    /**
     * Stores "mitigate" under "math", counts the set action twice over, then opens adesh.
     */
    public void onWallpaperSet() {
        editor = prefs.edit();
        editor.putString("math", prefs.getString("mitigate", emptyString));
        editor.putLong("vidyasagar", 1L + prefs.getLong("vidyasagar", 0L));
        editor.putLong("stickers", 1L + prefs.getLong("stickers", 0L));
        editor.apply();
        prefs = getSharedPreferences("advises", MODE_PRIVATE);
        startActivity(new Intent(this, adesh.class));
    }

    /**
     * "math" is built from the same name parts as the saved file path, but starts with "expands"
     * instead of the Downloads directory; selectedResName must already be set.
     */
    public void onWallpaperSaved() {
        editor = prefs.edit();
        editor.putString("math",
                prefs.getString("expands", emptyString) + prefs.getString("anxious", emptyString) + namePrefix
                + selectedResName + fileExtension + fileTail);
        editor.putLong("graffiti", 1L + prefs.getLong("graffiti", 0L));
        editor.putLong("pulastya", 1L + prefs.getLong("pulastya", 0L));
        editor.apply();
        prefs = getSharedPreferences("advises", MODE_PRIVATE);
        startActivity(new Intent(this, adesh.class));
    }

    /**
     * aafreen saves, lowe shares and moss sets the wallpaper; on Android 6 and later a missing
     * permission stores the action and requests it, and onRequestPermissionsResult resumes that
     * action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.aafreen) {
            if (id != R.id.lowe) {
                if (id == R.id.moss) {
                    setWallpaperAt(gallery.getSelectedItemPosition());
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    shareWallpaper(gallery.getSelectedItemPosition());
                } else {
                    permissionAction = 2;
                    requestStoragePermissions();
                }
            } else {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                saveWallpaperToDownloads(gallery.getSelectedItemPosition());
                onWallpaperSaved();
            } else {
                permissionAction = 1;
                requestStoragePermissions();
            }
        } else {
            saveWallpaperToDownloads(gallery.getSelectedItemPosition());
            onWallpaperSaved();
        }
    }

    /**
     * Decodes the full image, writes it as PNG into a cache subfolder under a fixed name that each
     * share overwrites, then offers it through a chooser.
     */
    private void shareWallpaper(int position) {
        InputStream image = getResources().openRawResource(wallpaperIds.get(position).intValue());
        Bitmap bitmap = BitmapFactory.decodeStream(image);
        try {
            image.close();
            File directory = new File(getCacheDir(), cacheFolder);
            directory.mkdirs();
            FileOutputStream stream = new FileOutputStream(directory + pathSeparator + mimeMain + fileExtension + fileSuffix);
            // PNG is lossless, so numericLimit as quality does not change the written image.
            bitmap.compress(Bitmap.CompressFormat.PNG, numericLimit, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File directory = new File(getCacheDir(), cacheFolder);
        // FileProvider.getUriForFile throws IllegalArgumentException unless this authority and the
        // cache subfolder are declared for a provider in the manifest.
        Uri uriForFile = FileProvider.getUriForFile(this, "com.jalsanor.wallpaper.hdwallpaper",
                new File(directory, mimeMain + fileExtension + fileSuffix));
        if (uriForFile != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, getContentResolver().getType(uriForFile));
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released first; a decode still running is then cancelled so it cannot update a
        // destroyed activity.
        AdHelper.destroyAds(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * With setCallbackDuringFling(false) this runs once scrolling stops; any unfinished decode is
     * cancelled before a new one starts for the new position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!loadBlocked) {
            loadTask = (LoadBitmapTask) new LoadBitmapTask(this).execute(new Integer[]{Integer.valueOf(position)});
        }
    }

    /**
     * From the second resume on, showAd is true; the second slot loads if its limits pass, and a
     * ready ad is replaced only when it was loaded under a different key.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("advises", MODE_PRIVATE);
        resumeCount += 1L;
        prefs.getString("specimen", emptyString).equals(jyotirdharValue);
        if (resumeCount > 1L) {
            boolean showAd;
            if (resumeCount == 2L) {
                if (!prefs.getString("specimen", emptyString).equals(rentedValue)) {
                    prefs.getString("specimen", emptyString).equals(rentedValue);
                }
                showAd = true;
            } else {
                showAd = false;
            }
            if (resumeCount > 2L) {
                showAd = true;
            }
            if (showAd) {
                if (config.autographs22 == null) {
                    config.autographs22 = "";
                }
                AdRule slot = new AdRule(config.autographs22);
                if (AdHelper.getRequestCount(this, slotKey4) < slot.limitOne
                        && AdHelper.getClickCount(this, slotKey4) < slot.limitThree && prefs.getLong("title", 0L) < 1L
                        && prefs.getBoolean("discover", false)) {
                    if (AdHelper.isAdReady(this)) {
                        // When AdHelper.isAdReady is true, nothing runs if
                        // AdHelper.secondaryClickKey already equals slotKey4. Otherwise
                        // AdHelper.destroyAds is called before the slot is loaded.
                        if (!AdHelper.secondaryClickKey.equals(slotKey4)) {
                            AdHelper.destroyAds(this);
                            AdHelper.setNetwork(slot.network);
                            AdHelper.loadAdWithKey(slot.unitId, this, slotKey4);
                        }
                    } else {
                        AdHelper.setNetwork(slot.network);
                        AdHelper.loadAdWithKey(slot.unitId, this, slotKey4);
                    }
                }
            }
            if (!showAd) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which is the write permission in the requested
        // order.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Save runs before onWallpaperSaved because it sets selectedResName, which that method
            // reads.
            if (permissionAction == 1) {
                saveWallpaperToDownloads(gallery.getSelectedItemPosition());
                onWallpaperSaved();
            }
            if (permissionAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded to AdHelper.handleActivityResult.
        AdHelper.handleActivityResult(requestCode, resultCode, intent);
    }

    private void saveWallpaperToDownloads(int position) {
        BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position).intValue()));
        // selectedResName is set here and read by onWallpaperSaved(), so saving must come first in
        // onClick and onRequestPermissionsResult.
        selectedResName = getResources().getStringArray(R.array.pueblo)[position];
        // The file lands in the public Downloads directory under a name built from preferences and
        // the resource name at this gallery position.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + pathSeparator + prefs.getString("anxious", emptyString) + namePrefix
                + selectedResName + fileExtension + fileTail;
        File file = new File(path);
        // Opens the resource again by name rather than through wallpaperIds, so the name array and
        // the id list must line up.
        InputStream stream = getResources()
                .openRawResource(getResources().getIdentifier(selectedResName, resourceType, getPackageName()));
        try {
            // A copy failure is only printed; the callers still run onWallpaperSaved afterwards.
            copyAndRegister(stream, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns zero or less, then closes both streams and
     * registers the file; the finally block closes them again.
     */
    public void copyAndRegister(InputStream stream, File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream output = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = stream.read(buffer);
                if (read <= 0) {
                    stream.close();
                    output.close();
                    registerInGallery(file);
                    return;
                }
                output.write(buffer, 0, read);
            }
        } finally {
            stream.close();
            output.close();
        }
    }

    private void registerInGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(namePrefix + dataColumnSuffix, file.getAbsolutePath());
        values.put(mimeTypeColumnKey, mimeMain + "/*");
        values.put(dateColumnKey, Long.valueOf(System.currentTimeMillis()));
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it, and logs and returns
     * false otherwise.
     */
    public static boolean ensureDirectory(String directoryPath) {
        final File directory = new File(directoryPath);
        if (!(directory.exists() || directory.mkdirs())) {
            Log.e("pong :: ", "precision");
            return false;
        }
        return true;
    }

    /**
     * Any result other than SUCCESS counts as unavailable, including cases the user could fix by
     * updating Play services.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    // Reads the bundled settings resource, decodes it and stores each quoted key/value pair in the preferences.
    private String loadEmbeddedSettings() {
        BufferedReader reader = null;
        try {
            InputStream stream = getResources().openRawResource(R.raw.sacks);
            reader = new BufferedReader(new InputStreamReader(stream));
            // The buffer is sized by available(), and a single read fills it, so the whole
            // resource is expected to arrive in one call.
            char[] buffer = new char[stream.available()];
            reader.read(buffer);
            reader.close();
            // The decoding key is not stored directly; it is produced by xorEncodeHex from two
            // constant strings and then used to decode the resource text.
            String decoded = xorDecodeHex(new String(buffer),
                    xorEncodeHex("com.jalsanor.wallpaper.hdwallpapergoogle",
                    "repapllawdh.repapllaw.repapllawerutan.moc"));
            editor = prefs.edit();
            String[] lines = decoded.split("\n");
            for (int i = 0; i < lines.length; i++) {
                // A line such as "a" = "b" splits on double quotes into "", a, " = " and b, giving
                // key a and value b; lines with fewer than four parts are skipped.
                String[] parts = lines[i].split("\"");
                if (parts.length > 3) {
                    editor.putString(parts[1], parts[3]);
                }
            }
            editor.apply();
            prefs = getSharedPreferences("advises", MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * loadWallpaperIds must run before the adapter is attached, because getCount reads
     * thumbnailIds.
     */
    private void setUpViews() {
        viewCount = 0;
        setContentView(R.layout.mains);
        loadWallpaperIds();
        setContentView(R.layout.mains);
        (gallery = (Gallery) findViewById(R.id.melanie)).setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.moss).setOnClickListener(this);
        findViewById(R.id.aafreen).setOnClickListener(this);
        findViewById(R.id.lowe).setOnClickListener(this);
        // LoadBitmapTask draws into this view.
        previewView = (ImageView) findViewById(R.id.aliens);
    }

    // Decodes a hex string by XOR-ing each byte with the repeating key.
    private static String xorDecodeHex(String hex, String key) {
        StringBuilder builder = new StringBuilder();
        // The key is doubled until it has at least one character per decoded byte.
        for (; key.length() < hex.length() / 2; key = key + key) {}
        int next;
        for (int index = 0; index < hex.length(); index = next) {
            next = index + 2;
            // Each two-digit hex pair becomes one byte XOR-ed with the key character at the same
            // position, e.g. pair "0f" with key char 0x30 gives 0x3f; odd-length input makes
            // substring throw.
            int value = Integer.parseInt(hex.substring(index, next), 16);
            builder.append(Character.toString((char) (key.charAt(index / 2) ^ value)));
        }
        return builder.toString();
    }

    // XORs the text with the repeating key and returns the result as two-digit hex values.
    private static String xorEncodeHex(String text, String key) {
        StringBuilder builder = new StringBuilder();
        // The key is doubled until it is at least as long as the text.
        for (; key.length() < text.length(); key = key + key) {}
        for (int i = 0; i < text.length(); i++) {
            String hex = Integer.toHexString(text.charAt(i) ^ key.charAt(i));
            // Values below 0x10 get a leading zero, e.g. 0x5 becomes "05", so each character
            // yields at least two hex digits.
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Any connected active network counts; reachability of Firebase is not tested here.
     */
    private boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Decodes the full wallpaper for the preview in ARGB_8888 without dithering; the result is
     * shown only when neither the task nor the decode was cancelled.
     */
    class LoadBitmapTask extends AsyncTask<Integer, Void, Bitmap> {
        symmetric activity;
        BitmapFactory.Options options;

        LoadBitmapTask(symmetric activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode makes a decode in progress stop early and sets options.mCancel,
         * which onPostExecute checks.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... positions) {
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        activity.wallpaperIds.get(positions[0].intValue()).intValue(), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            if (!isCancelled() && !options.mCancel) {
                // The old preview bitmap is recycled before the new one is set, so each activity
                // holds at most one decoded preview.
                if (activity.currentBitmap != null) {
                    activity.currentBitmap.recycle();
                }
                ImageView view = activity.previewView;
                view.setImageBitmap(bitmap);
                symmetric.setCurrentBitmap(activity, bitmap);
                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();
                // Clearing loadTask tells onItemSelected that nothing is in flight.
                symmetric.setLoadTask(activity, null);
                return;
            }
            // A bitmap decoded for a cancelled task is recycled instead of shown.
            bitmap.recycle();
        }
    }

    /**
     * Serves thumbnails for the gallery and uses getView calls as a counter for showing
     * interstitials.
     */
    private class ImageAdapter extends BaseAdapter {
        symmetric activity;
        private LayoutInflater inflater;

        ImageAdapter(symmetric activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.thumbnailIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Each call raises viewCount; the first interstitial check fires once viewCount minus 5
         * exceeds reception, e.g. reception 10 on the 16th call, and later checks fire once
         * viewCount exceeds balakumara.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewCount++;
            // Gson returns null for an empty "error" value, so the interstitial checks are skipped
            // until a configuration is stored.
            config = new Gson().fromJson(prefs.getString("error", emptyString), AdConfig.class);
            if (config != null) {
                if (adjustmentCount == 0L) {
                    if (activity.viewCount - 5 > config.reception) {
                        activity.maybeShowInterstitial();
                        activity.viewCount = 0;
                        adjustmentCount += 1L;
                    }
                } else if (activity.viewCount > config.balakumara) {
                    activity.maybeShowInterstitial();
                    activity.viewCount = 0;
                    adjustmentCount += 1L;
                }
            }
            ImageView imageView;
            // Reuses the recycled view when the gallery offers one, otherwise inflates a new
            // thumbnail view.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.murali, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int resId = activity.thumbnailIds.get(position);
            imageView.setImageResource(resId);
            Drawable drawable = imageView.getDrawable();
            // A null drawable means the resource could not be loaded; the view is still returned,
            // only a log entry marks the failure.
            if (drawable != null) {
                drawable.setDither(true);
                return imageView;
            }
            Log.e("chamber", String.format("cruise", Integer.valueOf(resId), Integer.valueOf(position)));
            return imageView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
