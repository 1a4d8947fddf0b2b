/*
 * Checks that a bill's country lies in its regions value: mainland picks the China filter, hmt the
 * HMT filter, and any other value the overseas filter. The country id is queried from bd_country
 * with both filters, and an empty result adds an error to that bill. Bills with no country are not
 * checked.
 */
package kd.tmc.bdim.business.validate.bondlimit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bdim.common.helper.CountryHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class BondLimitOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // regions and country are added so validate can read them.
        List<String> sel = super.getSelector();
        sel.add("regions");
        sel.add("country");
        return sel;
    }

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {
        QFilter qFilter;
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject entity = extendedDataEntity.getDataEntity();
            String regions = entity.getString("regions");
            DynamicObject country = entity.getDynamicObject("country");
            // Without a country there is nothing to match, so the bill passes.
            if(country != null){
                QFilter idFilter = new QFilter("id","=",country.getPkValue());
                if("mainland".equals(regions)){
                    qFilter = CountryHelper.getChinaFilter();
                }else if("hmt".equals(regions)){
                    qFilter = CountryHelper.getHMTFilter();
                }else{
                    qFilter = CountryHelper.getOverSeasFilter();
                }
                // Both filters must hold, so null means the country is outside the chosen region.
                DynamicObject res = QueryServiceHelper.queryOne("bd_country", "id", new QFilter[]{idFilter, qFilter});
                if (res == null){
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("地域范围与国家地区不相符，请核对。", "BondLimitUnAuditOpValidator_1", "tmc-bdim-business", new Object[0]));
                }
            }
        }
    }
}
