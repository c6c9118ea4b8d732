/*
 * A serializable bag of task parameters keyed by string, with chainable put and remove, a typed
 * get, and lookups by value.
 */
package lanronia.execute.process;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ProcessParam implements Serializable {

    public HashMap<String, Object> params = new HashMap<> ();

    public ProcessParam() {
    }

    public ProcessParam(String key, Object value) {
        params.put (key, value);
    }

    /**
     * Stores another ProcessParam as a nested value under key.
     */
    public ProcessParam(ProcessParam param, String key) {
        params.put (key, param);
    }

    public ProcessParam put(String key, Object value) {
        params.put (key, value);
        return this;
    }

    public ProcessParam remove(String key) {
        params.remove (key);
        return this;
    }

    public <T> T get(String key) {
        return get (key, null);
    }

    /**
     * The generic cast is unchecked and cannot fail here, so a wrong type fails only where the
     * caller uses the result; a missing key returns null, not s.
     */
    public <T> T get(String key, T s) {
        try {
            return (T) params.get (key);
        } catch ( Exception e ) {
            e.printStackTrace ();
            return s;
        }
    }

    public boolean hasKey(String key) {
        return params.containsKey (key);
    }

    /**
     * Calls equals on each stored value in turn, so a null stored value makes this throw
     * NullPointerException.
     */
    public boolean hasValue(Object value) {
        Collection<Object> objects = params.values ();
        for ( Object o : objects ) {
            if ( o.equals (value) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching key in HashMap iteration order, which is unspecified when several
     * keys hold the value.
     */
    public String getValueKey(Object value) {
        Iterator<String> iterator = params.keySet ().iterator ();
        while ( iterator.hasNext () ) {
            String s = iterator.next ();
            if ( params.get (s).equals (value) ) {
                return s;
            }
        }
        return null;
    }

}
