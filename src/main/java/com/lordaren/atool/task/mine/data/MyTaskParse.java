/*
 * Parses JSON into task models with the shared Gson instance. For single tasks and task pages it
 * then rewrites each task's status through TaskStatusMapper wherever the mapper reports that a
 * conversion is needed. Audition results are returned as parsed.
 */
package com.lordaren.atool.task.mine.data;

import java.util.List;

import app.json.GsonProvider;
import status.TaskStatusMapper;

public class MyTaskParse {

    /**
     * A null list is skipped, and each element goes through the single-task normalize.
     */
    private static void normalize(List<MyTaskPojo> list){
        if (list == null){
            return;
        }
        for (MyTaskPojo p : list){
            normalize(p);
        }
    }

    public static MyTaskPojo parseMyTask(String jsonStr) throws Exception{
        MyTaskPojo obj = GsonProvider.getGson().fromJson(jsonStr,MyTaskPojo.class);
        normalize(obj);
        return obj;
    }

    public static MyTaskSection parseMyTaskList(String jsonStr) throws Exception{
        MyTaskSection obj = GsonProvider.getGson().fromJson(jsonStr,MyTaskSection.class);
        // Gson can yield a null section, so the list is normalized only when a section exists.
        if (obj != null){
            normalize(obj.list);
        }
        return obj;
    }

    private static void normalize(MyTaskPojo obj){
        if (obj == null){
            return;
        }
        if (TaskStatusMapper.needsConvert(obj.status)){
            obj.status = TaskStatusMapper.convertStatus(obj.status);
        }
    }

    public static TryAudioResult parseTryAudioResult(String jsonStr) throws Exception{
        return GsonProvider.getGson().fromJson(jsonStr,TryAudioResult.class);
    }

}
