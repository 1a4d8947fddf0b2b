// Stand-in for the host platform (kd.bos): a schema-less data entity, its values in a map.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject extends DataEntityBase {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.type = new DynamicObjectType(entityName);
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    @Override
    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = values.get(key);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) values.get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) values.computeIfAbsent(key, DynamicObjectCollection::new);
    }

    /** A deep copy: referenced objects and entry rows are copied too, as a fresh load would give. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type.getAlias());
        values.forEach((key, value) -> copy.set(key, value instanceof DynamicObject ? ((DynamicObject) value).copy()
                : value instanceof DynamicObjectCollection ? ((DynamicObjectCollection) value).copy() : value));
        return copy;
    }
}
