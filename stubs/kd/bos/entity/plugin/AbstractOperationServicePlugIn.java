// Stand-in for the host platform (kd.bos): the base of operation services; the runner calls the
// event with the bills that passed validation, after their status is set.
package kd.bos.entity.plugin;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractOperationServicePlugIn {

    public abstract void onOperate(DynamicObject[] dataEntities);
}
