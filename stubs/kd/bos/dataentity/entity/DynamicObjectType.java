// Stand-in for the host platform (kd.bos): the type of a data entity, named by its entity.
package kd.bos.dataentity.entity;

public class DynamicObjectType {

    private final String alias;

    public DynamicObjectType(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
