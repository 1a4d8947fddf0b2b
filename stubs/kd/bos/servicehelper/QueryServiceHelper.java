// Stand-in for the host platform (kd.bos): queries on the store, giving new rows that hold just the
// listed fields.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entityName);
        for (DynamicObject stored : BusinessDataServiceHelper.load(entityName, fields, filters)) {
            DynamicObject row = rows.addNew();
            for (String field : fields.split("\\s*,\\s*")) {
                row.set(field, stored.get(field));
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
