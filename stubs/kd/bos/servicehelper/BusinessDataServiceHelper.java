// Stand-in for the host platform (kd.bos): the in-memory data store, one table of whole objects per
// entity. Reads give deep copies, as a database gives new objects; save stores deep copies.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();

    /** Whole objects: the field list is not used to cut them. */
    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return table(entityName).values().stream()
                .filter(stored -> Arrays.stream(filters).allMatch(filter -> filter.test(stored)))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    /** Gives an id to an object that has none, then stores a deep copy of it. */
    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getLong("id") == 0L) {
                dataEntity.set("id", DB.genLongIds(dataEntity.getDynamicObjectType().getAlias(), 1)[0]);
            }
            table(dataEntity.getDynamicObjectType().getAlias()).put(dataEntity.getLong("id"), dataEntity.copy());
        }
    }

    public static boolean exists(String entityName, Object id) {
        return table(entityName).containsKey(((Number) id).longValue());
    }

    public static void delete(String entityName, Collection<?> ids) {
        ids.forEach(id -> table(entityName).remove(((Number) id).longValue()));
    }

    private static Map<Long, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }
}
