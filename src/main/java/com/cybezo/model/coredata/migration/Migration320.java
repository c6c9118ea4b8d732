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
        db.b(SqlUtils.a("CONTACT"));
        db.b(SqlUtils.a("DEPARTMENT"));
        db.b(SqlUtils.a("MESSAGE"));
        db.b(SqlUtils.a("OFFLINE"));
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
