package com.cybezo.model.coredata;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class CoreDataBaseService<T> {

    protected Class<T> getClazzType() {
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) pt.getActualTypeArguments()[0];
    }

    protected CoreDao<T> coreDao() {
        return CoreData.getInstance().dao(getClazzType());
    }

    public boolean replace(T bookMarkItem) {
        return coreDao().replace(bookMarkItem);
    }

    public List<T> queryAll() {
        return coreDao().queryAll();
    }

    public T query(Object key) {
        return coreDao().queryByKey(key);
    }

    public boolean delete(Object key) {
        return coreDao().deleteByKey(key);
    }

    public boolean deleteAll() {
        return coreDao().deleteAll();
    }

    public void clean() {
        coreDao().deleteAll();
    }
}
