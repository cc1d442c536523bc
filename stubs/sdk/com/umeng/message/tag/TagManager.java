// 友盟推送 SDK 的替身（stand-in）：标签管理，真正把标签保存在一个集合里。
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    /** add/delete 的结果：status 为 "ok"，remain 为操作后还保有的标签数。 */
    public static class Result {
        public String status = "ok";
        public int remain;

        public Result(int remain) {
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", remain=" + remain + "}";
        }
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public TagManager() {
    }

    /**
     * Umeng's TagManager sends tags to its server and can throw. This stub only keeps them in
     * memory, skips null or empty tags, and always reports status ok.
     */
    public synchronized Result add(String... newTags) {
        if (newTags != null) {
            for (String t : newTags) {
                if (t != null && !t.isEmpty()) {
                    tags.add(t);
                }
            }
        }
        return new Result(tags.size());
    }

    public synchronized Result delete(String... oldTags) {
        if (oldTags != null) {
            for (String t : oldTags) {
                tags.remove(t);
            }
        }
        return new Result(tags.size());
    }

    public synchronized List<String> list() {
        return new ArrayList<>(tags);
    }
}
