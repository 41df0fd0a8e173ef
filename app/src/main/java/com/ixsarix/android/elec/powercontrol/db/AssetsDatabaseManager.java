/*
 * Hands out writable SQLite databases that ship inside the APK assets. initManager must run before
 * getManager, which returns null until then. getDatabase copies the asset into the databases
 * folder on first use and caches one open handle per name, reopening it if it was closed. Once the
 * copy exists it is used as is, so later changes to the asset are not read.
 */
package com.ixsarix.android.elec.powercontrol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens SQLite files shipped in assets: assets/<name> is copied to the app's databases folder the
 * first time, then opened from there. One open database is kept per name.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager instance;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void initManager(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            instance = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        // A cached handle that was closed elsewhere is replaced by a newly opened one.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            copyAsset(name, file);
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }

    private void copyAsset(String name, File target) {
        // Writing to a .tmp file and renaming it means the target path appears only after the
        // whole copy is written. After an IOException the target is still absent, so the next
        // getDatabase call tries the copy again.
        File tmp = new File(target.getPath() + ".tmp");
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            throw new IllegalStateException("cannot copy assets/" + name, e);
        }
        tmp.renameTo(target);
    }
}
