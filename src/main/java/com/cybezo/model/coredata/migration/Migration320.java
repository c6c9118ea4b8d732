package com.cybezo.model.coredata.migration;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.zenverel.utils.SqlUtils;

public class Migration320 implements Migration {
    @Override
    public int getStartVersion() {
        return 75;
    }

    @Override
    public void onStart(CoreDatabase db, int startVersion, int endVersion) {
        db.execSQL(SqlUtils.dropTable("CONTACT"));
        db.execSQL(SqlUtils.dropTable("DEPARTMENT"));
        db.execSQL(SqlUtils.dropTable("MESSAGE"));
        db.execSQL(SqlUtils.dropTable("OFFLINE"));
    }

    @Override
    public String[] dataMigrationTables() {
        return new String[0];
    }

    @Override
    public void onDataMigrate(DataSet set) {

    }

    @Override
    public void onEnd(CoreDatabase db, int startVersion, int endVersion) {

    }
}
