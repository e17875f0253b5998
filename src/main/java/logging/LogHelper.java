package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree-based logger: messages go to every planted Tree (none until one is planted).
 */
public class LogHelper {

    private static final List<Tree> trees = new ArrayList<>();

    public static final Logger logger = new Logger("LogHelper");

    public static void plant(Tree tree) {
        synchronized (trees) {
            trees.add(tree);
        }
    }

    public static void log(String msg) {
        logger.log(msg);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void log(String msg) {
            List<Tree> copy;
            synchronized (trees) {
                copy = new ArrayList<>(trees);
            }
            for (Tree tree : copy) {
                tree.log(tag, msg);
            }
        }
    }

    public abstract static class Tree {
        public abstract void log(String tag, String msg);
    }

    /** Writes to android.util.Log at debug level. */
    public static class DebugTree extends Tree {
        @Override
        public void log(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
