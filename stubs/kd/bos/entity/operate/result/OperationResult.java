// Stand-in for the host platform (kd.bos): the outcome of an operation.
package kd.bos.entity.operate.result;

import java.util.List;

public class OperationResult {

    private final List<Object> successPkIds;
    private final List<String> messages;

    public OperationResult(List<Object> successPkIds, List<String> messages) {
        this.successPkIds = successPkIds;
        this.messages = messages;
    }

    /** The ids of the bills that passed validation. */
    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    /** The validators' messages for the bills that were refused. */
    public List<String> getMessages() {
        return messages;
    }
}
