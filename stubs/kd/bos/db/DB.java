// Stand-in for the host platform (kd.bos): id generation, unique within the running process.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    public static long[] genLongIds(String alias, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = NEXT_ID.getAndIncrement();
        }
        return ids;
    }
}
