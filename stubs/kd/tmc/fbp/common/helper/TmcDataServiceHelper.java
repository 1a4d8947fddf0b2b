// Replaces the treasury base module (kd.tmc.fbp): loading, checking and cloning bills.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class TmcDataServiceHelper {

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityName, fields, filters);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return QueryServiceHelper.queryOne(entityName, "id", filters) != null;
    }

    /** A deep copy: the clone's entry rows are apart from the original's. */
    public static DynamicObject clone(DynamicObject dataEntity) {
        return dataEntity.copy();
    }
}
