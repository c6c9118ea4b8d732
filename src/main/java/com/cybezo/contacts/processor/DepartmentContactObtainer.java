/*
 * Supplies a department's direct users to a page through the TaskDataObtainer process/loadData
 * hooks. process returns cached contacts, which this class leaves as null. loadData fetches the
 * users of the department returned by the abstract getDepartment(). A successful response then
 * replaces the stored contacts through ContactService. Errors go to the page's handleException and
 * are not rethrown.
 */
package com.cybezo.contacts.processor;

import com.cybezo.api.DepartmentApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.net.scene.NetEngine;

public abstract class DepartmentContactObtainer extends TaskDataObtainer implements ObtainerRegisterable, DepartmentGetInterface {

    public DepartmentContactObtainer(BasePageInterface page) {
        super(page);
    }

    @Override
    public Object process() {
        return getCachedContacts();
    }

    public DataTypes.DepartmentContactsBundle getCachedContacts() {
        // Nothing is cached by default, so process yields null unless a subclass overrides this.
        return null;
    }

    @Override
    public Object loadData() throws Exception {
        return loadDepartmentContacts();
    }

    public DataTypes.DepartmentContactsBundle loadDepartmentContacts() throws Exception {
        DataTypes.DepartmentContactsBundle bundle = null;
        try {
            // fetch() returns the response synchronously, in contrast to the enqueue callbacks
            // used elsewhere.
            bundle = NetEngine.request(DepartmentApi.getDepartmentDirectUsers(getDepartment().getId(), true)).fetch();
            // Only a successful response overwrites the local contact store, so a failed one
            // leaves the stored contacts untouched.
            if (bundle.success) {
                ContactService.getInstance(getContext()).replace(bundle.users);
            }
        } catch (Exception e) {
            // The exception is swallowed. The result is null if the request threw, or the fetched
            // bundle if the ContactService replacement threw.
            handleError(e);
        }
        return bundle;
    }

    @Override
    public void handleError(Exception e) {
        page.handleException(e, null);
    }

}
