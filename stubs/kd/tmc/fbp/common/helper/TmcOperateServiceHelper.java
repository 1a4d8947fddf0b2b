// Replaces the treasury base module (kd.tmc.fbp): running an operation from a plug-in.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class TmcOperateServiceHelper {

    public static OperationResult execOperate(String opKey, String entityName, Object[] ids, OperateOption option) {
        return OperationServiceHelper.executeOperate(opKey, entityName, ids, option);
    }
}
