/*
 * Splits each audited cost-share bill whose day is 0 into one bill per entry row, and copies the
 * interest rate onto the source bond. process filters the bills, loads the bonds named by
 * sourcebillid, copies irr onto a bond for interest-type bills, then calls setEntryToBill and
 * saves the bonds. setEntryToBill reuses each bill for its first entry and clones it for every
 * later entry, using createBillFromEntry to copy one row's period, amount and day values onto a
 * bill header. It then links each clone to its source bond and saves all the bills.
 */
package kd.tmc.bdim.business.opservice.costshare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.ShareTypeEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 费用承担单审核服务
 */
public class CostShareAuditService extends AbstractTmcBizOppService {

    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        // Bills with a nonzero day are dropped; createBillFromEntry sets day from e_day, so a
        // split bill whose e_day is not 0 is skipped on a later audit.
        dataEntities = Arrays.stream(dataEntities).filter(o -> o.getInt("day")==0).toArray(DynamicObject[]::new);
        // Stops before any query or save when no bill is left.
        if (EmptyUtil.isEmpty(dataEntities)) return;
        // Duplicate source ids collapse, so one load covers every bill that shares a source bond.
        Set<Object> sbillID = Arrays.stream(dataEntities).map(o -> o.getLong("sourcebillid")).collect(Collectors.toSet());
        DynamicObject[] bonds = TmcDataServiceHelper.load("cfm_loanbill_bond", "id,irr", new QFilter[]{new QFilter("id", "in", sbillID)});
        Map<Object, DynamicObject> bondMap = Arrays.stream(bonds).collect(Collectors.toMap(DataEntityBase::getPkValue, bond -> bond));
        for (DynamicObject bill : dataEntities) {
            Object sourceBillId = bill.get("sourcebillid");
            DynamicObject bond = bondMap.get(sourceBillId);
            // Only interest-type bills push their irr onto the bond; other bonds are saved
            // unchanged.
            if (ShareTypeEnum.isInterest(bill.getString("freesharetype"))){
                bond.set("irr",bill.get("irr"));
            }
        }
        // Bills are split and saved here, before the bonds are saved on the next line.
        setEntryToBill(dataEntities);
        SaveServiceHelper.save(bonds);
    }

    /**
     * 1.将费用承担明细与费用承担单一一对应，一个分录完整地对应一个费用承担单<br>
     * 2.下推根据费用承担单建立对应关系，并再次保存费用承担单
     *
     * @param datas 费用承担单数据包
     */
    private void setEntryToBill(DynamicObject[] datas) {
        // Holds every bill to save: the reused originals and their clones.
        List<DynamicObject> dataList = new ArrayList<>();
        // Pairs of (source bond id, new clone id) used to write the push-down relations.
        List<Pair<Long, Long>> srcTarIds = new ArrayList<>(datas.length);
        for (DynamicObject data : datas) {
            DynamicObjectCollection entrys = data.getDynamicObjectCollection("entryentity");
            // The first entry rewrites the original bill and is then removed, so the loop below
            // covers only the rest; with 3 entries the original takes entry 1 and two clones take
            // entries 2 and 3.
            if (EmptyUtil.isNoEmpty(entrys)) {
                DynamicObject entry = entrys.get(0);
                dataList.add(createBillFromEntry(entry, data));
                entrys.remove(entry);
            }
            // Ids are generated after the removal, so their count equals the number of clones,
            // which is zero for a bill with one entry or none.
            long[] idsArr = DB.genLongIds(data.getDynamicObjectType().getAlias(), entrys.size());
            for (int i = 0; i < entrys.size(); i++) {
                DynamicObject entry = entrys.get(i);
                // The clone keeps the header fields; a new id and an empty entry list leave it
                // holding only its own row's values.
                DynamicObject newBill = TmcDataServiceHelper.clone(data);
                newBill.set("id", idsArr[i]);
                newBill.getDynamicObjectCollection("entryentity").clear();
                dataList.add(createBillFromEntry(entry, newBill));
                // Only clones get a relation pair; the reused original gets none here.
                srcTarIds.add(Pair.of(data.getLong("sourcebillid"), newBill.getLong("id")));
            }
            // The original keeps no entries, so each saved bill stands for a single period.
            entrys.clear();
        }
        // Relation saving is skipped when no clones were made.
        if (srcTarIds.size() > 0) TmcBotpHelper.batchSaveRelation("cfm_loanbill_bond","bdim_costshare", srcTarIds);
        SaveServiceHelper.save(dataList.toArray(new DynamicObject[0]));
    }

    /**
     * 根据分录行产生费用承担单的必要字段, 并返回该费用承担单
     *
     * @param entry 费用承担单分录行
     * @param data  费用承担单主体数据, 需要从分录中截取必要的字段进行更新后返回
     * @return 更新后的费用承担单
     */
    private DynamicObject createBillFromEntry(DynamicObject entry, DynamicObject data) {
        // Writes onto and returns the same data object; header fields that are not set here keep
        // their values.
        data.set("periodstartdate", entry.getDate("e_startdate"));
        data.set("periodenddate", entry.getDate("e_enddate"));
        data.set("accrualinterest", entry.getBigDecimal("e_accrualinterest"));
        data.set("payinterest", entry.getBigDecimal("e_payinterest"));
        data.set("shareamount", entry.getBigDecimal("e_shareamount"));
        data.set("adjustmentamount", entry.getBigDecimal("e_adjustmentamount"));
        data.set("actualamount", entry.getBigDecimal("e_actualamount"));
        data.set("day", entry.getInt("e_day"));
        return data;
    }

}
