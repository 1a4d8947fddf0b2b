// Stand-in for the host platform (kd.bos): what every data entity answers.
package kd.bos.dataentity.entity;

public abstract class DataEntityBase {

    public abstract Object getPkValue();

    public abstract DynamicObjectType getDynamicObjectType();
}
