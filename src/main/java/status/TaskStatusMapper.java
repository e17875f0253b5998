package status;

/**
 * Maps the status codes a task record may carry onto the user-task codes the task pages use
 * (see MyTaskPojo). The backend sends user-task codes; a code outside that set is not converted.
 */
public class TaskStatusMapper {
    private static final int[] USER_TASK_CODES = {201, 203, 200, 100, 98, 99, 0, 1002, 999, -100, 102, -200, 1009};

    public static boolean needsConvert(int status) {
        if (status == 0) {
            return false;
        }
        for (int code : USER_TASK_CODES) {
            if (code == status) {
                return true;
            }
        }
        return false;
    }

    public static int convertStatus(int status) {
        return status;
    }

    /** The audition (try) state of a task follows its sound-test state. */
    public static int toTryStatus(int soundTestStatus) {
        return soundTestStatus;
    }
}
