/*
 * Entry point and registry for the database layer. init builds an instance from a Builder and
 * files it under a tag, the empty string when none is given, and getInstance looks it up. Each
 * instance owns one SQLiteOpenHelper and one DAO per entity class, found by reflection from the
 * entity's class name. On first open the helper creates a table for each known DAO. On a version
 * upgrade, migrate runs the matching Migration objects and carries table rows through them in
 * memory. It then drops the tables it read, recreates all tables and reinserts the rows. A lazily
 * created single-thread executor runs async DAO work in order.
 */
package com.zenverel.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.zenverel.db.Property;
import com.zenverel.utils.SqlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CoreData {

    private static final String TAG = "CoreData";
    private static final String DEFAULT_TAG = "";

    /**
     * Guarded by synchronizing on the map; init with a tag already present replaces the earlier
     * instance.
     */
    private static final Map<String, CoreData> instances = new HashMap<>();
    /**
     * Class name to class, filled by register; a concurrent map, so lookups need no lock.
     */
    private static final Map<String, Class<?>> registeredClasses = new ConcurrentHashMap<>();
    /**
     * Read by DAOs and migrate to decide whether to log SQL; volatile so a change made on one
     * thread is seen by others.
     */
    static volatile boolean debug;

    private final Builder builder;
    private final SQLiteOpenHelper helper;
    /**
     * Insertion order is kept, which is the order tables are created in; guarded by this
     * instance's lock through dao and daoList.
     */
    private final Map<Class<?>, CoreDao<?>> daos = new LinkedHashMap<>();
    private ExecutorService executor;

    private CoreData(Context context, Builder builder) {
        this.builder = builder;
        this.helper = new OpenHelper(context, builder.name, builder.version);
        // DAOs for the builder's entities are created now, so onCreate's createTables covers them;
        // classes first passed to dao() later are added at that point.
        for (Class<?> entity : builder.entities) {
            dao(entity);
        }
    }

    public static void init(Context context, Builder builder) {
        // The application context is passed, so the helper holds no reference to a shorter-lived
        // context.
        CoreData coreData = new CoreData(context.getApplicationContext(), builder);
        synchronized (instances) {
            instances.put(builder.tag == null ? DEFAULT_TAG : builder.tag, coreData);
        }
    }

    public static CoreData getInstance() {
        return getInstance(null);
    }

    public static CoreData getInstance(String tag) {
        synchronized (instances) {
            CoreData coreData = instances.get(tag == null ? DEFAULT_TAG : tag);
            if (coreData == null) {
                throw new IllegalStateException("CoreData " + (tag == null ? "" : tag + " ") + "is not initialised");
            }
            return coreData;
        }
    }

    public static void register(Class<?> type) {
        registeredClasses.put(type.getName(), type);
    }

    public static Class<?> getRegisteredClass(String className) {
        return registeredClasses.get(className);
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> CoreDao<T> dao(Class<T> entityClass) {
        CoreDao<T> dao = (CoreDao<T>) daos.get(entityClass);
        if (dao == null) {
            // The DAO class is the entity's name plus "CoreDaoImpl", e.g. com.example.User gives
            // com.example.UserCoreDaoImpl, loaded with the entity's class loader. It needs a
            // no-argument constructor; any reflective failure becomes IllegalArgumentException.
            String daoName = entityClass.getName() + "CoreDaoImpl";
            try {
                Class<?> daoClass = Class.forName(daoName, true, entityClass.getClassLoader());
                dao = (CoreDao<T>) daoClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no DAO " + daoName + " for entity " + entityClass.getName(), e);
            }
            daos.put(entityClass, dao);
            dao.onCreate(this);
        }
        return dao;
    }

    CoreDatabase getDatabase() {
        // A new wrapper per call around the helper's writable database; the first call may create
        // or upgrade the database through OpenHelper.
        return new CoreDatabase(helper.getWritableDatabase());
    }

    synchronized void executeAsync(final Runnable task) {
        // Created on first use; a single thread runs queued tasks one at a time in submission
        // order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException from a task is only logged, so the caller of an async method
                // never sees it.
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "async task failed", e);
                }
            }
        });
    }

    /**
     * A copy made under the lock, so callers can iterate without holding it while dao() adds
     * entries.
     */
    private synchronized List<CoreDao<?>> daoList() {
        return new ArrayList<>(daos.values());
    }

    private void createTables(SQLiteDatabase db) {
        for (CoreDao<?> dao : daoList()) {
            db.execSQL(dao.getCreateTableSql());
        }
    }

    private void migrate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        CoreDatabase db = new CoreDatabase(sqLiteDatabase);
        List<Migration> migrations = new ArrayList<>();
        for (Migration migration : builder.migrations) {
            // Keeps migrations whose start version lies in [old, new), e.g. upgrading 2 to 4 runs
            // those starting at 2 and 3 but not 1 or 4; they then run in ascending start order.
            if (oldVersion <= migration.getStartVersion() && migration.getStartVersion() < newVersion) {
                migrations.add(migration);
            }
        }
        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration m1, Migration m2) {
                return Integer.compare(m1.getStartVersion(), m2.getStartVersion());
            }
        });
        // readTables records which old tables were loaded from disk; rowsByTable collects rows
        // under the table they should end up in, in first-seen order.
        Set<String> readTables = new HashSet<>();
        Map<String, List<ContentValues>> rowsByTable = new LinkedHashMap<>();
        for (Migration migration : migrations) {
            if (debug) {
                Log.d(TAG, "migrate " + migration.getClass().getName() + " from version " + oldVersion);
            }
            migration.onStart(db, oldVersion, newVersion);
            for (String table : migration.dataMigrationTables()) {
                List<ContentValues> rows = new ArrayList<>();
                // A table's disk rows are read only the first time any migration names it; after
                // that only rows redirected to it by earlier migrations are passed on, e.g. if one
                // migration moves "a" into "b", a later one naming "b" gets b's old rows plus
                // those.
                if (readTables.add(table)) {
                    readRows(sqLiteDatabase, table, rows);
                }
                List<ContentValues> pending = rowsByTable.remove(table);
                if (pending != null) {
                    rows.addAll(pending);
                }
                DataSet set = new DataSet(table, rows);
                migration.onDataMigrate(set);
                // The rows are filed under the set's target table after onDataMigrate, appended to
                // any already collected there, so several sources can feed one table.
                List<ContentValues> target = rowsByTable.get(set.getTargetTable());
                if (target == null) {
                    target = new ArrayList<>();
                    rowsByTable.put(set.getTargetTable(), target);
                }
                target.addAll(rows);
            }
            migration.onEnd(db, oldVersion, newVersion);
        }
        // Only tables that were read get dropped; the drops happen after every migration has run.
        for (String table : readTables) {
            sqLiteDatabase.execSQL(SqlUtils.dropTable(SqlUtils.quoteIdentifier(table)));
        }
        createTables(sqLiteDatabase);
        for (Map.Entry<String, List<ContentValues>> entry : rowsByTable.entrySet()) {
            insertRows(sqLiteDatabase, entry.getKey(), entry.getValue());
        }
    }

    private static void readRows(SQLiteDatabase db, String table, List<ContentValues> rows) {
        // Returns without rows when no table of that name exists (compared case-insensitively), so
        // a migration may name a table that was never created.
        if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
                new String[]{table}) == 0) {
            return;
        }
        Cursor cursor = db.rawQuery(SqlUtils.selectAll(SqlUtils.quoteIdentifier(table)), null);
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                rows.add(values);
            }
        } finally {
            cursor.close();
        }
    }

    private void insertRows(SQLiteDatabase db, String table, List<ContentValues> rows) {
        CoreDao<?> dao = null;
        // Matches the table name ignoring case; if several DAOs match, the last one in
        // registration order is used.
        for (CoreDao<?> candidate : daoList()) {
            if (candidate.getTableName().equalsIgnoreCase(table)) {
                dao = candidate;
            }
        }
        if (dao == null) {
            // Rows for a table that no DAO owns are discarded, with a warning only when there were
            // any.
            if (!rows.isEmpty()) {
                Log.w(TAG, "no entity has table " + table + ": " + rows.size() + " migrated rows dropped");
            }
            return;
        }
        Set<String> columns = new HashSet<>();
        for (Property property : dao.getTableProperties()) {
            columns.add(property.name);
        }
        for (ContentValues row : rows) {
            // Iterates a copy of the key set so keys can be removed; columns the entity no longer
            // declares are dropped, e.g. a row {id, name, age} against properties id and name
            // inserts only id and name.
            for (String key : new ArrayList<>(row.keySet())) {
                if (!columns.contains(key)) {
                    row.remove(key);
                }
            }
            // CONFLICT_REPLACE means a row whose key is already present overwrites the earlier
            // one.
            db.insertWithOnConflict(dao.getTableName(), null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name, int version) {
            // a name with folders is a file's path (relative or absolute); SQLiteOpenHelper takes a bare name or an absolute path
            super(context, name != null && name.contains(File.separator) ? new File(name).getAbsolutePath() : name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrate(db, oldVersion, newVersion);
        }
    }

    public static final class Builder {

        private String name;
        private String tag;
        private final List<Class<?>> entities = new ArrayList<>();
        private String password;
        /**
         * Defaults to 1; opening an existing database with a higher version triggers onUpgrade and
         * so migrate.
         */
        private int version = 1;
        private final List<Migration> migrations = new ArrayList<>();

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder entities(Class<?>... entities) {
            this.entities.addAll(Arrays.asList(entities));
            return this;
        }

        /**
         * 加密密钥。android.database.sqlite 不支持加密，密钥只被保存，数据库文件不加密
         */
        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public Builder addMigration(Migration migration) {
            migrations.add(migration);
            return this;
        }
    }
}
