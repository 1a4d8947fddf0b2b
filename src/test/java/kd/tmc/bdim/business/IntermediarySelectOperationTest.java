/*
 * Checks the intermediary selection's submit: an underwriter row needs an underwriter category,
 * and each winner's type must be among the selected types. Failures name the entry and the 1-based
 * row number.
 */
package kd.tmc.bdim.business;

import static kd.tmc.bdim.example.BdimExample.create;
import static kd.tmc.bdim.example.BdimExample.row;
import static kd.tmc.bdim.example.BdimExample.run;
import static kd.tmc.bdim.example.BdimExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

/** The intermediary selection's submit. */
class IntermediarySelectOperationTest {

    @Test
    void submitPassesWhenEveryWinnerTypeIsSelectedWithItsCategory() {
        DynamicObject select = create("bdim_intermediaryselect", "billstatus", "A");
        row(select, "selectentry", "e_midorgtype", "underwriter", "e_underwritertype", "lead");
        row(select, "winningbidderentry", "e_midorgtypewin", "underwriter", "e_underwritertypewin", "lead");
        save(select);
        assertEquals(List.of(select.getPkValue()), run("submit", "bdim_intermediaryselect", select).getSuccessPkIds());
    }

    @Test
    void submitReportsEachFailingRowByItsNumber() {
        DynamicObject select = create("bdim_intermediaryselect", "billstatus", "A");
        row(select, "selectentry", "e_midorgtype", "lawfirm");
        // A single space counts as no category, so row 2 fails while the lawfirm row 1 needs none.
        row(select, "selectentry", "e_midorgtype", "underwriter", "e_underwritertype", " ");
        row(select, "winningbidderentry", "e_midorgtypewin", "underwriter");
        // Winner row 1 fails only for its missing category, since underwriter is selected; row 2
        // fails because accountant is not.
        row(select, "winningbidderentry", "e_midorgtypewin", "accountant");
        save(select);
        // Messages come in entry order, selections before winners.
        assertEquals(List.of("选聘信息第2行：中介机构类型为承销商时，承销商类别必填。",
                "中标单位第1行：中介机构类型为承销商时，承销商类别必填。",
                "中标单位第2行：中标单位中介机构类型必须在选聘信息中介机构类型中存在，请检查。"),
                run("submit", "bdim_intermediaryselect", select).getMessages());
    }
}
