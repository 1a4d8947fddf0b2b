/*
 * Validates an intermediary selection bill by comparing its winning bidder rows with its selection
 * rows. validate makes two passes per bill. The first collects every selection row's organ type
 * into a set and checks the underwriter category on those rows. The second requires each winning
 * row's type to be in that set and repeats the category check, so the set must be complete before
 * it starts. Messages number rows from 1 by using i + 1.
 */
package kd.tmc.bdim.business.validate.intermediaryorgan;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class IntermediarySelectValidator extends AbstractTmcBizOppValidator {

    /**
     * Adds both entry collections and the type and category columns of each to the parent's
     * selector list.
     */
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("selectentry");
        selector.add("selectentry.e_midorgtype");
        selector.add("selectentry.e_underwritertype");
        selector.add("winningbidderentry");
        selector.add("winningbidderentry.e_midorgtypewin");
        selector.add("winningbidderentry.e_underwritertypewin");
        return selector;
    }

    /**
     * 校验选聘信息与中标单位的中介机构类型及承销商类别
     *
     * @param extendedDataEntities
     * @throws KDBizException
     */
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : extendedDataEntities) {
            DynamicObject bill = dataEntity.getDataEntity();
            // 将 选聘信息 中介机构类型构成集合
            DynamicObjectCollection selectEntry = bill.getDynamicObjectCollection("selectentry");
            // Capacity 5 is only an initial size; the set grows as needed, and duplicate types
            // collapse to one entry.
            Set<String> midOrgTypeSet = new HashSet<>(5);
            for (int i = 0; i < selectEntry.size(); i++) {
                DynamicObject entry = selectEntry.get(i);
                String eMidOrgType = entry.getString("e_midorgtype");
                // The type is added even when blank, so a winning row with the same blank value
                // passes the membership check.
                midOrgTypeSet.add(eMidOrgType);
                // 当中介机构类型为承销商时，承销商类别必填
                String eUnderWriterType = entry.getString("e_underwritertype");
                // The literal is on the left so a null type cannot throw; only rows typed
                // underwriter need a category.
                if ("underwriter".equals(eMidOrgType) && EmptyUtil.isBlank(eUnderWriterType)) {
                    this.addErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("选聘信息第%s行：中介机构类型为承销商时，承销商类别必填。",
                                    "IntermediarySelectValidator_0", "tmc-bdim-business"), i + 1));
                }
            }
            // 循环判断那个中标单位行的类型，是否存在与选聘信息
            DynamicObjectCollection winningBidderEntries = bill.getDynamicObjectCollection("winningbidderentry");
            for (int i = 0; i < winningBidderEntries.size(); i++) {
                DynamicObject entry = winningBidderEntries.get(i);
                String eMidOrgTypeWin = entry.getString("e_midorgtypewin");
                // 判断 若中标单位中介机构类型 在选聘信息中不存在则提示
                if (!midOrgTypeSet.contains(eMidOrgTypeWin)) {
                    this.addErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("中标单位第%s行：中标单位中介机构类型必须在选聘信息中介机构类型中存在，请检查。",
                                    "IntermediarySelectValidator_2", "tmc-bdim-business"), i + 1));
                }
                String eUnderWriterTypeWin = entry.getString("e_underwritertypewin");
                if ("underwriter".equals(eMidOrgTypeWin) && EmptyUtil.isBlank(eUnderWriterTypeWin)) {
                    this.addErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("中标单位第%s行：中介机构类型为承销商时，承销商类别必填。",
                                    "IntermediarySelectValidator_1", "tmc-bdim-business"), i + 1));
                }
            }
        }
    }

}
