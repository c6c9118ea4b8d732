package com.cybezo.model.user;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;

public final class UserDetailCoreDaoImpl extends CoreDao<UserDetail> {

    static {
        CoreData.a(com.cybezo.model.department.Department.class);
        CoreData.a(com.cybezo.model.department.Department.class);
    }

    private final SerializableConverterHolder unused = null;
}
