// Stand-in for the host platform (kd.bos): saving bills into the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        BusinessDataServiceHelper.save(dataEntities);
    }
}
