// Stand-in for the host platform (kd.bos): a filter on top-level fields, all conditions joined by
// and. Values compare as the database would: numbers by value, a boolean as "1"/"0", a reference by
// its id. Operators: =, !=, in, not in (the value of in is a collection).
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String field, String op, Object value) {
        and(field, op, value);
    }

    public QFilter and(String field, String op, Object value) {
        conditions.add(new Object[]{field, op, value});
        return this;
    }

    public boolean test(DynamicObject row) {
        return conditions.stream().allMatch(condition -> test(row.get((String) condition[0]), (String) condition[1], condition[2]));
    }

    private static boolean test(Object actual, String op, Object value) {
        Object left = normalize(actual);
        switch (op) {
            case "=":
                return Objects.equals(left, normalize(value));
            case "!=":
                return !Objects.equals(left, normalize(value));
            case "in":
                return ((Collection<?>) value).stream().anyMatch(item -> Objects.equals(left, normalize(item)));
            case "not in":
                return ((Collection<?>) value).stream().noneMatch(item -> Objects.equals(left, normalize(item)));
            default:
                throw new IllegalArgumentException("unsupported operator: " + op);
        }
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros() : value;
    }
}
