package com.cybezo.storage;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SyncEntityCoreDaoImpl extends CoreDao {
  private final SyncEntity.ValueTypeConverter valueTypeConverter = new SyncEntity.ValueTypeConverter();

  @Override
  protected void bindStatement(CoreStatement statement, Object obj) {
    SyncEntity coreData = (SyncEntity) obj;
    bindEntity(statement, coreData);
  }

  @Override
  protected void onCreate(CoreData coreData) {
    super.onCreate(coreData);
  }

  @Override
  public List<Property> getTableProperties() {
    List<Property> tableProperties = new ArrayList<>();
    tableProperties.add(new Property("storage", String.class, false));
    tableProperties.add(new Property("uniqueKey", String.class, true));
    tableProperties.add(new Property("key", String.class, false));
    tableProperties.add(new Property("value", String.class, false));
    tableProperties.add(new Property("valueType", String.class, false));
    return tableProperties;
  }

  protected void bindEntity(CoreStatement statement, SyncEntity entity) {
    if (entity != null && entity.storageName != null) {
      statement.bindString(1, entity.storageName);
    } else {
      statement.bindNull(1);
    }
    if (entity != null && entity.keyHash != null) {
      statement.bindString(2, entity.keyHash);
    } else {
      statement.bindNull(2);
    }
    if (entity != null && entity.key != null) {
      statement.bindString(3, entity.key);
    } else {
      statement.bindNull(3);
    }
    if (entity != null && entity.value != null) {
      statement.bindString(4, entity.value);
    } else {
      statement.bindNull(4);
    }
    String dbValueType = valueTypeConverter.serialize(entity.valueType);
    if (dbValueType != null) {
      statement.bindString(5, dbValueType);
    } else {
      statement.bindNull(5);
    }
  }

  @Override
  protected boolean replaceInternal(Collection datas, CoreDatabase database) {
    List<SyncEntity> nestedDatas = new ArrayList<>();
    Iterator iterator = datas.iterator();
    while (iterator.hasNext()) {
      nestedDatas.add((SyncEntity) iterator.next());
    }
    executeInsert(nestedDatas, database);
    return true;
  }

  @Override
  protected List<SyncEntity> bindCursor(Cursor cursor) {
    int storageNameColumnIndex = cursor.getColumnIndexOrThrow("storage");
    int keyHashColumnIndex = cursor.getColumnIndexOrThrow("uniqueKey");
    int keyColumnIndex = cursor.getColumnIndexOrThrow("key");
    int valueColumnIndex = cursor.getColumnIndexOrThrow("value");
    int valueTypeColumnIndex = cursor.getColumnIndexOrThrow("valueType");
    List<SyncEntity> coreDatas = new ArrayList<>();
    while (cursor.moveToNext()) {
      SyncEntity target = new SyncEntity();
      target.storageName = cursor.getString(storageNameColumnIndex);
      target.keyHash = cursor.getString(keyHashColumnIndex);
      target.key = cursor.getString(keyColumnIndex);
      target.value = cursor.getString(valueColumnIndex);
      if (!cursor.isNull(valueTypeColumnIndex)) {
        target.valueType = valueTypeConverter.deserialize(cursor.getString(valueTypeColumnIndex));
      }
      coreDatas.add(target);
    }
    return coreDatas;
  }

  @Override
  protected String getCreateTableSql() {
    return "CREATE TABLE IF NOT EXISTS 'SyncEntity' ('storage' TEXT,'uniqueKey' TEXT PRIMARY KEY,'key' TEXT,'value' TEXT,'valueType' TEXT);";
  }

  @Override
  protected String getInsertSql() {
    return "INSERT OR REPLACE INTO `SyncEntity`(`storage`,`uniqueKey`,`key`,`value`,`valueType`) VALUES (?,?,?,?,?)";
  }

  @Override
  public String getPrimaryKeyName() {
    return "uniqueKey";
  }

  @Override
  public String getTableName() {
    return "SyncEntity";
  }
}
