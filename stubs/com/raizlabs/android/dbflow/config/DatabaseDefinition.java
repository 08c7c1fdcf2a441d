// Stand-in for DBFlow's DatabaseDefinition: one SQLite file <name>.db, first copied from the APK assets of that
// name when it does not exist yet; its tables are created from the adapters, its migrations run when the version rises.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDefinition {
    private final String databaseName;
    private final int databaseVersion;
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private final Map<Integer, AlterTableMigration<?>> migrations = new HashMap<>();
    private DatabaseWrapper database;

    public DatabaseDefinition(String databaseName, int databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.add(adapter);
        FlowManager.addModelAdapter(adapter);
    }

    protected void addMigration(int version, AlterTableMigration<?> migration) {
        // Keeps one migration per version, so a second one for the same version replaces the
        // first, unlike DBFlow, which keeps a list per version.
        migrations.put(version, migration);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            Context context = FlowManager.getContext();
            String fileName = databaseName + ".db";
            File file = context.getDatabasePath(fileName);
            if (!file.exists()) {
                copyFromAssets(context, fileName, file);
            }
            database = new DatabaseWrapper(new OpenHelper(context, fileName).getWritableDatabase());
        }
        return database;
    }

    private static void copyFromAssets(Context context, String fileName, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(fileName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // no prepackaged database of that name: it is created empty
        }
    }

    private class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context, String fileName) {
            super(context, fileName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (ModelAdapter<?> adapter : modelAdapters) {
                db.execSQL(adapter.getCreationQuery());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                AlterTableMigration<?> migration = migrations.get(version);
                if (migration != null) {
                    migration.onPreMigrate();
                    // No onPostMigrate call follows, unlike DBFlow, which calls it after migrate.
                    migration.migrate(new DatabaseWrapper(db));
                }
            }
        }
    }
}
