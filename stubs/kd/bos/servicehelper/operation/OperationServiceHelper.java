// Stand-in for the host platform (kd.bos): the operation runner. It reads the operation metadata
// (operations.properties: entity.operation = type, plug-in classes in order), as the platform reads
// form metadata, and runs the plug-ins on bills loaded from the store.
package kd.bos.servicehelper.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    private static final Properties OPERATIONS = new Properties();
    private static final Map<String, String> STATUS_AFTER = Map.of("submit", "B", "audit", "C", "unaudit", "A");

    static {
        try (InputStream in = OperationServiceHelper.class.getResourceAsStream("/operations.properties")) {
            OPERATIONS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The option argument is ignored in this stub, whereas the platform passes it on to the
     * operation's plug-ins, which read it through getOption.
     */
    public static OperationResult executeOperate(String opKey, String entityName, Object[] ids, OperateOption option) {
        String operation = OPERATIONS.getProperty(entityName + "." + opKey);
        if (operation == null) {
            throw new KDBizException("未知的操作：" + entityName + "." + opKey);
        }
        String[] parts = operation.split(",");
        List<Object> plugIns = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            try {
                plugIns.add(Class.forName(parts[i].trim()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new KDBizException("插件无法加载：" + parts[i].trim());
            }
        }
        ExtendedDataEntity[] extendedDataEntities = Arrays.stream(BusinessDataServiceHelper.load(entityName, "id",
                new QFilter[]{new QFilter("id", "in", Arrays.asList(ids))})).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        plugIns.stream().filter(AbstractValidator.class::isInstance)
                .forEach(validator -> ((AbstractValidator) validator).validate(extendedDataEntities));
        List<String> messages = new ArrayList<>();
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            messages.addAll(extendedDataEntity.getErrorMessages());
            if (extendedDataEntity.getErrorMessages().isEmpty()) {
                passed.add(extendedDataEntity.getDataEntity());
            }
        }
        List<Object> passedIds = passed.stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
        String type = parts[0].trim();
        if ("delete".equals(type)) {
            BusinessDataServiceHelper.delete(entityName, passedIds);
            return new OperationResult(passedIds, messages);
        }
        if (STATUS_AFTER.containsKey(type)) {
            passed.forEach(bill -> bill.set("billstatus", STATUS_AFTER.get(type)));
        }
        DynamicObject[] bills = passed.toArray(new DynamicObject[0]);
        plugIns.stream().filter(AbstractOperationServicePlugIn.class::isInstance)
                .forEach(service -> ((AbstractOperationServicePlugIn) service).onOperate(bills));
        // A bill that a service deleted meanwhile stays deleted.
        BusinessDataServiceHelper.save(passed.stream()
                .filter(bill -> BusinessDataServiceHelper.exists(entityName, bill.getPkValue())).toArray(DynamicObject[]::new));
        return new OperationResult(passedIds, messages);
    }
}
