package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.EncryptRepretation;

public class EncryptRepretationService {

    public static void replace(EncryptRepretation encryptRepretation) {
        CoreData.getInstance().dao(EncryptRepretation.class).replace(encryptRepretation);
    }

    public static EncryptRepretation query(String id) {
        return CoreData.getInstance().dao(EncryptRepretation.class).queryByKey(id);
    }


}
