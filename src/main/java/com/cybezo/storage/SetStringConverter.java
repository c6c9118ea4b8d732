package com.cybezo.storage;

import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

class SetStringConverter {

    public String encode(Set<String> set) {
        if (set == null) {
            return null;
        }
        if (set.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String str : set) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("@");
            }
            sb.append(Base64.encodeToString(str.getBytes(), Base64.NO_WRAP));
        }
        return sb.toString();
    }

    public Set<String> decode(String setString) {
        if (setString == null) {
            return null;
        }
        Set<String> returnSet = new HashSet<>();
        if (setString.equals("")) {
            return returnSet;
        }
        String[] setStrings = setString.split("@");
        if (setStrings.length > 0) {
            for (String separatingString : setStrings) {
                returnSet.add(new String(Base64.decode(separatingString, Base64.NO_WRAP)));
            }
        }
        return returnSet;
    }
}
