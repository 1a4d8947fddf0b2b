// Replaces the treasury base module (kd.tmc.fbp): links between source and target bills, one
// botp_relation row per pair.
package kd.tmc.fbp.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import org.apache.commons.lang3.tuple.Pair;

public class TmcBotpHelper {

    public static void batchSaveRelation(String srcEntity, String tarEntity, List<Pair<Long, Long>> srcTarIds) {
        DynamicObject[] relations = srcTarIds.stream().map(srcTarId -> {
            DynamicObject relation = new DynamicObject("botp_relation");
            relation.set("srcentity", srcEntity);
            relation.set("srcbillid", srcTarId.getLeft());
            relation.set("tarentity", tarEntity);
            relation.set("tarbillid", srcTarId.getRight());
            return relation;
        }).toArray(DynamicObject[]::new);
        SaveServiceHelper.save(relations);
    }
}
